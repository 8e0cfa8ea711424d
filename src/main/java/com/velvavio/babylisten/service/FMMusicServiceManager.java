/*
 * Tracks music playback state on the caller's side and drives a separate player by sending
 * broadcast Intents. Play, PlayFrom, Pause, SeekTo and Resume send commands and update state,
 * mPlayingPath and mTag at once, without waiting for a reply. Events coming back go through
 * onReceive, which only recognises actions equal to a fixed prefix plus the current mTag; it moves
 * state to Playing or Stopped and records duration and position.
 */
package com.velvavio.babylisten.service;

import android.content.Context;
import android.content.Intent;

import com.velvavio.babylisten.utils.LogUtils;

public class FMMusicServiceManager {
    private final String TAG = "MusicServiceManager";
    Context mContext;
    public String mPlayingPath = "";
    /**
     * Starts as Stopped; Stop leaves it alone, so it only returns to Stopped through a finish or
     * error event in onReceive.
     */
    int state = Stopped;
    int mDuration = 0;
    int mCurrent = 0;
    /**
     * Suffix for recognised event actions: after Play(path, "fm") only actions such as the start
     * action followed by "fm" match.
     */
    String mTag = "";

    public String getPath(){
        return mPlayingPath;
    }

    public FMMusicServiceManager(Context context){
        mContext = context;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(("com.velvavio.action_play_music_finsh"+mTag).equals(action)){
            state = Stopped;
        } else if (("com.velvavio.action_play_music_start"+mTag).equals(action)) {
            state = Playing;
            // Until the first start event arrives, GetDuration returns 0.
            mDuration = intent.getIntExtra("duration", 0);
        } else if (("com.velvavio.action_play_music_error"+mTag).equals(action)) {
            state = Stopped;
        } else if (("com.velvavio.action_update_seekbar_progress"+mTag).equals(action)) {
            mCurrent = intent.getIntExtra("current", 0);
        }


    }
    static final int Playing = 0;
    static final int Paused = 1;
    static final int Stopped = 2;
    public boolean IsPlaying(){
        return state == Playing;
    }
    public boolean isPlayingPath(String path) {
        if(mPlayingPath != null && IsPlaying()){
            return mPlayingPath.equals(path);
        }
        return false;
    }
    public boolean isPausedPath(String path) {
        if(mPlayingPath != null && IsPaused()){
            return mPlayingPath.equals(path);
        }
        return false;
    }

    public boolean IsPaused(){
        return state == Paused;
    }
    public int GetDuration(){
        return mDuration;
    }

    public Boolean Play(String path, String tag){
        LogUtils.logDebug(TAG, "player Play :" +path);
        if (path == null || tag == null) {
            LogUtils.logDebug(TAG, "check param failed !path:" + path + "tag:"+tag);
            return false;
        }
        // State becomes Playing before the player confirms anything; a later error event sets it
        // back to Stopped.
        state = Playing;
        Intent intent = new Intent("com.velvavio.action_music_playFM");
        intent.putExtra("url", path);
        intent.putExtra("tag", tag);
        mContext.sendBroadcast(intent);
        mPlayingPath = path;
        mTag = tag;
        return true;
    }

    public Boolean PlayFrom(String path, int pos, String tag){
        if (path == null || pos < 0) {
            return false;
        }
        // For the path already loaded, seek first, while state is still Playing or Paused so
        // SeekTo's guard passes, then resume; only this branch returns true, and a fresh start
        // returns false.
        if (isPlayingPath(path) || isPausedPath(path)) {
            SeekTo(pos);
            Resume();
            return true;
        }
        Intent intent = new Intent("com.velvavio.action_music_play_fromFM");
        intent.putExtra("url", path);
        intent.putExtra("pos", pos);
        intent.putExtra("tag", tag);
        mTag = tag;
        mContext.sendBroadcast(intent);
        mPlayingPath = path;
        state = Playing;
        return false;
    }

    public Boolean PlayOrResume(String path, String tag){
        if (path == null) {
            return false;
        }
        // Returns true only when the same path is already playing; resuming or starting new
        // playback both return false.
        if (isPlayingPath(path)) {
            return true;
        }
        if (isPausedPath(path)) {
            Resume();
        } else {
            Play(path,tag);
        }
        return false;
    }

    public void Stop(){
        Intent intent = new Intent("com.velvavio.action_stop_musicFM");
        mContext.sendBroadcast(intent);
    }
    public void Pause(){

        if (IsPlaying()) {
            state = Paused;
            Intent intent = new Intent("com.velvavio.action_pause_musicFM");
            mContext.sendBroadcast(intent);
        }
    }

    public void SeekTo(int seekto)
    {
        // Seek requests are dropped while state is Stopped.
        if (IsPlaying() || IsPaused()) {
            Intent intent = new Intent("com.velvavio.action_seek_musicFM");
            intent.putExtra("seekto", seekto);
            mContext.sendBroadcast(intent);
        }

    }

    public void Resume(){
        Intent intent = new Intent("com.velvavio.action_resume_musicFM");
        mContext.sendBroadcast(intent);
        state = Playing;
    }

}
