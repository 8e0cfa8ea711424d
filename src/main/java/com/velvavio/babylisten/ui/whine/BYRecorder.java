/*
 * Records microphone audio to a given file path as AMR narrow-band in a 3GP container using
 * Android's MediaRecorder, and reports failures through an optional listener. startRecord
 * configures and starts the recorder, then launches a background thread that samples the
 * recorder's amplitude to detect a recording that captures nothing. The recorder and output file
 * fields are shared by start, check, stop and the path getter, so stopRecord is only meaningful
 * after a successful startRecord.
 */
package com.velvavio.babylisten.ui.whine;

import android.media.MediaRecorder;

import com.velvavio.babylisten.utils.LogUtils;

import java.io.File;

/**
 * 调用安卓mediarecorder进行录音，录音的编码格式为amr。
 *
 */
public class BYRecorder {
	private MediaRecorder mMediaRecorder;
	private RecorderOnStateListener mStateListerner;
	private File mRecAudioFile;
	private static final String TAG = "BYRecorder";

	/**
	 * Codes passed to OnError; the code below raises only WRITE_FAIL, FILE_NAME_ERROR and UNKNOWN.
	 */
	public static class ERROR_REASON {
		final static int READ_FAIL = 0;
		final static int WRITE_FAIL = 1;
		final static int CLOSE_FAIL = 2;
		final static int OPEN_FILE_FOR_OUTPUT_FAIL = 3;
		final static int FILE_NAME_ERROR = 4;
		final static int UNKNOWN = 10;
	}

	public interface RecorderOnStateListener {
		void onStoped();

		void onStarted();

		void OnError(int errorReason);
	}

	public void setStateListener(RecorderOnStateListener listener) {
		mStateListerner = listener;
	}

	/**
	 * With no listener set, the error is dropped; when called from checkFile this runs on the
	 * background thread, not the UI thread.
	 */
	private void ListenerOnError(int reason) {
		if (mStateListerner != null) {
			mStateListerner.OnError(reason);
		}
	}

	/**
	 * 开启中，检测文件是不是可以写入，如果不可写入返回错误
	 */
	void checkFile() {
		Thread checkThread = new Thread(new Runnable() {
			@Override
			public void run() {

				int findAmplitude = 0;
				// Ten samples 200 ms apart, about two seconds in all; a missing or empty file, or
				// a throwing getMaxAmplitude, ends the loop early with whatever sum was reached.
				for (int index = 0; index < 10; index++) {
					try {
						// 延时200毫秒*10，判断录音情况
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!mRecAudioFile.exists() || mRecAudioFile.length() == 0) {
						// 找不到文件
						break;
					}
					try {
						int amMax = mMediaRecorder.getMaxAmplitude();
						LogUtils.i("maxAmplitude", amMax+"");
						findAmplitude += amMax;
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
				// Zero means no positive amplitude was read, e.g. the file was still empty at the
				// first 200 ms check, so the loop broke with the sum at 0.
				if (findAmplitude == 0) {
					ListenerOnError(ERROR_REASON.WRITE_FAIL);
				}

			}
		});
		checkThread.start();
	}

	public String getLastRecordFileAbsolutePath() {
		if (mRecAudioFile != null && mRecAudioFile.exists()) {
			return mRecAudioFile.getAbsolutePath();
		}
		// 否则返回null
		return null;
	}


	/**
	 * 开始录制
	 * @param fullFileName  需要录制文件的全称
	 */
	public void startRecord(String fullFileName) {
		if (fullFileName == null) {
			ListenerOnError(ERROR_REASON.FILE_NAME_ERROR);
			return;
		}
		try {
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.reset();
			//录制格式~~
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// MediaRecorder requires this order: audio source, output format, encoder, output
			// file, then prepare and start.
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecAudioFile = new File(fullFileName);
			mMediaRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());
			LogUtils.d(TAG, mRecAudioFile.getAbsolutePath());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			checkFile();
		} catch (Exception e) {
			e.printStackTrace();
			// Stop can throw when start never ran; each cleanup step has its own try so reset and
			// release still run.
			try {
				mMediaRecorder.stop();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				mMediaRecorder.reset();
				mMediaRecorder.release();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			mMediaRecorder = null;
			ListenerOnError(ERROR_REASON.UNKNOWN);
		}
	}

	/**
	 * After release this recorder cannot be reused; the next startRecord builds a fresh
	 * MediaRecorder.
	 */
	public void stopRecord() {
		mMediaRecorder.stop();
		mMediaRecorder.reset();
		mMediaRecorder.release();
	}



}
