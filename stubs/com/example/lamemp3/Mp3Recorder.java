// Stand-in for com.example.lamemp3.Mp3Recorder (the LAME mp3 recording library, native, which no
// registry serves). Records with Android's own MediaRecorder (AAC audio) into the file the callers
// expect, <storage root>/<folder>/<name>.mp3, and keeps pause and resume; no native library is loaded.
// There is one recorder for the app: create returns it, so the screen that saves a recording still
// finds the file of the last recording.
package com.example.lamemp3;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class Mp3Recorder {
    private static final String TAG = "Mp3Recorder";
    private static Mp3Recorder sInstance;

    private String mFolder;
    private String mFilePath;
    private MediaRecorder mRecorder;

    private Mp3Recorder() {
    }

    /**
     * @param folder folder relative to {@link StorageUtil#getAudioPath()} for the next recordings
     */
    public static synchronized Mp3Recorder create(String folder) {
        if (sInstance == null) {
            sInstance = new Mp3Recorder();
        }
        sInstance.mFolder = folder;
        return sInstance;
    }

    /** Starts a new recording into &lt;folder&gt;/&lt;fileName&gt;.mp3. */
    public void startRecording(String fileName) {
        releaseRecorder();
        File file = new File(StorageUtil.getAudioPath() + mFolder + fileName + ".mp3");
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        mFilePath = file.getAbsolutePath();
        try {
            file.createNewFile();
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mFilePath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start recording failed: " + mFilePath, e);
            releaseRecorder();
        }
    }

    public void pauseRecording() {
        if (mRecorder != null) {
            try {
                mRecorder.pause();
            } catch (RuntimeException e) {
                Log.e(TAG, "pause failed", e);
            }
        }
    }

    public void resumeRecording() {
        if (mRecorder != null) {
            try {
                mRecorder.resume();
            } catch (RuntimeException e) {
                Log.e(TAG, "resume failed", e);
            }
        }
    }

    /** Ends the recording; the file stays. */
    public void stopRecording() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "stop failed", e);
            }
            releaseRecorder();
        }
    }

    /** Drops the last recording: its file is deleted. */
    public void reset() {
        releaseRecorder();
        if (mFilePath != null) {
            new File(mFilePath).delete();
            mFilePath = null;
        }
    }

    /** Frees the recorder; the path of the last recording is kept. */
    public void release() {
        stopRecording();
    }

    /** Path of the last recording, or null. */
    public String getFilePath() {
        return mFilePath;
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }
}
