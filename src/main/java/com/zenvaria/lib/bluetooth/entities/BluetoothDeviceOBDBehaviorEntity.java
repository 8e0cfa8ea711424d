package com.zenvaria.lib.bluetooth.entities;

import java.io.Serializable;

/**
 * One OBD driving-behaviour record: when (milliseconds, as text), the throttle and the score.
 */
public class BluetoothDeviceOBDBehaviorEntity implements Serializable {

    private static final long serialVersionUID = 4711830365160328612L;
    private String time;
    private int throttle;
    private int score;

    public BluetoothDeviceOBDBehaviorEntity(String time, int throttle, int score) {
        this.time = time;
        this.throttle = throttle;
        this.score = score;
    }
}
