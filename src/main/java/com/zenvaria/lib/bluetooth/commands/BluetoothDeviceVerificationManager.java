/*
 * Runs the device check. build picks one random value per connection, and the verificate methods
 * send it as the payload of a verification command. build must run first, since until then the
 * static value is 0.
 */
package com.zenvaria.lib.bluetooth.commands;

import android.content.Context;

import java.util.Random;

/**
 * 设备校验：App 发出一个随机校验值（命令类型 1、命令码 1），正版设备原样回送，
 * BluetoothDeviceManager 把回送的 [5] 与 sVerificationValue 比较。
 */
public final class BluetoothDeviceVerificationManager {

    public static byte sVerificationValue;

    private BluetoothDeviceVerificationManager() {
    }

    /** 生成本次连接的校验值（1..127） */
    public static void build() {
        // nextInt(127) gives 0..126, so adding 1 keeps the value in 1..127: never 0 and never
        // negative once widened back to int for the payload.
        sVerificationValue = (byte) (1 + new Random().nextInt(127));
    }

    /** 连接就绪后第一次校验，发给第一个设备类型 */
    public static void verificate(Context context, int[] deviceTypes) {
        if (deviceTypes == null || deviceTypes.length == 0) {
            return;
        }
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(deviceTypes[0],
                BluetoothDeviceCommandProtocol.TYPE_VERIFICATION, 1, new int[]{sVerificationValue}));
    }

    /** 重新校验：每个设备类型各发一次 */
    public static void verificateDeviceType(Context context, int[] deviceTypes) {
        if (deviceTypes == null) {
            return;
        }
        for (int type : deviceTypes) {
            BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(type,
                    BluetoothDeviceCommandProtocol.TYPE_VERIFICATION, 1, new int[]{sVerificationValue}));
        }
    }
}
