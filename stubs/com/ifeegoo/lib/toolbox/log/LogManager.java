// Stand-in for com.ifeegoo.lib.toolbox.log.LogManager (ifeegoo's toolbox, not served by any
// registry): the logging calls com.zenvaria.lib.bluetooth makes, handed to android.util.Log.
package com.ifeegoo.lib.toolbox.log;

import android.util.Log;

import java.util.Arrays;

public class LogManager {
    private static final String TAG = "LogManager";

    /** Debug lines are printed only while true; errors always are. */
    public static boolean DEBUG = false;

    public static void d(String msg) {
        if (DEBUG) Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        if (DEBUG) Log.d(TAG, String.valueOf(msg));
    }

    /** Prints the message followed by the values; byte arrays are printed element by element. */
    public static void debug(String msg, Object[] values) {
        if (!DEBUG) return;
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        if (values != null) {
            for (Object value : values) {
                sb.append(' ').append(value instanceof byte[] ? Arrays.toString((byte[]) value) : String.valueOf(value));
            }
        }
        Log.d(TAG, sb.toString());
    }
}
