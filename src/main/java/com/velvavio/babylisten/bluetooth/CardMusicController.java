/*
 * Wraps the library's card music manager in a process-wide singleton that relays play state, song
 * and loop mode events to swappable listeners and loads the card's song list in pages. getInstance
 * needs a non-null manager, and registerListeners must run before any event is forwarded. Loading
 * starts with loadFileList, which polls until the song count is non-zero and then posts
 * MSG_LOAD_MORE. loadMore requests the next page of up to 20 songs, and the page listener appends
 * it and posts again, until the list length equals the song count. At that point the full list is
 * reported as complete and its song indices are sent to the device as the playlist. A
 * PlayListCallback has to be set before loading starts, because both the page listener and
 * loadMore call it directly.
 */
package com.velvavio.babylisten.bluetooth;

import android.os.Handler;
import android.os.Message;

import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.PollingTask;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicSongEntity;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceCardMusicManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceMusicManager;

import java.util.ArrayList;
import java.util.List;

public class CardMusicController {

    /**
     * Static; it is set only when the singleton is first created, and every call below goes to it.
     */
    private static BluetoothDeviceCardMusicManager cardMusicManager;

    private static CardMusicController instance;
    private String TAG = getClass().getSimpleName();

    public interface PlayListCallback {
        void onPlayListUpdated(List<BluetoothDeviceMusicSongEntity> playList, boolean isComplete);
    }

    private CardMusicController() {
    }

    /**
     * A null manager returns null without creating anything; once the instance exists, later calls
     * return it whatever manager they pass.
     */
    public static CardMusicController getInstance(BluetoothDeviceCardMusicManager instance) {
        if (instance == null) {
            return null;
        }
        if (CardMusicController.instance == null) {
            CardMusicController.instance = new CardMusicController();
            cardMusicManager = instance;
        }
        return CardMusicController.instance;
    }

    /**
     * The only message code that the handler acts on.
     */
    private static final int MSG_LOAD_MORE = 4;

    /**
     * 注册一个 内部中转的监听
     */
    public void registerListeners() {
        // Each call builds new forwarders and sets them on the manager, replacing the earlier
        // ones; cardMusicManager must be non-null here.
        loopModeForwarder = new BluetoothDeviceMusicManager.OnBluetoothDeviceMusicLoopModeChangedListener() {
            @Override
            public void onBluetoothDeviceMusicLoopModeChanged(int loopMode) {
                if (null != loopModeListener) {
                    loopModeListener.onBluetoothDeviceMusicLoopModeChanged(loopMode);
                }
            }
        };

        cardMusicManager.setOnBluetoothDeviceMusicLoopModeChangedListener(loopModeForwarder);

        playStateForwarder = new BluetoothDeviceMusicManager.OnBluetoothDeviceMusicPlayStateChangedListener() {
            @Override
            public void onBluetoothDeviceMusicPlayStateChanged(int playState) {
                if (null != playStateListener) {
                    playStateListener.onBluetoothDeviceMusicPlayStateChanged(playState);
                }
            }
        };

        cardMusicManager.setOnBluetoothDeviceMusicPlayStateChangedListener(playStateForwarder);

        songChangedForwarder = new BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongChangedListener() {
            @Override
            public void onBluetoothDeviceMusicSongChanged(BluetoothDeviceMusicSongEntity song) {
                if (null != songChangedListener) {
                    songChangedListener.onBluetoothDeviceMusicSongChanged(song);
                }
            }
        };

        cardMusicManager.setOnBluetoothDeviceMusicSongChangedListener(songChangedForwarder);
    }

    BluetoothDeviceMusicManager.OnBluetoothDeviceMusicPlayStateChangedListener playStateForwarder;
    BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongChangedListener songChangedForwarder;
    BluetoothDeviceMusicManager.OnBluetoothDeviceMusicLoopModeChangedListener loopModeForwarder;


    // 设置播放状态的监听器
    public void setPlayStateListener(BluetoothDeviceMusicManager.OnBluetoothDeviceMusicPlayStateChangedListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    public void setSongChangedListener(BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongChangedListener songChangedListener) {
        this.songChangedListener = songChangedListener;
    }

    public void setLoopModeListener(BluetoothDeviceMusicManager.OnBluetoothDeviceMusicLoopModeChangedListener loopModeListener) {
        this.loopModeListener = loopModeListener;
    }

    /**
     * Replaced by the setters above; while one is null, its forwarder drops the event.
     */
    BluetoothDeviceMusicManager.OnBluetoothDeviceMusicPlayStateChangedListener playStateListener;
    BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongChangedListener songChangedListener;
    BluetoothDeviceMusicManager.OnBluetoothDeviceMusicLoopModeChangedListener loopModeListener;

    /**
     * Returns 0 when there is no manager, and isReady in loadFileList treats 0 as not ready.
     */
    public int getSongSize() {
        if (null != cardMusicManager) {
            return cardMusicManager.getSongSize();
        }
        return 0;
    }

    // 选歌
    public void selectSong(int songIndex) {
        if (null != cardMusicManager) {
            cardMusicManager.select(songIndex);
        }
    }

    private PlayListCallback songListCallback;

    /**
     * 申请一批歌曲
     */
    public void requestSongList(int fromIndex, int songCount,
                                BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongListChangedListener listener) {
        LogUtils.logDebug(TAG, "getSongList()==mMusicManager=" + cardMusicManager);
        if (null != cardMusicManager) {
            // Without a manager nothing is requested, so the listener is never called and paging
            // stops.
            cardMusicManager.getSongList(fromIndex, songCount, listener);
        }
    }

    /**
     * 设置播放列表接口
     */
    public void setPlaylist(short[] indices) {
        if (null != cardMusicManager) {
            cardMusicManager.setPList(indices);
        }
    }

    /**
     * 获取当前歌曲信息
     */
    public BluetoothDeviceMusicSongEntity getCurrentSong() {
        if (null != cardMusicManager) {
            return cardMusicManager.getCurrentSong();
        }
        return null;
    }

    /**
     * 暂停播放
     */
    private void pausePlayback() {
        if (null != cardMusicManager) {
            cardMusicManager.pause();
        }
    }

    /**
     * 播放音乐
     */
    private void startPlayback() {
        if (null != cardMusicManager) {
            cardMusicManager.play();
        }
    }

    /**
     * 音乐控制 上一首
     */
    public void playPrevious() {
        if (null != cardMusicManager) {
            cardMusicManager.previous();
        }
    }

    /**
     * 音乐控制 下一首
     */
    public void playNext() {
        if (null != cardMusicManager) {
            cardMusicManager.next();
        }
    }

    /**
     * 播放状态为 1 时暂停，为 2 时播放
     */
    public void togglePlayPause() {
        if (getPlayState() == 1) {
            pausePlayback();
        } else if (getPlayState() == 2) {
            startPlayback();
        }
    }

    /**
     * 获取播放状态
     */
    public int getPlayState() {
        return cardMusicManager.getCurrentPlayState();
    }

    /**
     * 获取当前循环模式
     */
    public int getLoopMode() {
        return cardMusicManager.getCurrentLoopMode();
    }

    /**
     * 循环模式 轮询
     */

    private static int loopModeIndex = -1;

    /**
     * The values 0, 1 and 3 are the loop mode codes that cycleLoopMode reads and sends.
     */
    public static class PlayModes {
        public static final int LOOP_ALL = 0;
        public static final int LOOP_SINGLE = 1;
        public static final int LOOP_SHUFFLE = 3;

        public static int lastLoopCommand;
    }

    /**
     * 循环模式的轮询：0 -> 1 -> 3 -> 0
     */
    public void cycleLoopMode() {
        if (null != cardMusicManager) {
            int loopMode = getLoopMode();
            switch (loopMode) {

                case 0:
                    loopModeIndex = 1;
                    break;
                case 1:
                    loopModeIndex = 2;
                    break;
                case 3:
                    loopModeIndex = 0;
                    break;
            }
            // Trace: mode 0 sets the counter to 1 and then 2, which sends 1; mode 1 gives 3, which
            // sends 3; mode 3 gives 1, which sends 0. Any other mode leaves the previous counter
            // value and increments it, so a counter that was already 3 becomes 4 and nothing is
            // sent.
            loopModeIndex++;

            if (loopModeIndex <= 3) {
                switch (loopModeIndex) {
                    case 1:
                        cardMusicManager.setLoopMode(0);
                        break;
                    case 2:
                        cardMusicManager.setLoopMode(1);
                        break;
                    case 3:
                        cardMusicManager.setLoopMode(3);
                        break;
                }
            }
        }

    }

    /**
     * 查询文件
     */
    public void loadFileList() {
        LogUtils.logDebug(TAG, "getFileList()");
        // The task gets 500 and 10 as its second and third arguments; on success it posts
        // MSG_LOAD_MORE so that paging starts on the handler's thread.
        PollingTask pollingTask = new PollingTask(new PollingTask.PollCallback() {
            @Override
            public void onSuccess() {
                LogUtils.logDebug(TAG, "onPass()==getSongsize()=" + getSongSize());
                handler.sendEmptyMessage(MSG_LOAD_MORE);
            }

            @Override
            public void onFailure() {
                LogUtils.logDebug(TAG, "onFail()==getSongsize()=" + getSongSize());
            }

            @Override
            public boolean isReady() {
                LogUtils.logDebug(TAG, "check()==getSongsize()=" + getSongSize());
                // A song count of 0 means the card has not reported its songs yet.
                return getSongSize() != 0;
            }

        }, 500, 10);

        pollingTask.schedulePoll();
    }

    /**
     * Pages are appended here and loading never clears it, so clearPlayList must run before
     * reloading or new pages join the old entries.
     */
    private List<BluetoothDeviceMusicSongEntity> playList = new ArrayList<>();


    /**
     * A Handler created this way uses the Looper of the thread that constructs the controller, and
     * each page request runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_MORE:
                    loadMore();
                    break;
            }
        }
    };

    private BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongListChangedListener songListListener = new BluetoothDeviceMusicManager
            .OnBluetoothDeviceMusicSongListChangedListener() {

        @Override
        public void onBluetoothDeviceMusicSongListChanged(List<BluetoothDeviceMusicSongEntity> songEntityList) {
            // The page is appended and reported as partial, and the next page is posted through
            // the handler rather than requested from inside this callback.
            playList.addAll(songEntityList);
            LogUtils.logDebug(TAG, "onBluetoothDeviceMusicSongListChanged()==mPListentrySize=" + playList.size());
            songListCallback.onPlayListUpdated(playList, false);
            handler.sendEmptyMessage(MSG_LOAD_MORE);
        }

    };

    private static final int REQUEST_COUNT = 20;

    /**
     * 加载更多的播放列表
     */
    public void loadMore() {
        LogUtils.logDebug(TAG, "getMore");
        // With 45 songs the requests are (1, 20), (21, 20) and (41, 5), and then 45 equal to 45
        // reports complete. fromIndex is the current size plus 1, and a list longer than the song
        // count matches neither branch.
        if (playList.size() < getSongSize()) {
            int leftCount = getSongSize() - playList.size();
            int requestCount = leftCount >= REQUEST_COUNT ? REQUEST_COUNT : leftCount;
            requestSongList(playList.size() + 1, requestCount, songListListener);
        } else if (playList.size() == getSongSize()) {
            songListCallback.onPlayListUpdated(playList, true);
            pushPlaylistIndices();
        }
        LogUtils.logDebug(TAG, "getMore==mPlistentrylist=" + playList.size() + "getSongSize=" + getSongSize());
    }


    /**
     * 返回歌曲在播放列表中的位置，找不到时返回 0
     */
    public int indexOfSong(BluetoothDeviceMusicSongEntity songEntity){
        // A song that is not found and a null song both return 0, the same value as a match in the
        // first position.
        if(playList==null||songEntity==null) return 0;
        for(int i=0;i<playList.size();i++){
            if(playList.get(i).getIndex()==songEntity.getIndex()){
                return i;
            }
        }
        return 0;
    }

    /**
     * Each song index is cast to short, so an index above 32767 wraps to a negative value.
     */
    private void pushPlaylistIndices() {
        short[] indices = new short[playList.size()];
        for (int i = 0; i < playList.size(); i++) {
            indices[i] = (short) playList.get(i).getIndex();
        }
        this.setPlaylist(indices);
    }

    public List<BluetoothDeviceMusicSongEntity> getPlayList() {
        // Returns the live list itself, so later pages and clearPlayList change what callers hold.
        LogUtils.logDebug(TAG, "resetPListEntryList()");
        return playList;
    }

    public void clearPlayList(){
        playList.clear();
    }

    public void setPlayListCallback(PlayListCallback callback) {
        this.songListCallback = callback;
    }
}
