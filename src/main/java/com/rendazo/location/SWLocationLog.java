package com.rendazo.location;

import android.util.Log;

/**
 * SDK 日志输出
 */
public class SWLocationLog {
	/**
	 * All SDK output shares this tag, so filtering on it shows every level.
	 */
	private static final String TAG = "SW_LOCATION_SDK";
	/**
	 * Private, and never assigned in this class, so every message is logged.
	 */
	private static boolean logDisabled = false;

	/**
	 * 信息
	 * 
	 * @param msg
	 *            消息段
	 */
	public static void info(String msg) {
		if (!logDisabled) {
			Log.i(TAG, msg);
		}

	}

	/**
	 * 详细信息
	 * 
	 * @param msg
	 *            消息段
	 */
	public static void verbose(String msg) {
		if (!logDisabled) {
			Log.v(TAG, msg);
		}
	}

	/**
	 * 错误信息
	 * 
	 * @param msg
	 *            消息段
	 */
	public static void error(String msg) {
		if (!logDisabled) {
			Log.e(TAG, msg);
		}
	}

	/**
	 * 警告信息
	 * 
	 * @param msg
	 *            消息段
	 */
	public static void warn(String msg) {
		if (!logDisabled) {
			Log.w(TAG, msg);
		}
	}

	/**
	 * 调试信息
	 * 
	 * @param msg
	 *            消息段
	 */
	public static void debug(String msg) {
		if (!logDisabled) {
			Log.d(TAG, msg);
		}
	}
}
