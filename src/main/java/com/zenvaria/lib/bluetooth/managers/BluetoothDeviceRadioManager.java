/*
 * Wraps a radio manager handed in by package code: it forwards scan, tuning, band and mute
 * commands to it and relays its UI and scan-completion callbacks to one listener of each kind. All
 * state is static, so every instance shares one wrapped manager, one cached band and play state,
 * and one pair of listeners. setIRadioManager must run first; until then commands do nothing and
 * queries return fallback values. Band and play state are cached from callbacks, while the channel
 * and channel list are read from the wrapped manager on each call.
 */
package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IRadioManager;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceRadioChannelEntity;

import java.util.List;

/**
 * Use this class to control radio ({@link com.actions.ibluz.manager.IRadioManager}).
 *
 */
public final class BluetoothDeviceRadioManager implements BluzManagerData.OnRadioUIChangedListener, BluzManagerData.OnScanCompletionListener {

    /**
     * Play-state codes; onStateChanged stores whatever int arrives without checking it against
     * these.
     */
    public static final class PlayState {
        public static final int UNKNOWN = -1;
        public static final int PLAYING = 1;
        public static final int PAUSED = 2;
        public static final int WAITING = 3;
    }

    /**
     * Band codes. getCurrentChannelStep gives a step only for the first three; USER falls through
     * to 0.
     */
    public static final class Band {
        public static final int UNKNOWN = -1;
        public static final int CHINA_USA = 0;
        public static final int JAPAN = 1;
        public static final int EUROPE = 2;
        public static final int USER = 3;
    }

    public interface OnBluetoothDeviceRadioStateChangedListener {
        void onBluetoothDeviceRadioPlayStateChanged(final int playState);

        void onBluetoothDeviceRadioBandChanged(final int band);

        void onBluetoothDeviceRadioChannelChanged(final int channel);
    }

    public interface OnBluetoothDeviceRadioScanFinishedListener {
        void onBluetoothDeviceRadioScanFinished(final List<BluetoothDeviceRadioChannelEntity> entities);
    }

    private static BluetoothDeviceRadioManager sBluetoothDeviceRadioManager;
    private static IRadioManager sIRadioManager;
    /**
     * Holds the band from the last onBandChanged, or CHINA_USA (0) after a reset.
     */
    private static int sCurrentBand;
    private static int sCurrentState;
    private static List<BluetoothDeviceRadioChannelEntity> sBluetoothDeviceRadioChannelEntities;
    private static OnBluetoothDeviceRadioScanFinishedListener sOnBluetoothDeviceRadioScanFinishedListener;
    private static OnBluetoothDeviceRadioStateChangedListener sOnBluetoothDeviceRadioStateChangedListener;

    static {
        sBluetoothDeviceRadioManager = new BluetoothDeviceRadioManager();
        // -2 matches none of the PlayState codes, so it tells "no state callback since the last
        // reset" apart from UNKNOWN.
        sCurrentState = -2;
    }

    /**
     * The static initializer has already created the instance, so this normally returns that
     * shared object.
     */
    static BluetoothDeviceRadioManager getInstance() {
        if (sBluetoothDeviceRadioManager == null) {
            sBluetoothDeviceRadioManager = new BluetoothDeviceRadioManager();
        }
        return sBluetoothDeviceRadioManager;
    }

    void setIRadioManager(final IRadioManager iRadioManager) {
        // Resetting first stops band and state cached from an earlier manager leaking into the new
        // one; callbacks from the new manager refill them.
        resetValues();

        sIRadioManager = iRadioManager;
        // iRadioManager must not be null, since it is dereferenced here.
        sIRadioManager.setOnRadioUIChangedListener(this);
        sIRadioManager.setOnScanCompletionListener(this);
    }

    /**
     * Set a listener to get notified when scan finished.
     *
     * @param onBluetoothDeviceRadioScanFinishedListener The listener to use.
     */
    public void setOnBluetoothDeviceRadioScanFinishedListener(final OnBluetoothDeviceRadioScanFinishedListener onBluetoothDeviceRadioScanFinishedListener) {
        sOnBluetoothDeviceRadioScanFinishedListener = onBluetoothDeviceRadioScanFinishedListener;
    }

    /**
     * Start to scan.
     */
    public void scan() {
        if (sIRadioManager != null) {
            sIRadioManager.scan();
        }
    }

    /**
     * Stop scanning if it is actually scanning.
     */
    public void cancelScan() {
        if (sIRadioManager != null) {
            sIRadioManager.cancelScan();
        }
    }

    /**
     * Set a listener to get notified when something changed.
     * <ul>
     * <li>Play state changed.</li>
     * <li>Band changed.</li>
     * <li>Channel changed.</li>
     * </ul>
     *
     * @param onBluetoothDeviceRadioStateChangedListener The listener to use.
     */
    public void setOnBluetoothDeviceRadioStateChangedListener(final OnBluetoothDeviceRadioStateChangedListener onBluetoothDeviceRadioStateChangedListener) {
        sOnBluetoothDeviceRadioStateChangedListener = onBluetoothDeviceRadioStateChangedListener;
    }

    public int getCurrentBand() {
        return sCurrentBand;
    }

    public int getCurrentChannel() {
        if (sIRadioManager != null) {
            return sIRadioManager.getCurrentChannel();
        }
        // -1 means no manager has been set.
        return -1;
    }

    public int getCurrentState() {
        return sCurrentState;
    }

    /**
     * Example: after onBandChanged(1) this returns 50; after onBandChanged(2) it returns 100; for
     * USER or an unlisted value it returns 0.
     */
    public int getCurrentChannelStep() {
        switch (sCurrentBand) {
            case Band.CHINA_USA:
                return 100;
            case Band.JAPAN:
                return 50;
            case Band.EUROPE:
                return 100;
        }
        return 0;
    }

    /**
     * Converts the manager's current list on every call rather than returning the list cached by
     * onCompletion; null when no manager is set.
     */
    public List<BluetoothDeviceRadioChannelEntity> getList() {
        if (sIRadioManager != null) {
            return BluetoothDeviceRadioChannelEntity.from(sIRadioManager.getList());
        }
        return null;
    }

    /**
     * The position is passed unchanged to the manager's select.
     */
    public void setChannel(final int position) {
        if (sIRadioManager != null) {
            sIRadioManager.select(position);
        }
    }

    public void setBand(final int band) {
        if (sIRadioManager != null) {
            sIRadioManager.setBand(band);
        }
    }

    public void switchMute() {
        if (sIRadioManager != null) {
            sIRadioManager.switchMute();
        }
    }

    private void resetValues() {
        sCurrentBand = Band.CHINA_USA;
        sCurrentState = -2;
        sBluetoothDeviceRadioChannelEntities = null;
    }

    @Override
    public void onBandChanged(int band) {
        // The band is cached before notifying, so a listener that calls getCurrentBand sees the
        // new value.
        sCurrentBand = band;
        if (sOnBluetoothDeviceRadioStateChangedListener != null) {
            sOnBluetoothDeviceRadioStateChangedListener.onBluetoothDeviceRadioBandChanged(band);
        }
    }

    @Override
    public void onChannelChanged(int channel) {
        // The channel is not cached; getCurrentChannel asks the manager directly.
        if (sOnBluetoothDeviceRadioStateChangedListener != null) {
            sOnBluetoothDeviceRadioStateChangedListener.onBluetoothDeviceRadioChannelChanged(channel);
        }
    }

    @Override
    public void onStateChanged(int state) {
        // The state is cached before notifying, so getCurrentState inside the listener already
        // returns it.
        sCurrentState = state;
        if (sOnBluetoothDeviceRadioStateChangedListener != null) {
            sOnBluetoothDeviceRadioStateChangedListener.onBluetoothDeviceRadioPlayStateChanged(state);
        }
    }

    @Override
    public void onCompletion(List<BluzManagerData.RadioEntry> radioEntries) {
        // The converted list is kept in a static field, and that same list object is passed to the
        // scan listener.
        sBluetoothDeviceRadioChannelEntities = BluetoothDeviceRadioChannelEntity.from(radioEntries);
        if (sOnBluetoothDeviceRadioScanFinishedListener != null) {
            sOnBluetoothDeviceRadioScanFinishedListener.onBluetoothDeviceRadioScanFinished(sBluetoothDeviceRadioChannelEntities);
        }
    }
}
