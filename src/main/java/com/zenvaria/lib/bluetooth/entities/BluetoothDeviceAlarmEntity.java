/*
 * Converts alarm records between the Bluetooth library's AlarmEntry type and a Serializable entity
 * the app can hold and pass around. The static from methods build entities from one entry or from
 * a list, and to builds a single AlarmEntry back. Each method copies the same eight fields one by
 * one, so a field added on either side must be added to every copy. The setters and getters expose
 * the fields with no checks on hour, minute or array length.
 */
package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData.AlarmEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceAlarmEntity implements Serializable {

    private static final long serialVersionUID = 8356420285192339463L;

    private boolean state;
    private int index;
    private String title;
    private int hour;
    private int minute;
    /**
     * Seven flags that default to all false. The from methods replace this array with the entry's
     * own array, so the entity and the entry then share one array, and a write through getRepeat
     * shows on both sides.
     */
    private boolean[] repeat = new boolean[7];
    private int ringType;
    private int ringId;

    public boolean isState() {
        return state;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public boolean[] getRepeat() {
        return repeat;
    }

    public int getRingType() {
        return ringType;
    }

    public int getRingId() {
        return ringId;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * Stores the given reference as it is, so a null array or one shorter than seven is kept
     * unchanged.
     */
    public void setRepeat(boolean[] repeat) {
        this.repeat = repeat;
    }

    public void setRingType(int ringType) {
        this.ringType = ringType;
    }

    public void setRingId(int ringId) {
        this.ringId = ringId;
    }

    /**
     * Returns null for a null entry rather than an empty entity, so callers must check the result.
     */
    public static BluetoothDeviceAlarmEntity from(AlarmEntry alarmEntry) {
        if (alarmEntry != null) {
            BluetoothDeviceAlarmEntity bluetoothDeviceAlarmEntity = new BluetoothDeviceAlarmEntity();
            bluetoothDeviceAlarmEntity.hour = alarmEntry.hour;
            bluetoothDeviceAlarmEntity.index = alarmEntry.index;
            bluetoothDeviceAlarmEntity.minute = alarmEntry.minute;
            bluetoothDeviceAlarmEntity.repeat = alarmEntry.repeat;
            bluetoothDeviceAlarmEntity.ringId = alarmEntry.ringId;
            bluetoothDeviceAlarmEntity.ringType = alarmEntry.ringType;
            bluetoothDeviceAlarmEntity.state = alarmEntry.state;
            bluetoothDeviceAlarmEntity.title = alarmEntry.title;
            return bluetoothDeviceAlarmEntity;
        }
        return null;
    }

    /**
     * Works as the reverse of from(AlarmEntry). A null entity gives null; otherwise it returns a
     * new AlarmEntry with the same eight values and the same repeat array reference.
     */
    public static AlarmEntry to(BluetoothDeviceAlarmEntity alarmEntry) {
        if (alarmEntry != null) {
            AlarmEntry entry = new AlarmEntry();
            entry.hour = alarmEntry.hour;
            entry.index = alarmEntry.index;
            entry.minute = alarmEntry.minute;
            entry.repeat = alarmEntry.repeat;
            entry.ringId = alarmEntry.ringId;
            entry.ringType = alarmEntry.ringType;
            entry.state = alarmEntry.state;
            entry.title = alarmEntry.title;
            return entry;
        }
        return null;
    }

    /**
     * Converts each entry in order, so the result has the same size and positions. An empty list
     * gives an empty list, but a null list gives null. A null element makes the loop throw
     * NullPointerException at its first field read.
     */
    public static List<BluetoothDeviceAlarmEntity> from(List<AlarmEntry> alarmEntries) {
        List<BluetoothDeviceAlarmEntity> entities = new ArrayList<BluetoothDeviceAlarmEntity>();
        if (alarmEntries != null) {
            for (int i = 0; i < alarmEntries.size(); i++) {
                BluetoothDeviceAlarmEntity bluetoothDeviceAlarmEntity = new BluetoothDeviceAlarmEntity();
                bluetoothDeviceAlarmEntity.hour = alarmEntries.get(i).hour;
                bluetoothDeviceAlarmEntity.index = alarmEntries.get(i).index;
                bluetoothDeviceAlarmEntity.minute = alarmEntries.get(i).minute;
                bluetoothDeviceAlarmEntity.repeat = alarmEntries.get(i).repeat;
                bluetoothDeviceAlarmEntity.ringId = alarmEntries.get(i).ringId;
                bluetoothDeviceAlarmEntity.ringType = alarmEntries.get(i).ringType;
                bluetoothDeviceAlarmEntity.state = alarmEntries.get(i).state;
                bluetoothDeviceAlarmEntity.title = alarmEntries.get(i).title;
                entities.add(bluetoothDeviceAlarmEntity);
            }
            return entities;
        }
        return null;
    }
}
