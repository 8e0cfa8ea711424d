/*
 * Wraps Android's A2DP profile proxy so callers can list, connect, disconnect and query audio
 * devices, and can look up the saved soundbar device. The proxy and adapter are static, so every
 * instance shares one proxy. The first constructor requests that proxy, and the listener fills it
 * in asynchronously. Each method therefore returns false or an empty list until onServiceConnected
 * has run, and again after close(). connect and disconnect call hidden A2DP methods by reflection,
 * and can register a broadcast receiver that runs a callback once the device reaches the wanted
 * state.
 */
package com.xiaomi.mitv.soundbar.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.xiaomi.mitv.soundbar.provider.SoundBarORM;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class A2dpProfile {
    private static final String TAG = "A2dpProfile";
    
    /**
     * Shared by all instances; set in onServiceConnected and cleared on service disconnect or
     * close(), so it may be null at any call.
     */
    private static BluetoothA2dp mService;
    /**
     * Non-null means a proxy request has already been made; close() nulls it so the next
     * constructor requests a new proxy.
     */
    private static BluetoothAdapter mBluetoothAdapter;
    private Context mContext;

    private final class A2dpServiceListener implements BluetoothProfile.ServiceListener {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            Log.d(TAG, "Bluetooth service connected");
            mService = (BluetoothA2dp) proxy;
        }
        
        @Override
        public void onServiceDisconnected(int profile) {
            Log.d(TAG, "Bluetooth service disconnected");
            mService = null;
        }
    }
    
    public A2dpProfile(Context context) {
        mContext = context;
        // Only the first instance, or the first one after close(), asks for the proxy; later
        // instances reuse the static one.
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            mBluetoothAdapter.getProfileProxy(context, new A2dpServiceListener(), BluetoothProfile.A2DP);
        }
    }
    
    public static void close() {
        // Releases only once the proxy has connected; otherwise both static fields are left as
        // they are.
        if (mBluetoothAdapter != null && mService != null) {
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mService);
            mBluetoothAdapter = null;
            mService = null;
        }
    }
    
    public boolean isProfileReady() {
        return (mService == null) ? false : true;
    }

    /**
     * Links in transition count as well, since connecting and disconnecting states are included;
     * with no proxy the result is an empty list.
     */
    public List<BluetoothDevice> getConnectedDevices() {
        if (mService == null) return new ArrayList<BluetoothDevice>(0);
        return mService
                .getDevicesMatchingConnectionStates(new int[] {
                    BluetoothProfile.STATE_CONNECTED,
                    BluetoothProfile.STATE_CONNECTING,
                    BluetoothProfile.STATE_DISCONNECTING });
    }

    /**
     * Drops every current or in-transition A2DP link before connecting, so the new device replaces
     * them. The runnable is queued only if the connect request was accepted, and it runs later,
     * when a broadcast reports STATE_CONNECTED for this device.
     */
    public boolean connect(BluetoothDevice device, Runnable runnable) {
        if (mService == null) return false;
        boolean connected;
        List<BluetoothDevice> connectedDevices = getConnectedDevices();
        if (connectedDevices != null) {
            for (BluetoothDevice d : connectedDevices) {
                disconnect(d, null);
            }
        }

        // True means the request was accepted, not that the link is already up.
        connected = invoke(mService, "connect", device);
        if (connected && runnable != null) {
            runOnState(BluetoothA2dp.STATE_CONNECTED, device, runnable);
        }
        return connected;
    }

    public boolean disconnect(BluetoothDevice device, Runnable runnable) {
        if (mService == null) return false;
        boolean disconnected = invoke(mService, "disconnect", device);
        if (disconnected && runnable != null) {
            runOnState(BluetoothA2dp.STATE_DISCONNECTED, device, runnable);
        }
        return disconnected;
    }

    public boolean isConnected(BluetoothDevice device) {
        if (mService == null) {
            return false;
        }
        List<BluetoothDevice> devices = getConnectedDevices();
        for (BluetoothDevice dev : devices) {
            Log.d("cxt", dev.getAddress());
        }

        // Only a fully connected state counts here; connecting or disconnecting returns false,
        // unlike in getConnectedDevices.
        if (mService.getConnectionState(device) == BluetoothA2dp.STATE_CONNECTED) {
            return true;
        }
        return false;
    }

    public boolean isPlaying(BluetoothDevice device) {
        if (mService == null) {
            return false;
        }
        return mService.isA2dpPlaying(device);
    }

    // Calls the hidden BluetoothA2dp method of the given name via reflection.
    private boolean invoke(BluetoothA2dp a2dp, String methodName, BluetoothDevice dev) {
        boolean ret = false;
        Method method;
        try {
            method = BluetoothA2dp.class.getDeclaredMethod(methodName,
                    BluetoothDevice.class);
            method.setAccessible(true);
            // Any caught reflection failure leaves ret false, so callers see it as a refused
            // request.
            ret = (Boolean) method.invoke(a2dp, dev);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    /**
     * The receiver runs r and unregisters itself on the first broadcast whose device equals dev
     * and whose state equals the target; other broadcasts are only logged.
     */
    private void runOnState(final int state, final BluetoothDevice dev, final Runnable r) {
        IntentFilter filter = new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // A missing state extra reads as 0, which equals STATE_DISCONNECTED, so such a
                    // broadcast would satisfy a wait for disconnection.
                    int st = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
                    BluetoothDevice d = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (d != null && d.equals(dev) && st == state) {
                    	r.run();
                        mContext.unregisterReceiver(this);
                    }
                    Log.d(TAG, "state: " + st + ", dev=" + dev);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        };
        mContext.registerReceiver(receiver, filter);
    }
    
    /**
     * Rebuilds the soundbar device from the address that BTDeviceMonitor saves on bonding; returns
     * null when no address is stored.
     */
    public static BluetoothDevice getBarDevice(Context context) {
        String address = SoundBarORM.getSettingValue(context, SoundBarORM.addressName);
        if (address == null) return null;
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }
}
