/*
 * Tracks playback state locally and controls a separate playback service only through broadcast
 * intents. Each command (play, playFrom, resume, pause, seekTo, stop) sends an action string with
 * the url, tag or position as extras, and sets playState right away without waiting for a reply.
 * onReceive takes the service's replies and matches action names suffixed with the tag saved by
 * the last play or playFrom, so replies carrying another tag are ignored. playUrl and playState
 * together decide whether playFrom and playOrResume seek or resume the current track or start a
 * new one. This class registers no receiver, so callers must pass incoming broadcasts to
 * onReceive.
 */
package com.velvavio.babylisten.service;

import android.content.Context;
import android.content.Intent;

import com.velvavio.babylisten.utils.LogUtils;

/**
 * 播放音乐管理类
 */
public class MusicServiceManager2 {

    //播放状态：0 播放，1 暂停，2 停止
    int playState = 2;

    /**
     * Length from the service's start broadcast ("duration" extra); stays 0 until such a broadcast
     * is matched.
     */
    int duration = 0;

    /**
     * Last progress value from the seekbar-progress broadcast ("current" extra); defaults to 0
     * when the extra is absent.
     */
    int currentPosition = 0;

    private final String TAG = "MusicServiceManager";

    /**
     * Stored exactly as passed and used to send every broadcast; RecordMusicServiceManager stores
     * the application context instead.
     */
    Context context;

    //上一个播放地址，用于seekto使用
    public String playUrl = "";

    //是否正在播放
    public boolean isPlaying() {
        return playState == 0;
    }

    //是否正在暂停
    public boolean isPaused() {
        return playState == 1;
    }

    //是否正在播放当前地址
    public boolean isPlayingUrl(String url) {
        boolean isPlaying = false;
        // Matches only while the state is playing, so the same url in a paused or stopped state
        // returns false here.
        if (playUrl != null && isPlaying()) {
            isPlaying = playUrl.equals(url);
        }
        return isPlaying;
    }

    //是否暂停在当前地址
    public boolean isPausedUrl(String url) {
        boolean isPaused = false;
        if (playUrl != null && isPaused()) {
            isPaused = playUrl.equals(url);
        }
        return isPaused;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public int getDuration() {
        return duration;
    }

    public int getPlayState() {
        return playState;
    }

    /**
     * May be null; onPlayStarted fires only from play and onPaused only from pause, never from
     * playFrom or resume.
     */
    public PlaybackListener listener;

    public interface PlaybackListener {
        void onPlayStarted();

        void onPaused();
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public MusicServiceManager2(Context context) {
        this.context = context;
    }

    /**
     * Returns false without changing state when path or tag is null; otherwise marks the state as
     * playing before the service confirms anything.
     */
    public Boolean play(String path, String tag) {
        LogUtils.logDebug(TAG + "播放地址：:" + path + ",tag = " + tag);
        if (path == null || tag == null) {
            LogUtils.logDebug(TAG, "check param failed !" + "path:" + path + "tag:" + tag);
            return false;
        }
        //发送命令给播放服务
        playState = 0;
        Intent intent = new Intent("com.velvavio.action_music_play");

        intent.putExtra("url", path);
        intent.putExtra("tag", tag);
        context.sendBroadcast(intent);
        LogUtils.logDebug(TAG + "向service发送播放指令");
        playUrl = path;
        // The tag saved here becomes the suffix that onReceive needs on every reply action.
        this.tag = tag;
        if (listener != null) {
            listener.onPlayStarted();
        }
        return true;
    }

    /**
     * Example: playUrl "a" is paused and playFrom("a", 3000, t) runs: it seeks to 3000, resumes
     * and returns true. playFrom("b", 3000, t) sends play_from instead, sets playUrl to "b" and
     * returns false even though playback was requested.
     */
    public Boolean playFrom(String path, int pos, String tag) {
        LogUtils.logDebug(TAG + "从指定位置开始播放");
        if (path == null || pos < 0) {
            return false;
        }
        //检查是否正在播放之前的歌曲
        if (isPlayingUrl(path) || isPausedUrl(path)) {
            LogUtils.logDebug(TAG + "还是播放之前的歌曲");
            // The seek has to come first, because seekTo only sends while the state is playing or
            // paused. The state is still one of those here.
            seekTo(pos);
            resume();
            return true;
        }
        LogUtils.logDebug(TAG + "播放新歌曲");
        Intent intent = new Intent("com.velvavio.action_music_play_from");
        intent.putExtra("url", path);
        intent.putExtra("pos", pos);
        intent.putExtra("tag", tag);
        this.tag = tag;
        context.sendBroadcast(intent);
        playUrl = path;
        playState = 0;

        return false;
    }


    /**
     * Starts as "", so before any play the reply actions match without a suffix.
     */
    String tag = "";

    /**
     * Returns true only when the url is already playing. A resume, a new play and a null url all
     * return false.
     */
    public Boolean playOrResume(String url, String tag) {
        if (url != null) {
            //检查是不是正在播放
            if (isPlayingUrl(url)) {
                LogUtils.logDebug(TAG + "----正在播放，不做处理");
                return true;
            } else if (isPausedUrl(url)) {
                LogUtils.logDebug(TAG + "----从暂停中恢复播放");
                resume();
            } else {
                LogUtils.logDebug(TAG + "---播放新歌曲");
                play(url, tag);
            }
        }
        return false;
    }


    //处理播放服务发来的广播
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.logDebug(TAG + "onReceive: action = " + action);
        // Finish and error both set stopped. Start sets playing and reads duration, progress
        // stores the position, and tag-change and stop replies call pause, which acts only while
        // playing and then sends a pause command back.
        if (("com.velvavio.action_play_music_finsh" + tag).equals(action)) {
            LogUtils.logDebug(TAG + "ACTION_PLAY_MUSIC_FINISH" + tag);
            playState = 2;
        } else if (("com.velvavio.action_play_music_start" + tag).equals(action)) {//处理播放时间
            playState = 0;
            duration = intent.getIntExtra("duration", 0);
        } else if (("com.velvavio.action_play_music_error" + tag).equals(action)) {
            playState = 2;
        } else if (("com.velvavio.action_update_seekbar_progress" + tag).equals(action)) {//处理进度条时间
            currentPosition = intent.getIntExtra("current", 0);
        } else if (("com.velvavio.action_play_change_tag" + tag).equals(action)) {
            LogUtils.logDebug(TAG + "ACTION_PLAY_TAG_CHANGE--" + tag);
            pause();
        } else if (("com.velvavio.action_play_music_stop" + tag).equals(action)) {
            LogUtils.logDebug(TAG + "ACTION_PLAY_MUSIC_STOP--" + tag);
            pause();
        }
    }


    //停止播放音乐
    public void stop() {
        // The state is set before the broadcast, and no listener is notified. playUrl is kept, but
        // isPlayingUrl becomes false, so a later playOrResume on the same url starts a new play.
        playState = 2;
        Intent intent = new Intent("com.velvavio.action_stop_music");
        context.sendBroadcast(intent);
    }

    //暂停播放音乐
    public void pause() {
        // When paused or stopped this sends nothing and does not notify the listener.
        if (isPlaying()) {
            LogUtils.logDebug(TAG + "Pause()");
            playState = 1;
            Intent intent = new Intent("com.velvavio.action_pause_music");
            context.sendBroadcast(intent);
            if (listener != null) {
                listener.onPaused();
            }
        }
    }

    //从暂停恢复播放
    public void resume() {
        // Has no state check, so it broadcasts resume and sets playing even from the stopped
        // state.
        Intent intent = new Intent("com.velvavio.action_resume_music");
        context.sendBroadcast(intent);
        playState = 0;
    }

    //跳到指定位置播放
    public void seekTo(int sk) {
        // When stopped the seek is dropped silently, with no broadcast.
        if (isPlaying() || isPaused()) {
            LogUtils.logDebug(TAG + "seekTo(int seekto)");
            Intent intent = new Intent("com.velvavio.action_seek_music");
            intent.putExtra("seekto", sk);
            context.sendBroadcast(intent);
        }
    }
}
