/*
 * Runs a second MediaPlayer-backed service for recordings. It is controlled by broadcasts whose
 * action names end in RECORD and reports with the same tag-suffixed status actions as the main
 * music service. onCreate wires the prepared, completion and error listeners, starts a 300 ms
 * progress-polling thread and registers RecordActionReceiver, which routes commands to play,
 * playFrom, pause, resume, seekTo and stopPlayback. It keeps no preparing flag, so isActive is
 * simply isPlaying, every source is prepared asynchronously without a proxy, and the sleep action
 * is received but ignored.
 */
package com.velvavio.babylisten.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import com.velvavio.babylisten.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class RecordMusicService extends Service implements MediaPlayer.OnBufferingUpdateListener {
    RecordActionReceiver receiver;
    private static final String LOG_TAG = "RecordMusicService";
    MediaPlayer player;
    Thread progressThread;
    String currentPath = "";
    /**
     * Suffix for the status actions this service sends. Each play request replaces it with its own
     * tag.
     */
    private String currentTag = "";


    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logDebug(LOG_TAG, "RecordMusicService onCreate ");
        player = new MediaPlayer();
        player.setOnBufferingUpdateListener(this);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // 从记录的位置开始播放
                if (seekPosition > 0 && seekPosition < mp.getDuration()) {
                    // Only offsets strictly between 0 and the duration are applied.
                    LogUtils.logDebug(LOG_TAG,
                            "playing from :" + new SimpleDateFormat("mm:ss").format(new Date(seekPosition)));
                    mp.seekTo(seekPosition);
                }
                // Reset so that a later plain play starts from zero.
                seekPosition = -1;
                // There is no paused check here. pause cannot mark a loading source, because
                // isActive stays false until playback starts, so every prepared source starts
                // playing.
                mp.start();
                Intent intent = new Intent("com.velvavio.action_play_music_start" + currentTag);
                intent.putExtra("duration", mp.getDuration());
                intent.putExtra("path", currentPath);
                sendBroadcast(intent);
            }
        });

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                int duration = player.getDuration();
                // Clears paused, and calls stop only if the player still counts as paused or
                // playing.
                stopPlayback();
                Intent intent = new Intent("com.velvavio.action_play_music_finsh" + currentTag);
                intent.putExtra("duration", duration);
                intent.putExtra("path", currentPath);
                sendBroadcast(intent);
                // Cleared only after the finish broadcast, so listeners receive the path that just
                // ended.
                currentPath = "";
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // No state changes here. Returning true keeps the completion listener from running
                // after the error.
                Intent intent = new Intent("com.velvavio.action_play_music_error" + currentTag);
                intent.putExtra("errorWhat", what);
                intent.putExtra("errorExtra", extra);
                intent.putExtra("path", currentPath);
                sendBroadcast(intent);
                return true;
            }
        });
        // Broadcasts position, duration and path every 300 ms while playing. The loop ends when
        // onDestroy interrupts it, or when any exception escapes into the catch.
        progressThread = new Thread() {

            @Override
            public void run() {
                try {
                    super.run();
                    while (!Thread.interrupted()) {
                        if (player.isPlaying()) {
                            int currentPosition = player.getCurrentPosition();
                            int duration = player.getDuration();
                            Intent intent = new Intent("com.velvavio.action_update_seekbar_progress" + currentTag);
                            intent.putExtra("current", currentPosition);
                            intent.putExtra("duration", duration);
                            intent.putExtra("path", currentPath);
                            sendBroadcast(intent);
                        }
                        TimeUnit.MILLISECONDS.sleep(300);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        progressThread.start();
        receiver = new RecordActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velvavio.action_music_playRECORD");
        filter.addAction("com.velvavio.action_pause_musicRECORD");
        filter.addAction("com.velvavio.action_seek_musicRECORD");
        filter.addAction("com.velvavio.action_stop_musicRECORD");
        filter.addAction("com.velvavio.action_resume_musicRECORD");
        filter.addAction("com.velvavio.action_music_play_fromRECORD");
        filter.addAction("com.velvavio.action_service_sleep");
        // From Android 13 the receiver is registered as not exported, so only this app's
        // broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // If the system kills the service, it is not recreated until something starts it again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it is driven only by broadcasts.
        return null;
    }

    @Override
    public void onDestroy() {
        LogUtils.logDebug(LOG_TAG, "MusicSevervice onDestroy ");
        // Stops only if the player is paused or playing, then interrupts polling and unregisters
        // the receiver before the player is released.
        if (paused || isActive()) {
            stopPlayback();
        }
        progressThread.interrupt();
        unregisterReceiver(receiver);
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /**
     * Each RECORD-suffixed action maps to one public method. The shared sleep action is matched
     * only so that it falls through untouched.
     */
    private class RecordActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.velvavio.action_music_playRECORD".equals(action)) {
                String url = intent.getStringExtra("url");
                String tag = intent.getStringExtra("tag");
                // A tag change is announced to the previous tag's listeners, here without a path
                // extra. For example, tag "A" followed by "B" sends the change-tag action ending
                // in "A". While the stored tag is null, no announcement is sent.
                if (currentTag != null && !currentTag.equals(tag)) {
                    Intent changetag = new Intent("com.velvavio.action_play_change_tag" + currentTag);
                    sendBroadcast(changetag);
                }
                LogUtils.logDebug(LOG_TAG, "MyReciever:" + url);
                currentTag = tag;
                play(url);
            } else if ("com.velvavio.action_pause_musicRECORD".equals(action)) {
                LogUtils.logDebug(LOG_TAG, "MusicSevervice MyReciever pause " + currentPath);
                pause();
            } else if ("com.velvavio.action_seek_musicRECORD".equals(action)) {
                int position = intent.getIntExtra("seekto", 0);
                seekTo(position);
            } else if ("com.velvavio.action_stop_musicRECORD".equals(action)) {
                stopPlayback();
            } else if ("com.velvavio.action_resume_musicRECORD".equals(action)) {
                resume();
            } else if ("com.velvavio.action_music_play_fromRECORD".equals(action)) {
                String url = intent.getStringExtra("url");
                int position = intent.getIntExtra("pos", 0);
                String tag = intent.getStringExtra("tag");
                if (currentTag != null && !currentTag.equals(tag)) {
                    Intent changetag = new Intent("com.velvavio.action_play_change_tag" + currentTag);
                    sendBroadcast(changetag);
                }
                currentTag = tag;
                playFrom(url, position);
            } else if ("com.velvavio.action_service_sleep".equals(action)) {
                // 睡眠广播在此不做处理
            }
        }
    }

    /**
     * Sends the action as given, without the tag suffix, with the current path as its only extra.
     */
    public void sendPathBroadcast(String aciton) {
        Intent intent = new Intent(aciton);
        intent.putExtra("path", currentPath);
        sendBroadcast(intent);
    }

    /**
     * Returns 0 unless the player is paused or playing. It is also 0 while a source is loading,
     * because isActive is false then.
     */
    public int getDuration() {
        if (!paused && !isActive()) {
            return 0;
        }
        return player.getDuration();
    }

    /**
     * The playing broadcast goes out on every call, but start is only issued after a pause.
     */
    public void resume() {
        sendPathBroadcast("com.velvavio.action_record_player_playing");
        if (paused) {
            LogUtils.logDebug(LOG_TAG, "continue play " + currentPath);
            paused = false;
            player.start();
        }
    }

    /**
     * Set only when pause reached a playing player. Cleared by resume, stopPlayback and play.
     */
    boolean paused;

    /**
     * Only a playing player counts. Paused, loading, completed and released players all give
     * false.
     */
    public Boolean isActive() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * Calls stop only when paused or playing, and clears paused in every case.
     */
    public void stopPlayback() {
        if (paused || isActive()) {
            player.stop();
        }
        paused = false;
    }

    /**
     * Start offset in milliseconds for the next onPrepared. It is set only for positive positions,
     * and onPrepared resets it to -1.
     */
    int seekPosition;

    /**
     * While the same path is playing, this only seeks. Because isActive excludes the paused state,
     * the same path while paused is reloaded through play and started from pos.
     */
    public void playFrom(String path, int pos) {
        sendPathBroadcast("com.velvavio.action_record_player_playing");
        if (path != null) {
            // 已激活 并且播放地址相同 设置播放位置
            if (path.equals(currentPath) && isActive()) {
                seekTo(pos);
                return;
            }
            // 记录需要查找的播放位置
            if (pos > 0) {
                seekPosition = pos;
            }
            play(path);
        }
    }

    /**
     * Always prepares asynchronously, and onPrepared starts the player. On failure, the error
     * broadcast carries only the path, with no errorWhat.
     */
    public void play(String path) {
        sendPathBroadcast("com.velvavio.action_record_player_playing");
        if (path == null) {
            return;
        }
        if (isActive() || paused) {
            stopPlayback();
        }
        try {
            currentPath = path;

            LogUtils.logDebug(LOG_TAG, "play " + currentPath);
            paused = false;
            // reset returns the player to idle, which setDataSource requires.
            player.reset();
            player.setDataSource(currentPath);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent("com.velvavio.action_play_music_error" + currentTag);
            intent.putExtra("path", currentPath);
            sendBroadcast(intent);
        }
    }

    public void seekTo(int msec) {
        LogUtils.logDebug(LOG_TAG, "MusicSevervice seekto: " + new SimpleDateFormat("mm:ss").format(new Date(msec)));
        // The position is in milliseconds and goes straight to the player, with no state check.
        player.seekTo(msec);
    }

    /**
     * Logs every call but acts only on a playing player, and sends no pause broadcast.
     */
    public void pause() {
        LogUtils.logDebug(LOG_TAG, "pause " + currentPath);
        if (isActive()) {
            paused = true;
            player.pause();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Percent values above 100 are dropped. The broadcast carries the percent without a path.
        if (percent <= 100) {
            Intent intent = new Intent("com.velvavio.action_update_buffer_grogress" + currentTag);
            intent.putExtra("percent", percent);
            sendBroadcast(intent);
            LogUtils.logDebug(LOG_TAG, "MusicSevervice onBufferingUpdate:正在缓冲 ：" + percent);
        }
    }

}
