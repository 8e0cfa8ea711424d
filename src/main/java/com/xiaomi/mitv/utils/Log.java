/*
 * Thin static wrappers that send debug and error messages to android.util.Log, using the tag
 * SoundBar when no tag is given.
 */
package com.xiaomi.mitv.utils;

/**
 * 音箱模块的日志输出，转交 android.util.Log
 */
public class Log {
    private static final String DEFAULT_TAG = "SoundBar";

    public static void logD(String msg) {
        // String.valueOf turns a null message into the text "null" before it is logged.
        android.util.Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void logD(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void logE(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void logE(String tag, String msg, Throwable e) {
        android.util.Log.e(tag, String.valueOf(msg), e);
    }
}
