/*
 * Pairs a scanned Bluetooth device with the drawable id used as its picture.
 */
package com.velvavio.babylisten.bean.blz;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描到的故事机：设备和它的型号图片
 */
public class DeviceInfo {
    public BluetoothDevice device;
    public int pic;
}
