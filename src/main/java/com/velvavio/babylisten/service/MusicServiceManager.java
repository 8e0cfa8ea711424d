/*
 * Keeps a client-side view of playback and issues commands as broadcasts whose action names end in
 * FM. The command methods update playState and currentPath at once, without waiting for any
 * confirmation. handleBroadcast, which the owner must call with each received intent, later
 * corrects playState, duration and position from status broadcasts whose action names end in the
 * current tag. isPlayingPath and isPausedPath combine playState and currentPath to decide between
 * starting, seeking and resuming.
 */
package com.velvavio.babylisten.service;

import android.content.Context;
import android.content.Intent;

import com.velvavio.babylisten.utils.LogUtils;

public class MusicServiceManager {

    private final String logTag = "MusicServiceManager";
    Context context;
    public String currentPath = "";
    // 0 正在播放
    // 1 暂停
    // 2 停止
    int playState = 2;
    // 文件时长
    int duration = 0;
    // 播放进度
    int position = 0;

    /**
     * Set by play and playFrom. handleBroadcast ignores status actions that end in a different
     * tag.
     */
    String currentTag = "";

    public String getCurrentPath() {
        return currentPath;
    }

    public int getDuration() {
        return duration;
    }

    public MusicServiceManager(Context context) {
        super();
        this.context = context;
    }

    /**
     * For example, with currentTag "A", the start action ending in "A" sets the state to playing
     * and stores its duration, while the same action ending in "B" is ignored. The finish and
     * error actions both return the state to stopped.
     */
    public void handleBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if (("com.velvavio.action_play_music_finsh" + currentTag).equals(action)) {
            playState = 2;
        } else if (("com.velvavio.action_play_music_start" + currentTag).equals(action)) {
            playState = 0;
            duration = intent.getIntExtra("duration", 0);
        } else if (("com.velvavio.action_play_music_error" + currentTag).equals(action)) {
            playState = 2;
        } else if (("com.velvavio.action_update_seekbar_progress" + currentTag).equals(action)) {
            position = intent.getIntExtra("current", 0);
        }
    }

    public boolean isPlaying() {
        return playState == 0;
    }

    public boolean isPlayingPath(String path) {

        if (currentPath != null && isPlaying()) {
            return currentPath.equals(path);
        }
        return false;
    }

    public boolean isPausedPath(String path) {

        if (currentPath != null && isPaused()) {
            return currentPath.equals(path);
        }
        return false;
    }

    public boolean isPaused() {
        return playState == 1;
    }

    /**
     * Rejects a null path or tag. Otherwise it marks the state as playing before anything has
     * reported back.
     */
    public Boolean play(String path, String tag) {
        LogUtils.logDebug(logTag, "player Play :" + path);
        if (path == null || tag == null) {
            LogUtils.logDebug(logTag, "check param failed !path:" + path + "tag:" + tag);
            return false;
        }
        playState = 0;
        Intent intent = new Intent("com.velvavio.action_music_playFM");
        intent.putExtra("url", path);
        intent.putExtra("tag", tag);
        context.sendBroadcast(intent);
        currentPath = path;
        currentTag = tag;
        return true;
    }

    public Boolean playFrom(String path, int pos, String tag) {
        if (path == null || pos < 0) {
            return false;
        }
        // For the path already playing or paused, it seeks, resumes and returns true. A new path
        // is sent as a play-from request and returns false even though it was started. Unlike
        // play, a null tag is passed through here.
        if (isPlayingPath(path) || isPausedPath(path)) {
            seekTo(pos);
            resume();
            return true;
        }
        Intent intent = new Intent("com.velvavio.action_music_play_fromFM");
        intent.putExtra("url", path);
        intent.putExtra("pos", pos);
        intent.putExtra("tag", tag);
        currentTag = tag;
        context.sendBroadcast(intent);
        currentPath = path;
        playState = 0;
        return false;
    }

    /**
     * Returns true only when the path was already playing. Starting or resuming it returns false.
     */
    public Boolean playOrResume(String path, String tag) {
        if (path == null) {
            return false;
        }

        if (isPlayingPath(path)) {
            return true;
        }
        if (isPausedPath(path)) {
            resume();
        } else {
            play(path, tag);
        }
        return false;
    }

    public void stop() {
        Intent intent = new Intent("com.velvavio.action_stop_musicFM");
        context.sendBroadcast(intent);
        playState = 2;
    }

    /**
     * Has no effect unless the state is playing.
     */
    public void pause() {
        if (isPlaying()) {
            playState = 1;
            Intent intent = new Intent("com.velvavio.action_pause_musicFM");
            context.sendBroadcast(intent);
        }
    }

    public void seekTo(int pos) {
        // Dropped while stopped.
        if (isPlaying() || isPaused()) {
            Intent intent = new Intent("com.velvavio.action_seek_musicFM");
            intent.putExtra("seekto", pos);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Sent whatever the state, and always marks the state as playing.
     */
    public void resume() {
        Intent intent = new Intent("com.velvavio.action_resume_musicFM");
        context.sendBroadcast(intent);
        playState = 0;
    }
}
