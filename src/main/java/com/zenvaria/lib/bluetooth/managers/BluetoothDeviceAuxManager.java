/*
 * Wraps the ibluz IAuxManager passed in through setIAuxManager. It records the play state reported
 * to onStateChanged, forwards that state to a single listener, and exposes a mute toggle. Until a
 * state has been reported, getCurrentPlayState returns -2. That value is not among the PlayState
 * constants, so it marks that no report has arrived since the last manager was set.
 */
package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IAuxManager;

public final class BluetoothDeviceAuxManager implements BluzManagerData.OnAuxUIChangedListener {
    private static BluetoothDeviceAuxManager sBluetoothDeviceAuxManager;
    private static IAuxManager sIAuxManager;
    /**
     * Starts at -2 and is reset to -2 by resetValues; after that it is overwritten by each
     * onStateChanged call.
     */
    private static int sCurrentPlayState;

    public interface OnBluetoothDeviceAuxPlayStateChangedListener {
        void onBluetoothDeviceAuxStateChanged(int state);
    }

    /**
     * An instance field despite its prefix. It still acts as a single shared listener, because
     * callers reach the manager through the one instance returned by getInstance.
     */
    private OnBluetoothDeviceAuxPlayStateChangedListener sOnBluetoothDeviceAuxPlayStateChangedListener;

    static {
        sBluetoothDeviceAuxManager = new BluetoothDeviceAuxManager();
        sCurrentPlayState = -2;
    }

    static BluetoothDeviceAuxManager getInstance() {
        if (sBluetoothDeviceAuxManager == null) {
            sBluetoothDeviceAuxManager = new BluetoothDeviceAuxManager();
        }

        return sBluetoothDeviceAuxManager;
    }

    /**
     * The state is reset before the new manager is installed, and registering this object is what
     * routes state changes to onStateChanged. A null argument throws NullPointerException.
     */
    void setIAuxManager(IAuxManager auxManager) {
        resetValues();

        sIAuxManager = auxManager;
        sIAuxManager.setOnAuxUIChangedListener(this);
    }

    public void setOnBluetoothDeviceAuxPlayStateChangedListener(
            OnBluetoothDeviceAuxPlayStateChangedListener onBluetoothDeviceAuxPlayStateChangedListener) {
        sOnBluetoothDeviceAuxPlayStateChangedListener = onBluetoothDeviceAuxPlayStateChangedListener;
    }

    public int getCurrentPlayState() {//当前播放状态
        return sCurrentPlayState;
    }

    /**
     * Toggles mute on the device; it does nothing when no manager is installed.
     */
    public void switchMute() {//切换静音状态
        if (sIAuxManager != null) {
            sIAuxManager.mute();
        }
    }

    private void resetValues() {
        sCurrentPlayState = -2;
    }

    /**
     * Stores the state before notifying, so getCurrentPlayState matches the value the listener
     * receives.
     */
    @Override
    public void onStateChanged(int state) {
        sCurrentPlayState = state;

        if (sOnBluetoothDeviceAuxPlayStateChangedListener != null) {
            sOnBluetoothDeviceAuxPlayStateChangedListener.onBluetoothDeviceAuxStateChanged(sCurrentPlayState);
        }
    }

    public static final class PlayState {
        public static final int UNKNOWN = -1;//未知状态
        public static final int PLAYING = 1;//播放中
        public static final int PAUSED = 2;//暂停
        public static final int WAITING = 3;//等待中
    }
}
