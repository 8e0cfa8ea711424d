/*
 * Static helpers that decide whether a Bluetooth device is the soundbar, by comparing its name
 * with the two identify names stored in settings, and whether it is bonded or A2DP-connected in
 * the system. Connection checks build a fresh A2dpProfile, which shares the static proxy, so they
 * report nothing connected until that proxy has connected.
 */
package com.xiaomi.mitv.soundbar.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.xiaomi.mitv.soundbar.provider.SoundBarORM;

import java.util.List;

public class Util {
    public static String getName(String address) {
        try {
            BluetoothAdapter mBTAdapter = BluetoothAdapter.getDefaultAdapter();
            return mBTAdapter.getRemoteDevice(address).getName();
        } catch (Exception e) {
            // Any failure, such as an address that getRemoteDevice rejects, yields the default
            // identify name instead of throwing.
            return SoundBarORM.Mibar_identify_name_default_value;
        }
    }

    public static boolean isBoundInSys(Context context, BluetoothDevice device) {
        // Only a device whose name matches can count as bonded.
        if (device == null || isMatchedName(context, device) == false) return false;
        try {
            for (BluetoothDevice d : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
                if (d != null && device.equals(d)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Unlike isBoundInSys, there is no name check: any bonded device that is fully connected over
     * A2DP counts.
     */
    public static boolean isConnectedInSys(Context context, BluetoothDevice device) {
        if (device == null) return false;
        try {
            A2dpProfile profile = new A2dpProfile(context);
            for (BluetoothDevice d : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
                if (d != null && d.equals(device)) {
                    if (profile.isConnected(d)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns the first name-matched device among those connected, connecting or disconnecting, or
     * null if there is none.
     */
    public static BluetoothDevice getPreferredDevice(Context context) {
        List<BluetoothDevice> connectedDevices = new A2dpProfile(context).getConnectedDevices();
        if (connectedDevices.isEmpty()) return null;
        for (BluetoothDevice device : connectedDevices) {
            if (isMatchedName(context, device)) {
                return device;
            }
        }
        return null;
    }

    /**
     * A name-matched device counts if it has any A2DP link, and otherwise if it is bonded.
     */
    public static boolean isPreferredDevice(Context context, BluetoothDevice device) {
        if (device == null || isMatchedName(context,device) == false) {
            return false;
        }
        for (BluetoothDevice d : new A2dpProfile(context).getConnectedDevices()) {
            if (d.equals(device)) {
                return true;
            }
        }
        return isBoundInSys(context, device);
    }

    private static boolean isMatchedName(Context context, BluetoothDevice device) {
        String identifyName = SoundBarORM.getSettingValue(context, SoundBarORM.Mibar_identify_name);
        String identifySecondName = SoundBarORM.getSettingValue(context, SoundBarORM.Mibar_identify_second_name);
        String name = device.getName();
        // A device with no name never matches, and a stored name that is null matches nothing,
        // because equals(null) is false.
        return name != null && (name.equals(identifyName) || name.equals(identifySecondName));
    }
}
