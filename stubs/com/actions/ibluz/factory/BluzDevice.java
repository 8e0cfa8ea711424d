// Stand-in for the Actions Bluetooth SDK's link (behind com.actions.ibluz.factory.IBluzDevice):
// discovery through BluetoothAdapter broadcasts, the data link as an RFCOMM socket on the SPP UUID.
package com.actions.ibluz.factory;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.UUID;

class BluzDevice implements IBluzDevice {
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Context mContext;
    private final String mType;
    private final BluetoothAdapter mAdapter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnDiscoveryListener mDiscoveryListener;
    private OnConnectionListener mConnectionListener;
    private volatile BluetoothDevice mConnectedDevice;
    private BluetoothSocket mSocket;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (mDiscoveryListener == null) {
                return;
            }
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                mDiscoveryListener.onDiscoveryStarted();
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                mDiscoveryListener.onFound(device);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                mDiscoveryListener.onDiscoveryFinished();
            }
        }
    };

    BluzDevice(Context context, String type) {
        mContext = context.getApplicationContext();
        mType = type;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mContext.registerReceiver(mReceiver, filter);
    }

    @Override
    public boolean isEnabled() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    @Override
    public boolean enable() {
        return mAdapter != null && mAdapter.enable();
    }

    @Override
    public void setOnDiscoveryListener(OnDiscoveryListener listener) {
        mDiscoveryListener = listener;
    }

    @Override
    public void setOnConnectionListener(OnConnectionListener listener) {
        mConnectionListener = listener;
    }

    @Override
    public void connect(final BluetoothDevice device) {
        if (device == null) {
            return;
        }
        // Reports 12 at once, then opens only an RFCOMM socket on SPP_UUID off the main thread;
        // unlike the SDK, this stub never connects the A2DP profile, yet it reports 11, then 1 and
        // onConnected, and broadcasts A2DP connected, all from that one socket.
        postState(device, 12);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    synchronized (BluzDevice.this) {
                        mSocket = socket;
                        mConnectedDevice = device;
                    }
                } catch (IOException | RuntimeException e) {
                    // An IOException or RuntimeException from creating or connecting the socket
                    // reports 14 only; mSocket and mConnectedDevice keep their earlier values.
                    postState(device, 14);
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mConnectionListener != null) {
                            mConnectionListener.onConnectionStateChanged(device, 11);
                            mConnectionListener.onConnectionStateChanged(device, 1);
                            mConnectionListener.onConnected(device);
                        }
                        a2dpStateChanged(device, BluetoothProfile.STATE_CONNECTED);
                    }
                });
            }
        }, "BluzConnect-" + mType).start();
    }

    @Override
    public void disconnect(final BluetoothDevice device) {
        BluetoothSocket socket;
        synchronized (this) {
            socket = mSocket;
            mSocket = null;
            mConnectedDevice = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reports 13, onDisconnected and A2DP disconnected for whatever device is passed, even
        // when no socket was open.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnectionListener != null) {
                    mConnectionListener.onConnectionStateChanged(device, 13);
                    mConnectionListener.onDisconnected(device);
                }
                a2dpStateChanged(device, BluetoothProfile.STATE_DISCONNECTED);
            }
        });
    }

    @Override
    public BluetoothDevice getConnectedDevice() {
        return mConnectedDevice;
    }

    /** The stand-in carries audio on the same link, so the A2DP device is the connected one. */
    @Override
    public BluetoothDevice getConnectedA2dpDevice() {
        return mConnectedDevice;
    }

    /**
     * The machine's audio rides on this link: its A2DP state follows the link, announced the way
     * the system announces it. Where the platform keeps that broadcast to itself, it sends it.
     */
    private void a2dpStateChanged(BluetoothDevice device, int state) {
        Intent intent = new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        intent.putExtra(BluetoothProfile.EXTRA_STATE, state);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        try {
            mContext.sendBroadcast(intent);
        } catch (SecurityException e) {
            // a protected broadcast: the system sends it itself
        }
    }

    private void postState(final BluetoothDevice device, final int state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnectionListener != null) {
                    mConnectionListener.onConnectionStateChanged(device, state);
                }
            }
        });
    }
}
