/*
 * Declares the shared contract for a device music list and its change callbacks; the abstract
 * class itself holds no state or methods, only these nested types. Changes are reported through
 * the listeners set on IBluetoothDeviceMusicManager, while the control methods all return void.
 */
package com.zenvaria.lib.bluetooth.managers;

import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicSongEntity;

import java.util.List;

/**
 * 卡音乐与U盘音乐管理类的共同基类：播放控制接口与各个音乐监听器
 */
public abstract class BluetoothDeviceMusicManager {

    public interface OnBluetoothDeviceMusicPlayStateChangedListener {
        void onBluetoothDeviceMusicPlayStateChanged(int playState);
    }

    public interface OnBluetoothDeviceMusicSongChangedListener {
        void onBluetoothDeviceMusicSongChanged(BluetoothDeviceMusicSongEntity song);
    }

    public interface OnBluetoothDeviceMusicSongListChangedListener {
        void onBluetoothDeviceMusicSongListChanged(List<BluetoothDeviceMusicSongEntity> songEntityList);
    }

    public interface OnBluetoothDeviceMusicLoopModeChangedListener {
        void onBluetoothDeviceMusicLoopModeChanged(int loopMode);
    }

    public interface OnBluetoothDeviceMusicLyricChangedListener {
        /**
         * The lyric is passed as raw bytes; this interface fixes no text encoding.
         */
        void onBluetoothDeviceMusicLyricChanged(byte[] lyric);
    }

    /**
     * 设备上一份音乐列表（卡或U盘）的操作
     */
    public interface IBluetoothDeviceMusicManager {
        void setOnBluetoothDeviceMusicPlayStateChangedListener(OnBluetoothDeviceMusicPlayStateChangedListener l);

        void setOnBluetoothDeviceMusicSongChangedListener(OnBluetoothDeviceMusicSongChangedListener l);

        void setOnBluetoothDeviceMusicLoopModeChangedListener(OnBluetoothDeviceMusicLoopModeChangedListener l);

        void setOnBluetoothDeviceMusicLyricChangedListener(OnBluetoothDeviceMusicLyricChangedListener l);

        int getSongSize();

        /**
         * The page comes back only through the listener given with this call, not as a return
         * value, so the songs are known only after the callback.
         */
        void getSongList(int offset, int size, OnBluetoothDeviceMusicSongListChangedListener l);

        void play();

        void pause();

        void previous();

        void next();

        void select(int id);

        void setLoopMode(int mode);

        void switchLoopMode();

        BluetoothDeviceMusicSongEntity getCurrentSong();

        int getCurrentPlayState();

        int getCurrentLoopMode();

        int getCurrentSongDuration();

        void getLyric();

        int getCurrentSongCurrentPosition();

        void setPList(short[] pListIndexes);
    }
}
