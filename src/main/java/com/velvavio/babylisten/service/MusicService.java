/*
 * Plays one audio source at a time in a background service that is driven entirely by broadcasts.
 * onCreate builds the MediaPlayer and its listeners, starts a progress-polling thread and
 * registers MusicActionReceiver. The receiver turns each incoming command action into a call to
 * play, playFrom, pause, resume, seekTo, stopPlayback or the sleep countdown. Status goes back out
 * as broadcasts whose action names end with currentTag, and most of them carry the path in use.
 * The paused and preparing flags, together with player.isPlaying(), decide what each command does,
 * and seekPosition carries a requested start offset from playFrom into onPrepared.
 */
package com.velvavio.babylisten.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.constants.AppConstants;
import com.velvavio.babylisten.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class MusicService extends Service implements MediaPlayer.OnBufferingUpdateListener {
    MusicActionReceiver receiver;
    private static final String LOG_TAG = "MusicService";
    /**
     * Suffix appended to the status actions this service sends, so only listeners registered for
     * that tag receive them. It is static, so every instance shares it and other classes can read
     * it. Each play request replaces it with its own tag.
     */
    public static String currentTag = "";
    MediaPlayer player;
    Thread progressThread;
    /**
     * Source of the current playback. play sets it before preparing, and completion clears it to
     * empty. It is attached as the path extra to status broadcasts.
     */
    String currentPath = "";
    /**
     * 缓冲中
     **/
    private boolean buffering = false;
    // 倒计时
    private static final int SLEEP_MSG = 1;
    /**
     * Seconds left before the sleep timeout. The sleep action sets it to currentLevel * 60, and
     * each SLEEP_MSG lowers it by one.
     */
    private int sleepCountdown;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the service. Each SLEEP_MSG either fires the timeout at zero or decrements the count and
     * reschedules itself one second later. For a level of 5 the count starts at 300, so the
     * timeout fires on the 301st message, about 301 seconds after the sleep action.
     */
    public Handler sleepHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SLEEP_MSG:
                    if (sleepCountdown == 0) {
                        handleSleepTimeout();
                    } else {
                        sleepCountdown--;
                        sleepHandler.sendEmptyMessageDelayed(SLEEP_MSG, 1000);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logDebug(LOG_TAG, "MusicSevervice onCreate ");
        // One player is reused for every source: play resets it instead of creating a new one, and
        // only onDestroy releases it.
        player = new MediaPlayer();
        player.setOnBufferingUpdateListener(this);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                LogUtils.logDebug(LOG_TAG, "prepared  :" + paused + " path:" + currentPath);
                // Preparation is over, so from here isActive depends on isPlaying alone.
                preparing = false;
                // A pause that arrived while preparing only set paused. Returning here leaves the
                // prepared player unstarted until resume calls start.
                if (paused) {
                    return;
                }
                // 从记录的位置开始播放
                if (seekPosition > 0 && seekPosition < mp.getDuration()) {
                    LogUtils.logDebug(LOG_TAG,
                            "playing from :" + new SimpleDateFormat("mm:ss").format(new Date(seekPosition)));
                    // Only offsets strictly between 0 and the duration are applied. A requested
                    // 90000 ms on a 60000 ms track therefore starts from the beginning.
                    mp.seekTo(seekPosition);
                }
                // Clearing the offset stops a later plain play from reusing it.
                seekPosition = -1;
                mp.start();
                // The duration is reported here because it is only known once the source is
                // prepared.
                Intent intent = new Intent("com.velvavio.action_play_music_start" + currentTag);
                intent.putExtra("duration", mp.getDuration());
                intent.putExtra("path", currentPath);
                sendBroadcast(intent);
            }
        });

        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The buffering flag makes each start and end broadcast go out once per stall,
                // even if the player repeats the same info code.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    // 开启缓冲
                    if (!buffering) {
                        Intent intent = new Intent("com.velvavio.action_media_info_buffering_start" + currentTag);
                        sendBroadcast(intent);
                        buffering = true;
                    }
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    // 缓冲完成
                    if (buffering) {
                        Intent intent = new Intent("com.velvavio.action_media_info_buffering_end" + currentTag);
                        sendBroadcast(intent);
                        buffering = false;
                    }
                }
                return true;
            }
        });

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                int duration = player.getDuration();
                Intent intent = new Intent("com.velvavio.action_play_music_finsh" + currentTag);
                intent.putExtra("duration", duration);
                intent.putExtra("path", currentPath);
                sendBroadcast(intent);
                // Cleared only after the broadcast, so listeners receive the path that just ended.
                // Later path broadcasts carry an empty string until the next play.
                currentPath = "";

                LogUtils.logDebug("MusicService发送播放完成的广播 + tag" + currentTag);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.logError(LOG_TAG, "onError:what " + what + "extra " + extra + "path :" + currentPath);
                // Clearing preparing makes isActive report false for a source that failed to load.
                preparing = false;
                Intent intent = new Intent("com.velvavio.action_play_music_error" + currentTag);
                intent.putExtra("errorWhat", what);
                intent.putExtra("errorExtra", extra);
                intent.putExtra("path", currentPath);
                sendBroadcast(intent);
                // Returning true tells MediaPlayer the error was handled, so the completion
                // listener is not called after it.
                return true;
            }
        });
        // Polls every 300 ms for the service's lifetime. While the player is playing, it
        // broadcasts the position, duration and path for progress display. It stops when onDestroy
        // interrupts it: either the interrupted check ends the loop, or the sleep throws
        // InterruptedException, which the catch absorbs. Any other exception also ends polling for
        // good.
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
        receiver = new MusicActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velvavio.action_music_play");
        filter.addAction("com.velvavio.action_pause_music");
        filter.addAction("com.velvavio.action_seek_music");
        filter.addAction("com.velvavio.action_stop_music");
        filter.addAction("com.velvavio.action_resume_music");
        filter.addAction("com.velvavio.action_music_play_from");
        filter.addAction("com.velvavio.action_service_sleep");
        // From Android 13 the receiver is registered as not exported, so only broadcasts from this
        // app reach it. Older versions register it without that flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY means that if the system kills the service, it is not recreated until
        // something starts it again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is controlled only through
        // broadcasts.
        return null;
    }

    @Override
    public void onDestroy() {
        LogUtils.logDebug(LOG_TAG, "MusicSevervice onDestroy ");
        // Pending sleep messages are dropped first, so a countdown cannot call pause after the
        // player is released.
        sleepHandler.removeCallbacksAndMessages(null);
        if (paused || isActive()) {
            stopPlayback();
        }
        // Interrupts the polling thread before the player is released and set to null.
        progressThread.interrupt();
        unregisterReceiver(receiver);
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /**
     * Maps each command action to the matching method. A missing int extra falls back to 0 and a
     * missing string to null. A null url makes play and playFrom stop right after their playing
     * broadcast.
     */
    private class MusicActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.velvavio.action_music_play".equals(action)) {
                String url = intent.getStringExtra("url");
                String tag = intent.getStringExtra("tag");
                LogUtils.logDebug(LOG_TAG + "ACTION_PLAY_MUSIC :tag = " + tag + ",currentTag = " + currentTag);
                // When the requester's tag differs from the current one, the old tag's listeners
                // get a change-tag broadcast carrying the current path. For example, current tag
                // "A" and new tag "B" sends the change-tag action ending in "A". A null tag is
                // stored as is, and while currentTag is null no change-tag broadcast is sent.
                if (currentTag != null && !currentTag.equals(tag)) {
                    sendPathBroadcast("com.velvavio.action_play_change_tag" + currentTag);
                }
                LogUtils.logDebug(LOG_TAG + "ACTION_PLAY_MUSIC :" + url);
                currentTag = tag;
                play(url);
            } else if ("com.velvavio.action_pause_music".equals(action)) {
                LogUtils.logDebug(LOG_TAG + "ACTION_PAUSE_MUSIC :" + currentPath);
                pause();
            } else if ("com.velvavio.action_seek_music".equals(action)) {
                int position = intent.getIntExtra("seekto", 0);
                LogUtils.logDebug(LOG_TAG + "ACTION_SEEK_MUSIC position :" + position);
                seekTo(position);
            } else if ("com.velvavio.action_stop_music".equals(action)) {
                stopPlayback();
            } else if ("com.velvavio.action_resume_music".equals(action)) {
                LogUtils.logDebug(LOG_TAG + "ACTION_RESUME_MUSIC");
                resume();
            } else if ("com.velvavio.action_music_play_from".equals(action)) {
                String url = intent.getStringExtra("url");
                int position = intent.getIntExtra("pos", 0);
                String tag = intent.getStringExtra("tag");
                LogUtils.logDebug(LOG_TAG + "ACTION_PLAY_MUSIC_FROM :tag = " + tag + ",currentTag = " + currentTag);
                if (currentTag != null && !currentTag.equals(tag)) {
                    sendPathBroadcast("com.velvavio.action_play_change_tag" + currentTag);
                }
                currentTag = tag;
                playFrom(url, position);
            } else if ("com.velvavio.action_service_sleep".equals(action)) {
                // The level is taken in minutes and turned into seconds. A level of 0 gives a
                // count of 0, so the timeout fires on the first message, one second later.
                sleepCountdown = (AppConstants.TimerOptions.currentLevel) * 60;
                LogUtils.logDebug(LOG_TAG, "睡眠模式设置成功" + currentPath);
                if (sleepHandler != null) {
                    // Any earlier countdown is cancelled, so a new sleep request restarts the
                    // timer instead of running two at once.
                    sleepHandler.removeCallbacksAndMessages(null);
                }
                sleepHandler.sendEmptyMessageDelayed(SLEEP_MSG, 1000);
            }
        }
    }

    /**
     * Sends the action exactly as given, without appending currentTag, with the current path as
     * its only extra.
     */
    protected void sendPathBroadcast(String action) {
        Intent intent = new Intent(action);
        intent.putExtra("path", currentPath);
        sendBroadcast(intent);
    }

    /**
     * Returns 0 when nothing is paused, playing or preparing. While preparing, it still asks the
     * player.
     */
    public int getDuration() {
        if (!paused && !isActive()) {
            return 0;
        }
        return player.getDuration();
    }

    /**
     * The playing broadcast goes out on every call, but start is only issued after a pause.
     * Calling it on a player that is playing or stopped changes nothing else.
     */
    public void resume() {
        sendPathBroadcast("com.velvavio.action_audio_player_playing");
        if (paused) {
            LogUtils.logDebug(LOG_TAG, "continue play " + currentPath);
            paused = false;
            player.start();
        }
    }

    /**
     * Set when pause hits an active player. Cleared by resume, stopPlayback and play. onPrepared
     * checks it to hold back playback.
     */
    boolean paused;
    /**
     * True from a play call whose prepare step did not throw until onPrepared or onError. It lets
     * isActive count a loading source as active.
     */
    boolean preparing;

    public Boolean isActive() {
        if (player != null) {
            return player.isPlaying() || preparing;
        }
        return false;
    }

    /**
     * Calls stop only when a source is paused, playing or preparing, but resets both flags in
     * every case.
     */
    public void stopPlayback() {
        LogUtils.logDebug("MusicService停止播放");
        if (paused || isActive()) {
            player.stop();
        }
        paused = false;
        preparing = false;
    }

    /**
     * Start offset in milliseconds for the next onPrepared. playFrom sets it only for positive
     * positions, and onPrepared resets it to -1.
     */
    int seekPosition;

    /**
     * If the same path is playing or preparing, this only seeks. Otherwise it stores the offset
     * and restarts through play, so a paused source with the same path is reloaded rather than
     * resumed. A position of 0 leaves seekPosition unchanged, and after any earlier prepare that
     * value is -1.
     */
    public void playFrom(String path, int pos) {
        sendPathBroadcast("com.velvavio.action_audio_player_playing");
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

    public void play(String url) {
        sendPathBroadcast("com.velvavio.action_audio_player_playing");
        if (url == null) {
            return;
        }
        // Stops the previous source first and clears its paused and preparing flags.
        if (isActive() || paused) {
            stopPlayback();
        }
        try {
            currentPath = url;

            LogUtils.logDebug(LOG_TAG, "MusicSevervice play " + currentPath);
            paused = false;
            player.stop();
            // reset returns the player to its idle state, which setDataSource requires whatever
            // state the previous source left it in.
            player.reset();
            // 处理url
            String path = currentPath;
            // Addresses starting with http are rewritten through the app's proxy. The rewritten
            // path is tested again below, so a result that no longer starts with http is prepared
            // synchronously.
            if (path.startsWith("http")) {
                path = MyApp.getProxy(this).getProxyUrl(currentPath);
            }
            player.setDataSource(path);
            if (path.startsWith("http")) {
                // Network sources prepare asynchronously, so the thread handling the broadcast is
                // not blocked while the stream loads.
                player.prepareAsync();
            } else {
                player.prepare();
            }
            preparing = true;
        } catch (Exception e) {
            // A failure in stop, reset, setDataSource or prepare is reported as
            // MEDIA_ERROR_UNKNOWN with the path, and preparing is not set.
            e.printStackTrace();
            Intent intent = new Intent("com.velvavio.action_play_music_error" + currentTag);
            intent.putExtra("errorWhat", MediaPlayer.MEDIA_ERROR_UNKNOWN);
            intent.putExtra("path", currentPath);
            sendBroadcast(intent);
        }
    }

    public void seekTo(int msec) {
        LogUtils.logDebug(LOG_TAG, "MusicSevervice seekto: " + new SimpleDateFormat("mm:ss").format(new Date(msec)));
        // The position is in milliseconds and goes straight to the player; the log above only
        // formats it as minutes and seconds.
        player.seekTo(msec);
    }

    /**
     * While the source is still preparing, this only sets paused and sends no broadcast, so
     * onPrepared will not start playback. Otherwise it pauses the player and announces the pause.
     */
    public void pause() {
        if (isActive()) {
            paused = true;
            if (!preparing) {
                player.pause();
                sendPathBroadcast("com.velvavio.action_pause_music_service");
            }
            LogUtils.logDebug(LOG_TAG, "pause " + paused + " path:" + currentPath);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Percent values above 100 are not forwarded.
        if (percent <= 100) {
            Intent intent = new Intent("com.velvavio.action_update_buffer_grogress" + currentTag);
            intent.putExtra("percent", percent);
            intent.putExtra("path", currentPath);
            sendBroadcast(intent);
            LogUtils.logDebug(LOG_TAG, "MusicSevervice onBufferingUpdate:正在缓冲 ：" + percent);
        }
    }

    /**
     * Cancels the countdown, pauses, and broadcasts the stop action for the current tag. It then
     * resets the shared timer level to 0, so a later sleep request with no new level fires after
     * one second.
     */
    private void handleSleepTimeout() {
        if (sleepHandler != null) {
            sleepHandler.removeCallbacksAndMessages(null);
        }
        pause();
        Intent intent = new Intent("com.velvavio.action_play_music_stop" + currentTag);
        sendBroadcast(intent);
        AppConstants.TimerOptions.currentLevel = 0;
    }

}
