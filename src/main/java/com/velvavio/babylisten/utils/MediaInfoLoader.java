/*
 * Makes one thread per load() call and reports the size, or -1 if the server sends no length, to a
 * listener that is read at the moment the reply arrives. Nothing is reported on a non-200 reply or
 * an I/O error; these are only logged.
 */
package com.velvavio.babylisten.utils;

import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 探测网络媒体文件的大小（字节）：在后台线程向媒体地址发一个 HEAD 请求，读出 Content-Length，
 * 再通过 OnInfoListener.onSizeLoaded 回调（回调在后台线程）。请求失败时不回调。
 */
public class MediaInfoLoader {
    private static final String TAG = "MediaInfoLoader";
    /**
     * The same limit applies to connecting and to reading the reply, 15000 ms each.
     */
    private static final int TIMEOUT = 15 * 1000;

    private OnInfoListener mOnInfoListener;

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void load(final String path) {
        // Null or empty paths are rejected before any thread is started.
        if (TextUtils.isEmpty(path)) {
            LogUtils.logDebug(TAG, "load: empty path");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(path).openConnection();
                    // HEAD asks for the headers only, so the media body is never downloaded.
                    connection.setRequestMethod("HEAD");
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    // getResponseCode() sends the request and blocks this worker thread until a
                    // reply or the timeout.
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        // Non-200 replies, including redirects that were not followed, go to the
                        // same catch as network errors, so the listener is not called.
                        throw new IOException("HTTP " + code);
                    }
                    // getContentLength() returns -1 when the header is absent or does not fit in
                    // an int, and that value is passed on unchanged.
                    int size = connection.getContentLength();
                    LogUtils.logDebug(TAG, "size of " + path + " = " + size);
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onSizeLoaded(size);
                    }
                } catch (IOException e) {
                    LogUtils.logDebug(TAG, "load failed: " + e.getMessage());
                } finally {
                    if (connection != null) {
                        // Runs on both paths and releases the connection.
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    public interface OnInfoListener {
        void onSizeLoaded(int size);
    }
}
