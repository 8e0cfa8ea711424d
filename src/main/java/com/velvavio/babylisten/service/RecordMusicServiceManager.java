/*
 * Runs the same broadcast-driven playback control as MusicServiceManager2, but each outgoing
 * command action ends in "RECORD", so it reaches a separate player. Replies are still matched by
 * the saved tag only. onReceive handles only finish, start, error and progress, and there is no
 * listener. Otherwise, playUrl and playState decide between seeking or resuming the current url
 * and starting a new one, as in the other manager.
 */
package com.velvavio.babylisten.service;

import android.content.Context;
import android.content.Intent;

import com.velvavio.babylisten.utils.LogUtils;

/**
 * 播放音乐管理类，广播动作带RECORD后缀
 */
public class RecordMusicServiceManager {


    //播放状态：0 播放，1 暂停，2 停止
    int playState = 2;

    int duration = 0;

    int currentPosition = 0;

    /**
     * Same log tag as MusicServiceManager2, so log lines from the two managers look the same.
     */
    private final String TAG = "MusicServiceManager";

    Context context;

    //上一个播放地址，用于seekto使用
    public String playUrl = "";

    //是否正在播放
    public boolean isPlaying() {
        return playState == 0;
    }

    //是否正在播放当前地址
    public boolean isPlayingUrl(String url) {
        boolean isPlaying = false;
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

    public RecordMusicServiceManager(Context context) {
        // Keeps the application context, so the manager does not hold on to the Activity or
        // Service that created it.
        this.context = context.getApplicationContext();
    }

    /**
     * A null path or tag returns false and leaves the state as it is. Otherwise the state becomes
     * playing before the service replies.
     */
    public Boolean play(String path, String tag) {
        LogUtils.logDebug(TAG, "player Play :" + path);
        if (path == null || tag == null) {
            LogUtils.logDebug(TAG, "check param failed !" + "path:" + path + "tag:" + tag);
            return false;
        }
        //发送命令给播放服务

        playState = 0;
        Intent intent = new Intent("com.velvavio.action_music_playRECORD");
        intent.putExtra("url", path);
        intent.putExtra("tag", tag);
        context.sendBroadcast(intent);

        playUrl = path;
        this.tag = tag;

        return true;
    }

    public boolean isPaused() {
        return playState == 1;
    }

    /**
     * Same url while playing or paused: it seeks, resumes and returns true. A new url sends
     * play_fromRECORD with the position and returns false.
     */
    public Boolean playFrom(String path, int pos, String tag) {
        if (path == null || pos < 0) {
            return false;
        }
        //检查是否正在播放之前的歌曲
        if (isPlayingUrl(path) || isPausedUrl(path)) {
            //如果是之前的歌曲,则直接seek
            seekTo(pos);
            resume();
            return true;
        }
        Intent intent = new Intent("com.velvavio.action_music_play_fromRECORD");
        intent.putExtra("url", path);
        intent.putExtra("pos", pos);
        intent.putExtra("tag", tag);
        this.tag = tag;
        context.sendBroadcast(intent);

        playUrl = path;
        playState = 0;

        return false;
    }


    String tag = "";

    /**
     * Returns true only when the url is already playing. A resume, a new play or a null url
     * returns false.
     */
    public Boolean playOrResume(String url, String tag) {
        if (url != null) {
            //检查是不是正在播放
            if (isPlayingUrl(url)) {
                return true;
            } else if (isPausedUrl(url)) {
                resume();
                //从暂停中恢复播放
            } else {
                play(url, tag);
                //播放新歌曲
            }
        }
        return false;
    }


    //处理播放服务发来的广播
    public void onReceive(Context context, Intent intent) {
        // Reply actions are the shared names plus the tag, without the RECORD suffix. Tag-change
        // and stop replies are not handled here.
        String action = intent.getAction();
        if (("com.velvavio.action_play_music_finsh" + tag).equals(action)) {
            playState = 2;
        } else if (("com.velvavio.action_play_music_start" + tag).equals(action)) {
            playState = 0;
            duration = intent.getIntExtra("duration", 0);
        } else if (("com.velvavio.action_play_music_error" + tag).equals(action)) {
            playState = 2;
        } else if (("com.velvavio.action_update_seekbar_progress" + tag).equals(action)) {
            currentPosition = intent.getIntExtra("current", 0);
        }
    }


    //停止播放音乐
    public void stop() {
        // playState becomes stopped, so isPlaying reports false right after stop.
        Intent intent = new Intent("com.velvavio.action_stop_musicRECORD");
        // The broadcast goes out before the state changes, the reverse of
        // MusicServiceManager2.stop. Both end in the stopped state.
        context.sendBroadcast(intent);
        playState = 2;
    }

    //暂停播放音乐
    public void pause() {
        // Has no effect unless the state is playing.
        if (isPlaying()) {
            playState = 1;
            Intent intent = new Intent("com.velvavio.action_pause_musicRECORD");
            context.sendBroadcast(intent);
        }
    }

    //从暂停恢复播放
    public void resume() {
        // Has no state check, so resume is sent and the state set to playing even after stop.
        Intent intent = new Intent("com.velvavio.action_resume_musicRECORD");
        context.sendBroadcast(intent);
        playState = 0;
    }

    //跳到指定位置播放
    public void seekTo(int sk) {
        // Seeks are dropped while stopped.
        if (isPlaying() || isPaused()) {
            Intent intent = new Intent("com.velvavio.action_seek_musicRECORD");
            intent.putExtra("seekto", sk);
            context.sendBroadcast(intent);
        }
    }
}
