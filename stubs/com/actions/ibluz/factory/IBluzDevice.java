// Stand-in for the Actions Bluetooth SDK (com.actions.ibluz.factory.IBluzDevice), which no
// registry serves: one Bluetooth link to an Actions-chip machine, as com.zenvaria.lib.bluetooth
// uses it.
package com.actions.ibluz.factory;

import android.bluetooth.BluetoothDevice;

public interface IBluzDevice {

    /**
     * Connection states reported through onConnectionStateChanged: 1 A2DP connected, 2 A2DP
     * connecting, 3 A2DP disconnected, 4 A2DP failed, 5 pairing, 11 SPP connected, 12 SPP
     * connecting, 13 SPP disconnected, 14 SPP failed.
     */
    interface OnConnectionListener {
        void onConnected(BluetoothDevice device);

        void onDisconnected(BluetoothDevice device);

        void onConnectionStateChanged(BluetoothDevice device, int state);
    }

    interface OnDiscoveryListener {
        void onDiscoveryStarted();

        void onFound(BluetoothDevice device);

        void onDiscoveryFinished();
    }

    boolean isEnabled();

    boolean enable();

    void setOnDiscoveryListener(OnDiscoveryListener listener);

    void setOnConnectionListener(OnConnectionListener listener);

    void connect(BluetoothDevice device);

    void disconnect(BluetoothDevice device);

    BluetoothDevice getConnectedDevice();

    BluetoothDevice getConnectedA2dpDevice();
}
