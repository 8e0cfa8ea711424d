/*
 * Invokes BluetoothDevice's createBond and setPairingConfirmation through reflection on the class
 * passed in, returning the Boolean each reports. A missing method or a failed invocation
 * propagates as an exception to the caller.
 */
package com.xiaomi.mitv.soundbar.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * 通过反射调用 BluetoothDevice 的配对方法
 */
public class ClsUtils {

    public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method createBondMethod = btClass.getMethod("createBond");
        return (Boolean) createBondMethod.invoke(device);
    }

    public static boolean setPairingConfirmation(Class<?> btClass, BluetoothDevice device, boolean confirm)
            throws Exception {
        Method method = btClass.getMethod("setPairingConfirmation", boolean.class);
        return (Boolean) method.invoke(device, confirm);
    }
}
