/*
 * Plays one audio URL at a time through a single MediaPlayer and is driven by broadcasts, since
 * onBind returns null. ControlReceiver maps each control action to play, playFrom, pause, resume,
 * seekTo or stop, which share the preparing, paused, seekPosition and currentUrl flags. onPrepared
 * starts playback unless a pause arrived during the asynchronous prepare. Status broadcasts for
 * start, finish, error, progress and buffering get the current tag appended to their action, and a
 * tag switch first notifies the old tag. A background thread reports the position every 300 ms
 * while playing.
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

public class FMMusicService extends Service implements MediaPlayer.OnBufferingUpdateListener{

	private static final String TAG = "FMMusicService";
	MediaPlayer mediaPlayer;
	/**
	 * True between prepareAsync and onPrepared or an error; isPlaying counts it as playing, so
	 * pause and stop also work during loading.
	 */
	boolean preparing;
	boolean paused;
	/**
	 * Start offset in milliseconds, applied in onPrepared; set by playFrom and reset to -1 after
	 * each prepare.
	 */
	int seekPosition;
	ControlReceiver receiver;
	Thread progressThread;
	String currentUrl = "";
	/**
	 * Suffix added to every status action; replaced by the "tag" extra of each play request.
	 */
	private String tag = "";

	/**
	 * 在onCreate方法中创建播放器、启动进度线程并注册控制广播
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.logDebug(TAG, "FMMusicSevervice onCreate ");
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						LogUtils.logDebug(TAG, "prepared  :" + currentUrl);
						preparing = false;
						// A pause during loading leaves the player prepared but not started;
						// resume later calls start.
						if (paused) {
							return;
						}
						// The offset is used only inside the track: 30000 on a 180000 ms track
						// seeks to 0:30, while 0 or a value past the end starts from the
						// beginning.
						if (seekPosition > 0 && seekPosition < mp.getDuration()) {

							LogUtils.logDebug(TAG, "playing from :" + new SimpleDateFormat("mm:ss")
									.format(new Date(seekPosition)));
							mp.seekTo(seekPosition);
						}
						seekPosition = -1;
						mp.start();
						Intent intent = new Intent("com.velvavio.action_play_music_start"
								+ tag);
						intent.putExtra("duration", mp.getDuration());
						sendBroadcast(intent);
					}
				});

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {

				// Read before stop() clears the service state, so the finish broadcast still
				// carries the length.
				int duration = mediaPlayer.getDuration();
				stop();

				Intent intent = new Intent("com.velvavio.action_play_music_finsh" + tag);
				intent.putExtra("duration", duration);
				sendBroadcast(intent);
			}

		});

		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				LogUtils.logError(TAG, "onError :" + what);
				preparing = false;
				Intent intent = new Intent("com.velvavio.action_play_music_error" + tag);
				intent.putExtra("errorWhat", what);
				intent.putExtra("errorExtra", extra);
				sendBroadcast(intent);
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});

		progressThread = new Thread() {
			@Override
			public void run() {
				try {
					super.run();
					// An interrupt during the sleep throws InterruptedException, which is caught
					// below and ends the thread.
					while (!interrupted()) {
						if (mediaPlayer.isPlaying()) {
							int current = mediaPlayer.getCurrentPosition();
							int duration = mediaPlayer.getDuration();

							Intent intent = new Intent(
									"com.velvavio.action_update_seekbar_progress" + tag);
							intent.putExtra("current", current);
							intent.putExtra("duration", duration);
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

		receiver = new ControlReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.velvavio.action_music_playFM");
		filter.addAction("com.velvavio.action_pause_musicFM");
		filter.addAction("com.velvavio.action_seek_musicFM");
		filter.addAction("com.velvavio.action_stop_musicFM");
		filter.addAction("com.velvavio.action_resume_musicFM");
		filter.addAction("com.velvavio.action_music_play_fromFM");
		filter.addAction("com.velvavio.action_service_sleep");
		// From Android 13 the export state must be declared; NOT_EXPORTED keeps out broadcasts
		// from other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// The system does not recreate the service by itself after killing it.
		return Service.START_NOT_STICKY;
	}

	/**
	 * 在onDestroy方法中停止播放并释放所占用的资源
	 */
	@Override
	public void onDestroy() {
		LogUtils.logDebug(TAG, "MusicSevervice onDestroy ");
		// Playback is stopped and the progress thread interrupted before the player is released,
		// because the thread polls mediaPlayer.
		if (paused || isPlaying()) {
			stop();
		}
		progressThread.interrupt();
		unregisterReceiver(receiver);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	public int getDuration() {
		// Returns 0 when nothing is loaded, paused or playing.
		return (paused || isPlaying()) ? mediaPlayer.getDuration() : 0;
	}

	public void sendAction(String actions) {
		Intent intent = new Intent(actions);
		this.sendBroadcast(intent);
	}

	public void resume() {
		sendAction("com.velvavio.action_fm_playing");
		if (paused) {
			LogUtils.logDebug(TAG, "continue play " + currentUrl);
			paused = false;
			mediaPlayer.start();
		}
	}

	public Boolean isPlaying() {
		return mediaPlayer != null
				&& (mediaPlayer.isPlaying() || preparing);

	}

	public void stop() {
		if (paused || isPlaying()) {
			mediaPlayer.stop();
		}
		paused = false;
		currentUrl = "";
		preparing = false;
	}

	/**
	 * 从指定的位置开始播放歌曲
	 */
	public void playFrom(String url, int seek) {
		sendAction("com.velvavio.action_fm_playing");
		if (url == null) {

		} else if (url.equals(currentUrl) && isPlaying()) {
			seekTo(seek);
		} else {
			// Only a positive offset is stored for onPrepared to apply.
			if (seek > 0) {
				seekPosition = seek;
			}
			play(url);
		}

	}

	public void play(String url) {
		sendAction("com.velvavio.action_fm_playing");
		if (url == null) {
			return;
		}
		if (isPlaying() || paused) {
			stop();
		}
		try {
			currentUrl = url;
			LogUtils.logDebug(TAG, "play " + currentUrl);
			paused = false;
			// reset returns the player to the idle state, where setDataSource is accepted;
			// prepareAsync returns at once, and onPrepared or onError follows later.
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.setDataSource(currentUrl);
			mediaPlayer.prepareAsync();
			preparing = true;
		} catch (Exception e) {
			e.printStackTrace();
			// A failure while setting up the source is reported like a playback error, with
			// MEDIA_ERROR_UNKNOWN and no errorExtra.
			Intent intent = new Intent("com.velvavio.action_play_music_error" + tag);
			intent.putExtra("errorWhat", MediaPlayer.MEDIA_ERROR_UNKNOWN);
			sendBroadcast(intent);
		}
	}

	public void seekTo(int milliSeconds) {
		LogUtils.logDebug(TAG, "MusicSevervice seekto: " + new SimpleDateFormat("mm:ss")
				.format(new Date(milliSeconds)));
		mediaPlayer.seekTo(milliSeconds);
	}

	public void pause() {
		LogUtils.logDebug(TAG, "pause " + currentUrl);

		if (isPlaying()) {
			paused = true;
			// While still preparing, the player has not started, so only the flag is set and
			// onPrepared skips the start.
			if (!preparing) {
				mediaPlayer.pause();
			}
			preparing = false;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private class ControlReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.velvavio.action_music_playFM".equals(action)) {
				String url = intent.getStringExtra("url");
				String ntag = intent.getStringExtra("tag");
				// When a request brings a different tag, the listener of the previous tag is told
				// through action_play_change_tag plus its own tag before the tag is replaced.
				if (tag != null && !tag.equals(ntag)) {
					Intent inten = new Intent("com.velvavio.action_play_change_tag"
							+ tag);
					sendBroadcast(inten);
				}
				LogUtils.logDebug(TAG, "MyReciever:" + url);

				tag = ntag;
				play(url);
			} else if ("com.velvavio.action_pause_musicFM".equals(action)) {
				LogUtils.logDebug(TAG, "MusicSevervice MyReciever pause "
						+ currentUrl);
				pause();
			} else if ("com.velvavio.action_seek_musicFM".equals(action)) {
				int position = intent.getIntExtra("seekto", 0);
				seekTo(position);
			} else if ("com.velvavio.action_stop_musicFM".equals(action)) {
				stop();
			} else if ("com.velvavio.action_resume_musicFM".equals(action)) {
				resume();
			} else if ("com.velvavio.action_music_play_fromFM".equals(action)) {
				String url = intent.getStringExtra("url");
				int pos = intent.getIntExtra("pos", 0);
				String ntag = intent.getStringExtra("tag");
				if (tag != null && !tag.equals(ntag)) {
					// 切换了tag, 通知之前的tag
					Intent inten = new Intent("com.velvavio.action_play_change_tag"
							+ tag);
					sendBroadcast(inten);
				}
				tag = ntag;
				playFrom(url, pos);
			} else if ("com.velvavio.action_service_sleep".equals(action)) {
				LogUtils.logDebug(TAG, "FMMusicSevervice MyReciever pause "
						+ currentUrl);
				// The sleep action pauses only when something is playing or loading.
				if (isPlaying()) {
					pause();
				}
			}
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Only percentages up to 100 are forwarded.
		if (percent <= 100) {
			Intent intent = new Intent("com.velvavio.action_update_buffer_grogress"
					+ tag);
			intent.putExtra("percent", percent);
			sendBroadcast(intent);
			LogUtils.logDebug(TAG, "MusicSevervice onBufferingUpdate:正在缓冲 ："
					+ percent);
		}
	}
}
