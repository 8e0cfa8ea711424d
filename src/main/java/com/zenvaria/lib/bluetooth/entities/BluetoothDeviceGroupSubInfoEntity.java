package com.zenvaria.lib.bluetooth.entities;

import java.io.Serializable;

/**
 * One lamp node of a colour-lamp group: its number, whether it is in the group, and its name.
 */
public class BluetoothDeviceGroupSubInfoEntity implements Serializable {

    private static final long serialVersionUID = -1853542730271906325L;
    private int number;
    private boolean grouped;
    private String name;

    public BluetoothDeviceGroupSubInfoEntity(int number, boolean grouped, String name) {
        this.number = number;
        this.grouped = grouped;
        this.name = name;
    }
}
