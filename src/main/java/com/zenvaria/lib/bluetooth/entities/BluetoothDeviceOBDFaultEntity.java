package com.zenvaria.lib.bluetooth.entities;

import java.io.Serializable;

/**
 * One OBD fault record: when it happened (milliseconds, as text) and the fault code in hex.
 */
public class BluetoothDeviceOBDFaultEntity implements Serializable {

    private static final long serialVersionUID = -6029375512738449171L;
    private String time;
    private String faultCode;

    public BluetoothDeviceOBDFaultEntity(String time, String faultCode) {
        this.time = time;
        this.faultCode = faultCode;
    }
}
