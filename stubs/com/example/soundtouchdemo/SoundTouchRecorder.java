// Stand-in for com.example.soundtouchdemo.SoundTouchRecorder (the SoundTouch voice-changer recorder,
// native, which no registry serves). Records the voice with Android's MediaRecorder into the app's
// cache folder and plays it back with MediaPlayer, pitch-shifted by the semitones set on
// NativeSoundTouch (PlaybackParams.setPitch). No native library is loaded.
package com.example.soundtouchdemo;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.PlaybackParams;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class SoundTouchRecorder {
    private static final String TAG = "SoundTouchRecorder";
    public static final int ERROR_RECORD = 1;
    public static final int ERROR_PLAY = 2;

    public interface RecorderStateListener {
        void onStoped();

        void onStarted();

        void OnError(int errorCode);
    }

    private final File mFile;
    private RecorderStateListener mListener;
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;

    public SoundTouchRecorder(Context context) {
        mFile = new File(context.getCacheDir(), "soundtouch_record.amr");
    }

    public void setStateListener(RecorderStateListener listener) {
        mListener = listener;
    }

    public void startRecord() throws IOException {
        releaseRecorder();
        mFile.getParentFile().mkdirs();
        mFile.createNewFile();
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            if (mListener != null) {
                mListener.OnError(ERROR_RECORD);
            }
            throw e;
        }
        if (mListener != null) {
            mListener.onStarted();
        }
    }

    /** Ends the recording and returns its file, or null when nothing was recording. */
    public String stopRecord() {
        if (mRecorder == null) {
            return null;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop failed", e);
        }
        releaseRecorder();
        if (mListener != null) {
            mListener.onStoped();
        }
        return mFile.getAbsolutePath();
    }

    /** Plays the file back with the pitch set on NativeSoundTouch. */
    public void startPlay(String path) {
        stopPlay(false);
        if (path == null) {
            return;
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            if (Build.VERSION.SDK_INT >= 23) {
                float semiTones = NativeSoundTouch.getSoundTouch().getPitchSemiTones();
                mPlayer.setPlaybackParams(new PlaybackParams().setPitch((float) Math.pow(2, semiTones / 12.0)));
            }
            mPlayer.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "play failed: " + path, e);
            stopPlay(false);
            if (mListener != null) {
                mListener.OnError(ERROR_PLAY);
            }
        }
    }

    /**
     * @param notify whether the state listener hears of the stop
     */
    public void stopPlay(boolean notify) {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "stop play failed", e);
            }
            mPlayer.release();
            mPlayer = null;
            if (notify && mListener != null) {
                mListener.onStoped();
            }
        }
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }
}
