package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData.FolderEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable copy of a library FolderEntry for a music folder on the device (twin of
 * BluetoothDeviceAlarmFolderEntity). Only conversion from the library type is defined here.
 */
public class BluetoothDeviceMusicFolderEntity implements Serializable {

    private static final long serialVersionUID = -2579133753692773602L;
    private int value;
    private int modeCommand;
    private String name;

    public int getValue() {
        return value;
    }

    public int getModeCommand() {
        return modeCommand;
    }

    public String getName() {
        return name;
    }

    /**
     * A null list gives null, while an empty list gives an empty one. Elements must be non-null,
     * and order is kept.
     */
    public static List<BluetoothDeviceMusicFolderEntity> from(List<FolderEntry> folderEntries) {
        List<BluetoothDeviceMusicFolderEntity> entities = new ArrayList<BluetoothDeviceMusicFolderEntity>();
        if (folderEntries != null) {
            for (int i = 0; i < folderEntries.size(); i++) {
                BluetoothDeviceMusicFolderEntity entity = new BluetoothDeviceMusicFolderEntity();
                entity.modeCommand = folderEntries.get(i).modeCommand;
                entity.name = folderEntries.get(i).name;
                entity.value = folderEntries.get(i).value;
                entities.add(entity);
            }
            return entities;
        }
        return null;
    }
}
