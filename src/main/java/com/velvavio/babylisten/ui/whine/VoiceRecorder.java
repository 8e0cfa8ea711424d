/*
 * Records microphone audio into a 3GPP file encoded as AMR-NB using MediaRecorder, and reports
 * problems to an optional listener as RecorderError codes. startRecord must succeed before
 * stopRecord or getDecibel is called, because both use the recorder field without a null check,
 * and a failed start leaves it null. After a successful start, a background thread samples the
 * amplitude for about two seconds and reports NO_SIGNAL if the sum of its samples is zero.
 * getDecibel reads the same peak counter as that thread.
 */
package com.velvavio.babylisten.ui.whine;

import android.media.MediaRecorder;

import com.velvavio.babylisten.utils.LogUtils;

import java.io.File;

/**
 * 录音类
 */
public class VoiceRecorder {

    /**
     * Prefix for this class's debug log lines.
     */
    private final static String TAG = "BYRecorder---";

    private final static int MSG_NO_SIGNAL = 1;

    /**
     * 录音事件监听器
     */
    private RecorderListener listener;
    /**
     * Created anew by each startRecord. stopRecord releases it but keeps the reference, and the
     * next startRecord replaces it.
     */
    private MediaRecorder recorder;

    /**
     * 录音文件
     */
    private File outputFile;

    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    /**
     *
     * @param code error message code
     *
     */
    private void onError(int code) {
        // With no listener set, error codes are dropped.
        if (listener != null) {
            listener.onError(code);
        }
    }

    /**
     * 录音开始后检测是否有声音信号
     */
    void onStarted() {
        // The sleeps run on a new thread so the caller is not blocked. onError is then called from
        // that thread, so a listener that changes views must move the work to the UI thread
        // itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int maxAmplitude = 0;
                int totalAmplitude = 0;
                // Takes up to 10 samples, 200 ms apart, so the check lasts about 2 s. If the file
                // is still empty at the first check, the loop breaks with a total of 0 and
                // NO_SIGNAL is reported.
                for (int i = 0; i < 10; i++) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!outputFile.exists() || outputFile.length() == 0) {
                        break;
                    }
                    try {
                        // getMaxAmplitude returns the peak since its previous call, so each sample
                        // covers roughly the last 200 ms. A getDecibel call in this window takes
                        // peaks this loop would otherwise count.
                        maxAmplitude = recorder.getMaxAmplitude();
                        LogUtils.logInfo("maxAmplitude", "" + maxAmplitude);
                        totalAmplitude += maxAmplitude;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                // Any nonzero sample prevents the error. For samples 0, 0, 0 followed by a break,
                // the total is 0 and NO_SIGNAL is sent.
                if (totalAmplitude == 0) {
                    onError(RecorderError.NO_SIGNAL);
                }
            }
        }).start();
    }

    /**
     * 录音错误类型
     */
    public static class RecorderError {
        /**
         * Integer codes passed to RecorderListener.onError. This class itself sends NO_SIGNAL,
         * INVALID_PATH and START_FAILED.
         */
        static final int NONE = 0;
        static final int NO_SIGNAL = 1;
        static final int RECORD_FAILED = 2;
        static final int STOP_FAILED = 3;
        static final int INVALID_PATH = 4;
        static final int START_FAILED = 10;

    }

    /**
     * 录音监听器
     */
    public interface RecorderListener {
        /**
         * Of these callbacks, this class calls only onError.
         */
        void onStarted();

        void onStopped();

        void onError(int code);
    }

    /**
     * 获取录音文件
     */
    public String getRecordFilePath() {
        // Returns null before any recording has started, or once the output file has been deleted.
        if (outputFile != null && outputFile.exists()) {
            return outputFile.getAbsolutePath();
        }

        return null;
    }

    /**
     * 开始录音
     */
    public void startRecord(String path) {
        LogUtils.logDebug(TAG + "startRecord: \n");

        LogUtils.logDebug(TAG + "record file path : " + path);
        // A null path is reported as INVALID_PATH before any recorder is created.
        if (path == null) {
            // 路径为空
            onError(RecorderError.INVALID_PATH);
            return;
        }

        try {
            recorder = new MediaRecorder();
            // MediaRecorder requires this order: audio source, then output format, then encoder
            // and output file, then prepare, then start. Calling them in a different order throws
            // IllegalStateException.
            recorder.reset();
            // 设置声音来源为MIC（麦克风）
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 生成的格式为3GPP
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            // 设置音频文件编码为AMR_NB
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // 创建需要写出的文件
            outputFile = new File(path);
            // 设置输出路径
            recorder.setOutputFile(outputFile.getAbsolutePath());
            LogUtils.logDebug(TAG, outputFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            // The silence check starts only after start has returned normally.
            onStarted();
        } catch (Exception e) {
            e.printStackTrace();
            // stop throws on a recorder that never started, so it is wrapped separately; otherwise
            // reset and release would be skipped.
            try {
                recorder.stop();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                recorder.reset();
                recorder.release();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Cleared so the failed instance is not used again.
            recorder = null;
            // 录音失败
            onError(RecorderError.START_FAILED);
        }
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        LogUtils.logDebug(TAG + "stopRecord");
        // MediaRecorder.stop throws a RuntimeException when no audio data has been received yet,
        // for example right after start. That exception reaches the caller before reset and
        // release run.
        recorder.stop();
        recorder.reset();
        recorder.release();
    }

    /**
     * 通过MediaRecorder自带的方法来获取最大声波的振幅,从而获取分贝值
     * 公式 20*log10(maxAmplitude / 1.0);
     */
    public int getDecibel() {
        // The peak lies between 0 and 32767 and is divided by 1.0 to get a double. A peak of 32767
        // gives 20·log10(32767) ≈ 90.3, so 90. A peak of 100 gives 40.
        double ratio = recorder.getMaxAmplitude() / 1.0;
        double db = 0;// 分贝
        // A ratio of 0 or 1 leaves db at 0, which avoids log10(0) = -infinity.
        if (ratio > 1) {
            db = 20 * Math.log10(ratio);
        }
        LogUtils.logDebug(TAG, "分贝值：" + db);
        // The cast truncates toward zero, so 90.3 becomes 90.
        return (int) db;
    }



}
