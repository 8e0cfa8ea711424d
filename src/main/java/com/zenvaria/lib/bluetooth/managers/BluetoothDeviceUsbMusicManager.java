package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IMusicManager;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicSongEntity;

import java.util.List;

/**
 * Use this class to control USB MUSIC ({@link com.actions.ibluz.manager.IMusicManager}).
 *
 */
public final class BluetoothDeviceUsbMusicManager extends BluetoothDeviceMusicManager implements BluzManagerData.OnLyricEntryReadyListener, BluzManagerData.OnMusicEntryChangedListener, BluzManagerData.OnMusicUIChangedListener, BluzManagerData.OnPListEntryReadyListener, BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager {

    private static BluetoothDeviceUsbMusicManager sBluetoothDeviceUsbMusicManager;
    private static IMusicManager sIMusicManager;
    /**
     * This is the step counter for switchLoopMode. It is set to 0 on reset and keeps its value
     * between calls.
     */
    private static int sCurrentModeSwitch;

    private static BluetoothDeviceMusicSongEntity sBluetoothDeviceMusicCurrentSongEntity;

    private static int sBluetoothDeviceMusicCurrentLoopMode;
    private static int sBluetoothDeviceMusicCurrentPlayState;

    private static OnBluetoothDeviceMusicPlayStateChangedListener sOnBluetoothDeviceMusicPlayStateChangedListener;
    private static OnBluetoothDeviceMusicSongListChangedListener sOnBluetoothDeviceMusicSongListChangedListener;
    private static OnBluetoothDeviceMusicSongChangedListener sOnBluetoothDeviceMusicSongChangedListener;
    private static OnBluetoothDeviceMusicLoopModeChangedListener sOnBluetoothDeviceMusicLoopModeChangedListener;
    private static OnBluetoothDeviceMusicLyricChangedListener sOnBluetoothDeviceMusicLyricChangedListener;

    static {
        sBluetoothDeviceUsbMusicManager = new BluetoothDeviceUsbMusicManager();
        // -2 means no loop mode or play state has been reported yet.
        sBluetoothDeviceMusicCurrentLoopMode = -2;
        sBluetoothDeviceMusicCurrentPlayState = -2;
    }

    static BluetoothDeviceUsbMusicManager getInstance() {
        if (sBluetoothDeviceUsbMusicManager == null) {
            sBluetoothDeviceUsbMusicManager = new BluetoothDeviceUsbMusicManager();
        }
        return sBluetoothDeviceUsbMusicManager;
    }

    /**
     * Only the UI and entry listeners are registered here. Song lists and lyrics name this object
     * as the receiver on each request.
     */
    void setIMusicManager(final IMusicManager iMusicManager) {
        resetValues();

        sIMusicManager = iMusicManager;
        sIMusicManager.setOnMusicUIChangedListener(this);
        sIMusicManager.setOnMusicEntryChangedListener(this);
    }

    /**
     * Set a listener to get notified when play state changed
     *
     * @param l The listener to use.
     */
    @Override
    public void setOnBluetoothDeviceMusicPlayStateChangedListener(final OnBluetoothDeviceMusicPlayStateChangedListener l) {
        sOnBluetoothDeviceMusicPlayStateChangedListener = l;
    }

    /**
     * Set a listener to get notified when song changed.
     *
     * @param l The listener to use.
     */
    @Override
    public void setOnBluetoothDeviceMusicSongChangedListener(final OnBluetoothDeviceMusicSongChangedListener l) {
        sOnBluetoothDeviceMusicSongChangedListener = l;
    }

    /**
     * Set a listener to get notified when current loop mode changed.
     *
     * @param l The listener to use.
     */
    @Override
    public void setOnBluetoothDeviceMusicLoopModeChangedListener(final OnBluetoothDeviceMusicLoopModeChangedListener l) {
        sOnBluetoothDeviceMusicLoopModeChangedListener = l;
    }

    /**
     * Set a listener to get notified when lyric changed.
     *
     * @param l The listener to use.
     */
    @Override
    public void setOnBluetoothDeviceMusicLyricChangedListener(final OnBluetoothDeviceMusicLyricChangedListener l) {
        sOnBluetoothDeviceMusicLyricChangedListener = l;
    }

    /**
     * Get how many songs in song list.
     *
     * @return How many songs in song list.
     */
    @Override
    public int getSongSize() {
        // This gives -1 when no manager is set.
        if (sIMusicManager != null) {
            return sIMusicManager.getPListSize();
        }
        return -1;
    }

    /**
     * Request the song list between two positions.
     *
     * @param start The position to start.
     * @param end   The position to end.
     * @param l     The listener to get notified when song list changed.
     */
    @Override
    public void getSongList(int start, int end, OnBluetoothDeviceMusicSongListChangedListener l) {
        // With a null listener no request is sent, since no one could receive the result.
        if (l == null) {
            return;
        }

        // Only one song list listener is kept. If requests overlap, every result goes to the
        // listener of the latest call.
        sOnBluetoothDeviceMusicSongListChangedListener = l;

        if (sIMusicManager != null) {
            sIMusicManager.getPList(start, end, this);
        }
    }

    /**
     * Play
     */
    @Override
    public void play() {
        if (sIMusicManager != null) {
            sIMusicManager.play();
        }
    }

    /**
     * Pause
     */
    @Override
    public void pause() {
        if (sIMusicManager != null) {
            sIMusicManager.pause();
        }
    }

    /**
     * Previous
     */
    @Override
    public void previous() {
        if (sIMusicManager != null) {
            sIMusicManager.previous();
        }
    }

    /**
     * Next
     */
    @Override
    public void next() {
        if (sIMusicManager != null) {
            sIMusicManager.next();
        }
    }

    /**
     * Select which song to play.
     *
     * @param position Position of the song.
     */
    @Override
    public void select(final int position) {
        if (sIMusicManager != null) {
            sIMusicManager.select(position);
        }
    }

    /**
     * Set current loop mode.
     *
     * @param currentLoopMode Current loop mode.
     */
    @Override
    public void setLoopMode(final int currentLoopMode) {
        if (sIMusicManager != null) {
            sIMusicManager.setLoopMode(currentLoopMode);
        }
    }

    /**
     * switch current loop mode.
     */
    @Override
    public void switchLoopMode() {
        // The mode is read from the cache, which only changes in onLoopChanged. Two calls before
        // that callback therefore send the same mode. For any mode other than 0, 1 or 3, the
        // counter keeps its last value. From a reset it sends 0, and from 3 it reaches 4 and sends
        // nothing.
        if (sIMusicManager != null) {
            // Cycles the loop mode 0 -> 1 -> 3 -> 0.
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

            // After the increment, 1 maps to mode 0, 2 to 1 and 3 to 3. For example, a cached mode
            // of 1 sets the counter to 2, which becomes 3, so mode 3 is sent.
            switch (++sCurrentModeSwitch) {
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
     * Get current song.
     *
     * @return Current song.
     */
    @Override
    public BluetoothDeviceMusicSongEntity getCurrentSong() {
        // This is null until onChanged reports a song, and null again after a reset.
        return sBluetoothDeviceMusicCurrentSongEntity;
    }

    /**
     * Get current play state.
     *
     * @return Current play state.
     */
    @Override
    public int getCurrentPlayState() {
        return sBluetoothDeviceMusicCurrentPlayState;
    }

    /**
     * Get current loop mode.
     *
     * @return Current loop mode.
     */
    @Override
    public int getCurrentLoopMode() {
        return sBluetoothDeviceMusicCurrentLoopMode;
    }

    /**
     * Get total duration of current song.
     *
     * @return Total duration of current song.
     */
    @Override
    public int getCurrentSongDuration() {
        // This gives -1 when no manager is set.
        if (sIMusicManager != null) {
            return sIMusicManager.getDuration();
        }
        return -1;
    }

    /**
     * Request get lyric.
     */
    @Override
    public void getLyric() {
        if (sIMusicManager != null) {
            // The lyric arrives later through onReady(byte[]).
            sIMusicManager.getLyric(this);
        }
    }

    /**
     * Get current position of current song.
     *
     * @return Current position of current song.
     */
    @Override
    public int getCurrentSongCurrentPosition() {
        // This gives -1 when no manager is set.
        if (sIMusicManager != null) {
            return sIMusicManager.getCurrentPosition();
        }

        return -1;
    }

    /**
     * Set play sequence according to the sequence of keys.
     *
     * @param keys The sequence of keys to use.
     */
    @Override
    public void setPList(final short[] keys) {
        if (sIMusicManager != null) {
            sIMusicManager.setPList(keys);
        }
    }

    private void resetValues() {
        sCurrentModeSwitch = 0;
        sBluetoothDeviceMusicCurrentSongEntity = null;
        sBluetoothDeviceMusicCurrentLoopMode = -2;
        sBluetoothDeviceMusicCurrentPlayState = -2;
    }

    @Override
    public void onReady(List<BluzManagerData.PListEntry> pListEntries) {
        // Each result is converted anew and sent to the listener from the latest getSongList call.
        if (sOnBluetoothDeviceMusicSongListChangedListener != null) {
            sOnBluetoothDeviceMusicSongListChangedListener.onBluetoothDeviceMusicSongListChanged(BluetoothDeviceMusicSongEntity.from(pListEntries));
        }
    }

    @Override
    public void onLoopChanged(int newLoopMode) {
        // The loop mode is cached before notifying, and switchLoopMode depends on this cached
        // value.
        sBluetoothDeviceMusicCurrentLoopMode = newLoopMode;
        if (sOnBluetoothDeviceMusicLoopModeChangedListener != null) {
            sOnBluetoothDeviceMusicLoopModeChangedListener.onBluetoothDeviceMusicLoopModeChanged(newLoopMode);
        }
    }

    @Override
    public void onStateChanged(int newState) {
        // The play state is cached before notifying, so getCurrentPlayState inside the listener is
        // already current.
        sBluetoothDeviceMusicCurrentPlayState = newState;
        if (sOnBluetoothDeviceMusicPlayStateChangedListener != null) {
            sOnBluetoothDeviceMusicPlayStateChangedListener.onBluetoothDeviceMusicPlayStateChanged(newState);
        }
    }

    @Override
    public void onChanged(BluzManagerData.MusicEntry musicEntry) {
        // The cache and the listener each get their own call to from, made on the same entry.
        sBluetoothDeviceMusicCurrentSongEntity = BluetoothDeviceMusicSongEntity.from(musicEntry);
        if (sOnBluetoothDeviceMusicSongChangedListener != null) {
            sOnBluetoothDeviceMusicSongChangedListener.onBluetoothDeviceMusicSongChanged(BluetoothDeviceMusicSongEntity.from(musicEntry));
        }
    }

    @Override
    public void onReady(byte[] bytes) {
        // The lyric bytes are passed on as received, with no decoding here.
        if (sOnBluetoothDeviceMusicLyricChangedListener != null) {
            sOnBluetoothDeviceMusicLyricChangedListener.onBluetoothDeviceMusicLyricChanged(bytes);
        }
    }
}
