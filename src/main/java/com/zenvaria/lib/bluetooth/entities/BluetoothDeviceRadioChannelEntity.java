package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData.RadioEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable copy of a library RadioEntry: the channel (frequency) and its name.
 */
public class BluetoothDeviceRadioChannelEntity implements Serializable {

    private static final long serialVersionUID = 3841157731932004120L;
    private int channel;
    private String name;

    /**
     * A null list gives null, while an empty list gives an empty one. Order is kept.
     */
    public static List<BluetoothDeviceRadioChannelEntity> from(List<RadioEntry> radioEntries) {
        if (radioEntries == null) {
            return null;
        }
        List<BluetoothDeviceRadioChannelEntity> entities = new ArrayList<BluetoothDeviceRadioChannelEntity>();
        for (RadioEntry radioEntry : radioEntries) {
            BluetoothDeviceRadioChannelEntity entity = new BluetoothDeviceRadioChannelEntity();
            entity.channel = radioEntry.channel;
            entity.name = radioEntry.name;
            entities.add(entity);
        }
        return entities;
    }
}
