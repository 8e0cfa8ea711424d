// Stand-in for the Actions Bluetooth SDK (com.actions.ibluz.factory.BluzDeviceFactory), which no
// registry serves: hands out the link object; discovery and connection go through Android's
// BluetoothAdapter.
package com.actions.ibluz.factory;

import android.content.Context;

public class BluzDeviceFactory {

    /** The default link: SPP data channel beside A2DP audio. */
    public static IBluzDevice getDevice(Context context) {
        return new BluzDevice(context, "SPP");
    }

    /** type: "SPP", "SPP_ONLY" or "BLE"; the stand-in opens the same RFCOMM data link for each. */
    public static IBluzDevice getDevice(Context context, String type) {
        return new BluzDevice(context, type);
    }
}
