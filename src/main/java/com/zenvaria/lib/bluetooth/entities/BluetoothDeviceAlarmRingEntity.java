/*
 * Holds a ring tone description taken from the Bluetooth library's RingEntry, namely its source,
 * id and name, in a Serializable form. The static from methods convert one entry or a list, and
 * the setters allow building one by hand.
 */
package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData.RingEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceAlarmRingEntity implements Serializable {


    private static final long serialVersionUID = 5433542793581018498L;

    private int source;
    private int id;
    private String name;

    public int getSource() {
        return source;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Copies id, name and source. A null entry gives null instead of an empty entity.
     */
    public static BluetoothDeviceAlarmRingEntity from(RingEntry ringEntry) {
        if (ringEntry != null) {
            BluetoothDeviceAlarmRingEntity entity = new BluetoothDeviceAlarmRingEntity();
            entity.id = ringEntry.id;
            entity.name = ringEntry.name;
            entity.source = ringEntry.source;
            return entity;
        }
        return null;
    }

    /**
     * Keeps the list's order and size. Null input gives null and empty input gives an empty list.
     * A null element throws NullPointerException on its first field read.
     */
    public static List<BluetoothDeviceAlarmRingEntity> from(List<RingEntry> ringEntries) {
        List<BluetoothDeviceAlarmRingEntity> entities = new ArrayList<BluetoothDeviceAlarmRingEntity>();
        if (ringEntries != null) {
            for (int i = 0; i < ringEntries.size(); i++) {
                BluetoothDeviceAlarmRingEntity entity = new BluetoothDeviceAlarmRingEntity();
                entity.id = ringEntries.get(i).id;
                entity.name = ringEntries.get(i).name;
                entity.source = ringEntries.get(i).source;
                entities.add(entity);
            }
            return entities;
        }
        return null;
    }

}
