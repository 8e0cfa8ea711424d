/*
 * Adapts the ibluz IMusicManager for music played from the device's card to the
 * BluetoothDeviceMusicManager interface. Playback commands are forwarded only once
 * setIMusicManager has installed a manager. Results arrive asynchronously through the
 * BluzManagerData callbacks this class implements. Play state, loop mode and the current song are
 * cached in static fields for the getters and passed on to one listener of each kind. UI and entry
 * callbacks are registered when the manager is installed, while playlist pages and lyrics register
 * this object per request in getSongList and getLyric.
 */
package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IMusicManager;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicSongEntity;

import java.util.List;

public final class BluetoothDeviceCardMusicManager extends BluetoothDeviceMusicManager
        implements BluzManagerData.OnLyricEntryReadyListener,
        BluzManagerData.OnMusicEntryChangedListener, BluzManagerData.OnMusicUIChangedListener,
        BluzManagerData.OnPListEntryReadyListener, BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager {
    private static BluetoothDeviceCardMusicManager sBluetoothDeviceCardMusicManager
            = new BluetoothDeviceCardMusicManager();
    private static IMusicManager sIMusicManager;
    private static BluetoothDeviceMusicSongEntity sBluetoothDeviceMusicCurrentSongEntity;
    /**
     * Stays -2 until the first onStateChanged after a manager is installed.
     */
    private static int sBluetoothDeviceMusicCurrentPlayState;//当前播放状态
    /**
     * Stays -2 until the first onLoopChanged. switchLoopMode reads this cached value rather than
     * asking the device.
     */
    private static int sBluetoothDeviceMusicCurrentLoopMode;//当前循环模式
    private static OnBluetoothDeviceMusicPlayStateChangedListener
            sOnBluetoothDeviceMusicPlayStateChangedListener;
    private static OnBluetoothDeviceMusicSongChangedListener
            sOnBluetoothDeviceMusicSongChangedListener;
    private static OnBluetoothDeviceMusicSongListChangedListener
            sOnBluetoothDeviceMusicSongListChangedListener;
    private static OnBluetoothDeviceMusicLoopModeChangedListener
            sOnBluetoothDeviceMusicLoopModeChangedListener;
    private static OnBluetoothDeviceMusicLyricChangedListener
            sOnBluetoothDeviceMusicLyricChangedListener;
    /**
     * Scratch step index used only by switchLoopMode to map the current loop mode to the next one.
     */
    private static int sCurrentModeSwitch;

    static {
        sBluetoothDeviceMusicCurrentLoopMode = -2;
        sBluetoothDeviceMusicCurrentPlayState = -2;
    }

    static BluetoothDeviceCardMusicManager getInstance() {
        return sBluetoothDeviceCardMusicManager;
    }

    /**
     * Resets the cached state, then registers this object for UI (state and loop) and entry (song)
     * changes. A null argument throws NullPointerException.
     */
    void setIMusicManager(IMusicManager iMusicManager) {
        resetValues();

        sIMusicManager = iMusicManager;
        sIMusicManager.setOnMusicUIChangedListener(this);
        sIMusicManager.setOnMusicEntryChangedListener(this);
    }

    @Override
    public void setOnBluetoothDeviceMusicPlayStateChangedListener(
            OnBluetoothDeviceMusicPlayStateChangedListener onBluetoothDeviceMusicPlayStateChangedListener) {
        sOnBluetoothDeviceMusicPlayStateChangedListener
                = onBluetoothDeviceMusicPlayStateChangedListener;
    }

    @Override
    public void setOnBluetoothDeviceMusicSongChangedListener(
            OnBluetoothDeviceMusicSongChangedListener onBluetoothDeviceMusicSongChangedListener) {
        sOnBluetoothDeviceMusicSongChangedListener = onBluetoothDeviceMusicSongChangedListener;
    }

    @Override
    public void setOnBluetoothDeviceMusicLoopModeChangedListener(
            OnBluetoothDeviceMusicLoopModeChangedListener onBluetoothDeviceMusicLoopModeChangedListener) {
        sOnBluetoothDeviceMusicLoopModeChangedListener = onBluetoothDeviceMusicLoopModeChangedListener;
    }

    @Override
    public void setOnBluetoothDeviceMusicLyricChangedListener(
            OnBluetoothDeviceMusicLyricChangedListener onBluetoothDeviceMusicLyricChangedListener) {
        sOnBluetoothDeviceMusicLyricChangedListener = onBluetoothDeviceMusicLyricChangedListener;
    }

    /**
     * Returns -1 when no manager is installed. Otherwise it returns the device's playlist size.
     */
    @Override
    public int getSongSize() {
        if (sIMusicManager != null) {
            return sIMusicManager.getPListSize();
        }

        return -1;
    }

    /**
     * A null listener returns early and no request is sent. Each call replaces the shared
     * listener, so pages from earlier outstanding requests are also delivered to the latest
     * caller, through onReady(List).
     */
    @Override
    public void getSongList(int offset, int size,
                            OnBluetoothDeviceMusicSongListChangedListener onBluetoothDeviceMusicSongListChangedListener) {
        if (onBluetoothDeviceMusicSongListChangedListener == null) {
            return;
        }

        sOnBluetoothDeviceMusicSongListChangedListener
                = onBluetoothDeviceMusicSongListChangedListener;

        if (sIMusicManager != null) {
            sIMusicManager.getPList(offset, size, this);
        }
    }

    @Override
    public void play() {
        if (sIMusicManager != null) {
            sIMusicManager.play();
        }
    }

    @Override
    public void pause() {
        if (sIMusicManager != null) {
            sIMusicManager.pause();
        }
    }

    @Override
    public void previous() {
        if (sIMusicManager != null) {
            sIMusicManager.previous();
        }
    }

    @Override
    public void next() {
        if (sIMusicManager != null) {
            sIMusicManager.next();
        }
    }

    @Override
    public void select(int id) {
        if (sIMusicManager != null) {
            sIMusicManager.select(id);
        }
    }

    @Override
    public void setLoopMode(int mode) {
        if (sIMusicManager != null) {
            sIMusicManager.setLoopMode(mode);
        }
    }

    /**
     * The current mode is mapped to a step, the step is incremented, and the step is mapped back
     * to a mode. Mode 0 gives step 2 and sends 1, mode 1 gives step 3 and sends 3, and mode 3
     * gives step 1 and sends 0. The cached mode only changes when onLoopChanged arrives, so two
     * calls before that callback send the same mode twice.
     */
    @Override
    public void switchLoopMode() {
        if (sIMusicManager == null) {
            return;
        }

        // cycles the loop mode 0 -> 1 -> 3 -> 0
        switch (getCurrentLoopMode()) {
            case 0:
                sCurrentModeSwitch = 1;
                break;
            case 1:
                sCurrentModeSwitch = 2;
                break;
            case 3:
                sCurrentModeSwitch = 0;
                break;
        }

        // For a mode not listed above, the step left by the previous call is incremented. After
        // resetValues that step is 0, so the result is 1 and mode 0 is sent.
        sCurrentModeSwitch++;

        // Only steps 1 to 3 map to a mode; a larger step sends nothing.
        if (sCurrentModeSwitch <= 3) {
            switch (sCurrentModeSwitch) {
                case 1:
                    sIMusicManager.setLoopMode(0);
                    break;
                case 2:
                    sIMusicManager.setLoopMode(1);
                    break;
                case 3:
                    sIMusicManager.setLoopMode(3);
                    break;

            }
        }
    }

    /**
     * The entity cached by onChanged, or null if no entry change has been reported yet.
     */
    @Override
    public BluetoothDeviceMusicSongEntity getCurrentSong() {
        return sBluetoothDeviceMusicCurrentSongEntity;
    }

    @Override
    public int getCurrentPlayState() {
        return sBluetoothDeviceMusicCurrentPlayState;
    }

    @Override
    public int getCurrentLoopMode() {
        return sBluetoothDeviceMusicCurrentLoopMode;
    }

    /**
     * Like the position getter below, returns -1 when no manager is installed.
     */
    @Override
    public int getCurrentSongDuration() {
        if (sIMusicManager != null) {
            return sIMusicManager.getDuration();
        }

        return -1;
    }

    @Override
    public void getLyric() {
        if (sIMusicManager != null) {
            sIMusicManager.getLyric(this);
        }
    }

    @Override
    public int getCurrentSongCurrentPosition() {
        if (sIMusicManager != null) {
            return sIMusicManager.getCurrentPosition();
        }

        return -1;
    }

    @Override
    public void setPList(short[] pListIndexes) {
        if (sIMusicManager != null) {
            sIMusicManager.setPList(pListIndexes);
        }
    }

    /**
     * Puts the switch step and the cached loop mode and play state back to their initial values,
     * so values from a previous manager are not reported.
     */
    private void resetValues() {
        sCurrentModeSwitch = 0;
        sBluetoothDeviceMusicCurrentLoopMode = -2;
        sBluetoothDeviceMusicCurrentPlayState = -2;
    }

    /**
     * Playlist page callback for requests made in getSongList. It converts the entries and hands
     * them to the most recently registered list listener.
     */
    @Override
    public void onReady(List<BluzManagerData.PListEntry> pListEntries) {
        if (sOnBluetoothDeviceMusicSongListChangedListener != null) {
            sOnBluetoothDeviceMusicSongListChangedListener.onBluetoothDeviceMusicSongListChanged(
                    BluetoothDeviceMusicSongEntity.from(pListEntries));
        }
    }

    /**
     * Stores the mode before notifying. This stored value is what switchLoopMode uses to pick the
     * next mode.
     */
    @Override
    public void onLoopChanged(int mode) {
        sBluetoothDeviceMusicCurrentLoopMode = mode;

        if (sOnBluetoothDeviceMusicLoopModeChangedListener != null) {
            sOnBluetoothDeviceMusicLoopModeChangedListener.onBluetoothDeviceMusicLoopModeChanged(mode);
        }
    }

    @Override
    public void onStateChanged(int state) {
        sBluetoothDeviceMusicCurrentPlayState = state;

        if (sOnBluetoothDeviceMusicPlayStateChangedListener != null) {
            sOnBluetoothDeviceMusicPlayStateChangedListener.onBluetoothDeviceMusicPlayStateChanged(state);
        }
    }

    /**
     * Caches a converted entity for getCurrentSong, then converts the entry again for the
     * listener.
     */
    @Override
    public void onChanged(BluzManagerData.MusicEntry musicEntryData) {
        sBluetoothDeviceMusicCurrentSongEntity = BluetoothDeviceMusicSongEntity.from(musicEntryData);

        if (sOnBluetoothDeviceMusicSongChangedListener != null) {
            sOnBluetoothDeviceMusicSongChangedListener.onBluetoothDeviceMusicSongChanged(
                    BluetoothDeviceMusicSongEntity.from(musicEntryData));
        }
    }

    /**
     * Lyric callback for getLyric. The raw bytes are forwarded undecoded.
     */
    @Override
    public void onReady(byte[] lyric) {
        if (sOnBluetoothDeviceMusicLyricChangedListener != null) {
            sOnBluetoothDeviceMusicLyricChangedListener.onBluetoothDeviceMusicLyricChanged(lyric);
        }
    }
}
