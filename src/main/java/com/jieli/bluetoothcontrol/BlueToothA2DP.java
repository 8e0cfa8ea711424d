/*
 * Asks the system to connect or disconnect an A2DP audio link to a given device through reflection
 * and hidden Android APIs. connectUsingBluetoothA2dp looks up the A2DP service binder; without one
 * it requests the public profile proxy and connects from its callback, and with one it connects
 * through the binder interface. The binder, proxy and result live in static fields, so
 * disconnectUsingBluetoothA2dp returns false until a connect call has stored a proxy or interface,
 * and it follows whichever path that call took.
 */
package com.jieli.bluetoothcontrol;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.IBluetoothA2dp;
import android.content.Context;
import android.os.IBinder;

import java.lang.reflect.Method;

class BlueToothA2DP {

    private static final String TAG = "BlueToothA2DP";

    /**
     * 蓝牙A2DP服务的连接
     */
    @SuppressLint("NewApi")
    public static boolean connectUsingBluetoothA2dp(Context context, final BluetoothDevice deviceToConnect) {
        try {
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method method = serviceManagerClass.getDeclaredMethod("getService", String.class);
            Object serviceReferenceObject = serviceManagerClass.newInstance();
            serviceBinder = (IBinder) method.invoke(serviceReferenceObject, "bluetooth_a2dp");
            if (serviceBinder == null) {
                // getProfileProxy hands over the proxy asynchronously, so the true set below only
                // means the request was issued; the connect in onServiceConnected, and any false
                // it records in res, can come after this method has returned.
                BluetoothAdapter.getDefaultAdapter().getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                    @Override
                    public void onServiceDisconnected(int profile) {
                        setRes(false);
                    }

                    @Override
                    public void onServiceConnected(int profile, BluetoothProfile proxy) {
                        // Releases an earlier proxy when a different one arrives, so only the
                        // latest is held for later disconnects.
                        if (a2dp != null && a2dp != proxy) {
                            BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.A2DP, a2dp);
                        }
                        a2dp = (BluetoothA2dp) proxy;
                        try {
                            // connect is found by reflection on the proxy object; any failure is
                            // caught and recorded as false.
                            Method connect = a2dp.getClass().getMethod("connect", BluetoothDevice.class);
                            connect.invoke(a2dp, deviceToConnect);
                        } catch (Exception e) {
                            e.printStackTrace();
                            setRes(false);
                        }
                    }
                }, BluetoothProfile.A2DP);

            } else {
                Class<?> c = Class.forName("android.bluetooth.IBluetoothA2dp");
                Class<?>[] s = c.getDeclaredClasses();
                // Takes the first nested class that getDeclaredClasses returns and calls its
                // static asInterface to wrap the raw binder.
                Method method2 = s[0].getDeclaredMethod("asInterface", IBinder.class);
                method2.setAccessible(true);
                ia2dp = (IBluetoothA2dp) method2.invoke(null, serviceBinder);
                ia2dp.connect(deviceToConnect, context.getAttributionSource());
            }
            setRes(true);
        } catch (Exception e) {
            e.printStackTrace();
            setRes(false);
        }
        return getRes();
    }

    private static BluetoothA2dp a2dp;
    private static IBluetoothA2dp ia2dp;
    private static IBinder serviceBinder;
    /**
     * Last outcome recorded by connect or the proxy callbacks; it is shared by all calls because
     * every field here is static.
     */
    static boolean res = false;

    private static void setRes(boolean r) {
        res = r;
    }

    private static boolean getRes() {
        return res;
    }

    public static boolean disconnectUsingBluetoothA2dp(BluetoothDevice device) {
        // The path depends on the binder the last connect left; false comes back when that path
        // has nothing stored yet or when the call throws.
        if (serviceBinder == null) {
            if (a2dp == null) {
                return false;
            }
            try {
                Method disconnect = a2dp.getClass().getMethod("disconnect", BluetoothDevice.class);
                disconnect.invoke(a2dp, device);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        } else {
            if (ia2dp == null) {
                return false;
            }
            try {
                ia2dp.disconnect(device, null);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

}
