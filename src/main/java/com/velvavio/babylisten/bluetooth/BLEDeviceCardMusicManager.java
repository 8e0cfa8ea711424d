/*
 * Wraps a card-music manager from the Bluetooth library as a process-wide singleton, passing song,
 * song-list, play-order and pause calls through to it and relaying its play-state, loop-mode and
 * song-change events to listeners the app registers here. The first call to instance with a
 * non-null manager fixes which library manager is wrapped for the life of the process. setListener
 * must be called after that to attach the relay listeners to the library. The app's listeners can
 * be set before or after it, because each relay reads its field only when an event arrives.
 */
package com.velvavio.babylisten.bluetooth;

import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicSongEntity;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceCardMusicManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceMusicManager;

public class BLEDeviceCardMusicManager {

    private static BLEDeviceManager mDevManager;
    private static BLEDeviceCardMusicManager mManager;
    /**
     * Shared by every caller and assigned only inside the first successful instance call, so
     * managers passed in later calls are ignored.
     */
    private static BluetoothDeviceCardMusicManager mMusicManager;

    /**
     * Listeners supplied by the app. Each may be null, in which case the matching event is dropped
     * by its relay.
     */
    BluetoothDeviceMusicManager.OnBluetoothDeviceMusicPlayStateChangedListener mUserOnBluetoothDeviceMusicPlayStateChangedListener;
    BluetoothDeviceMusicManager.OnBluetoothDeviceMusicLoopModeChangedListener mUserOnBluetoothDeviceMusicLoopModeChangedListener;
    BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongChangedListener mUserOnBluetoothDeviceMusicSongChangedListener;

    /**
     * Relays built by setListener and handed to the library. Each one forwards to the app listener
     * of the same kind.
     */
    BluetoothDeviceMusicManager.OnBluetoothDeviceMusicLoopModeChangedListener mOnBluetoothDeviceMusicLoopModeChangedListener;
    BluetoothDeviceMusicManager.OnBluetoothDeviceMusicPlayStateChangedListener mOnBluetoothDeviceMusicPlayStateChangedListener;
    BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongChangedListener mOnBluetoothDeviceMusicSongChangedListener;

    private BLEDeviceCardMusicManager() {
    }

    /**
     * Returns null whenever the argument is null, even if a wrapper already exists. For example,
     * after BLEDeviceManager.setMode clears its card manager this yields null until the card-music
     * ready event supplies a new one, and even then the wrapper keeps the manager it captured
     * first.
     */
    public static BLEDeviceCardMusicManager instance(BluetoothDeviceCardMusicManager CardMusicManager) {
        if (CardMusicManager == null) {
            return null;
        }
        if (mManager == null) {
            mManager = new BLEDeviceCardMusicManager();
            mMusicManager = CardMusicManager;
        }
        return mManager;
    }

    /**
     * Each call builds three fresh relays and registers them on the wrapped manager.
     */
    public void setListener() {
        mOnBluetoothDeviceMusicLoopModeChangedListener = new BluetoothDeviceMusicManager.OnBluetoothDeviceMusicLoopModeChangedListener() {
            @Override
            public void onBluetoothDeviceMusicLoopModeChanged(int loopMode) {
                if (mUserOnBluetoothDeviceMusicLoopModeChangedListener != null)
                    mUserOnBluetoothDeviceMusicLoopModeChangedListener.onBluetoothDeviceMusicLoopModeChanged(loopMode);
            }
        };
        mMusicManager.setOnBluetoothDeviceMusicLoopModeChangedListener(mOnBluetoothDeviceMusicLoopModeChangedListener);

        mOnBluetoothDeviceMusicPlayStateChangedListener = new BluetoothDeviceMusicManager.OnBluetoothDeviceMusicPlayStateChangedListener() {
            @Override
            public void onBluetoothDeviceMusicPlayStateChanged(int state) {
                if (mUserOnBluetoothDeviceMusicPlayStateChangedListener != null)
                    mUserOnBluetoothDeviceMusicPlayStateChangedListener.onBluetoothDeviceMusicPlayStateChanged(state);
            }
        };
        mMusicManager.setOnBluetoothDeviceMusicPlayStateChangedListener(mOnBluetoothDeviceMusicPlayStateChangedListener);

        mOnBluetoothDeviceMusicSongChangedListener = new BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongChangedListener() {
            @Override
            public void onBluetoothDeviceMusicSongChanged(BluetoothDeviceMusicSongEntity song) {
                if (mUserOnBluetoothDeviceMusicSongChangedListener != null)
                    mUserOnBluetoothDeviceMusicSongChangedListener.onBluetoothDeviceMusicSongChanged(song);
            }
        };
        mMusicManager.setOnBluetoothDeviceMusicSongChangedListener(mOnBluetoothDeviceMusicSongChangedListener);
    }

    public void setOnBluetoothDeviceMusicPlayStateChangedListener(BluetoothDeviceMusicManager.OnBluetoothDeviceMusicPlayStateChangedListener onBluetoothDeviceMusicPlayStateChangedListener) {
        mUserOnBluetoothDeviceMusicPlayStateChangedListener = onBluetoothDeviceMusicPlayStateChangedListener;
    }

    public void setOnBluetoothDeviceMusicSongChangedListener(BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongChangedListener onBluetoothDeviceMusicSongChangedListener) {
        mUserOnBluetoothDeviceMusicSongChangedListener = onBluetoothDeviceMusicSongChangedListener;
    }

    public void setOnBluetoothDeviceMusicLoopModeChangedListener(BluetoothDeviceMusicManager.OnBluetoothDeviceMusicLoopModeChangedListener onBluetoothDeviceMusicLoopModeChangedListener) {
        mUserOnBluetoothDeviceMusicLoopModeChangedListener = onBluetoothDeviceMusicLoopModeChangedListener;
    }
    /**
     * 获取歌曲总数量
     */
    public int getSongSize() {
        // With no wrapped manager the count reads as 0, and getCurrentSong below returns null.
        if (mMusicManager != null)
            return mMusicManager.getSongSize();
        return 0;
    }

    /**
     * 切换歌曲
     */
    public void select(int songIndex) {
        if (mMusicManager != null)
            mMusicManager.select(songIndex);
    }

    /**
     * 获取歌曲列表
     */
    public void getSongList(int startIndex, int sum, BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongListChangedListener onMusicSongListener) {
        // The list is not returned; it is delivered through the given listener. startIndex and sum
        // are passed on unchanged.
        if (mMusicManager != null)
            mMusicManager.getSongList(startIndex, sum, onMusicSongListener);
    }

    /**
     * 根据播放顺序播放歌曲
     */
    public void setPList(short[] playlist) {
        // Passes the play-order array on as given, without copying or checking it.
        if (mMusicManager != null)
            mMusicManager.setPList(playlist);
    }

    /**
     * 获取当前信息
     *
     * @return the current song
     */
    public BluetoothDeviceMusicSongEntity getCurrentSong() {
        if (mMusicManager != null)
            return mMusicManager.getCurrentSong();
        else
            return null;
    }

    /**
     * 暂停
     */
    public void pause() {
        if (mMusicManager != null)
            mMusicManager.pause();
    }

}
