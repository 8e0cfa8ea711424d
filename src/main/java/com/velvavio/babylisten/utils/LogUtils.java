/*
 * Wraps android.util.Log and drops each message while DEBUG is false, when msg is null, or when a
 * tag is given and is null.
 */
package com.velvavio.babylisten.utils;

import android.util.Log;

public class LogUtils {
	private static boolean DEBUG = true;
	private static final String TAG = "LoggerUtils";

	public LogUtils() {
	}

	public static void logVerbose(String tag, String msg) {
		if (DEBUG && msg != null && tag != null) {
			Log.v(tag, msg);
		}
	}

	public static void logVerbose(String msg) {
		if (DEBUG && msg != null) {
			Log.v(TAG, msg);
		}
	}

	public static void logInfo(String tag, String msg) {
		if (DEBUG && msg != null && tag != null) {
			Log.i(tag, msg);
		}
	}

	public static void logInfo(String msg) {
		if (DEBUG && msg != null) {
			Log.i(TAG, msg);
		}
	}

	public static void logDebug(String tag, String msg) {

		if (DEBUG && msg != null && tag != null) {
			// Unlike the other tagged methods, this logs under the fixed TAG with the caller's tag
			// inside the text, e.g. tag "net" and msg "ok" give "net--->ok".
			Log.d(TAG, tag + "--->" + msg);
		}
	}

	public static void logDebug(String msg) {
		if (DEBUG && msg != null) {
			Log.d(TAG, msg);
		}
	}

	public static void logError(String tag, String msg) {
		if (DEBUG && msg != null && tag != null) {
			Log.e(tag, msg);
		}
	}

	public static void logError(String msg) {
		if (DEBUG && msg != null) {
			Log.e(TAG, msg);
		}
	}
}
