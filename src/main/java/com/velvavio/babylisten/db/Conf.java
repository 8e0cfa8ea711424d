/*
 * Defines numeric codes for message, thread, task and download states, network timeouts, and a
 * helper that picks the cache directory for downloads. getSaveDir prefers external cache when
 * storage is mounted, builds a path by hand if that call yields null, and otherwise uses internal
 * cache.
 */
package com.velvavio.babylisten.db;

import android.content.Context;
import android.os.Environment;

import com.velvavio.babylisten.utils.LogUtils;

import java.io.File;

public class Conf {
	public static final int MSG_STATECHANGED = 9;

	public static final int RETRY_TIMES = 3;
	public static final int FALSE = 0;
	public static final int TRUE = 1;

	/**
	 * The thread states 20001 and 20002 lie between the start and end flag values.
	 */
	public static final int STATE_THREAD_START_FLAG = 20000;
	public static final int STATE_THREAD_END_FLAG = 20102;
	public static final int STATE_THREAD_IDLE = 20001;
	public static final int STATE_THREAD_BUSY = 20002;
	public static final int STATE_THREAD_WAITTASK = 5;

	/**
	 * The task states 10001 to 10006 lie between the start and end flag values.
	 */
	public static final int STATE_TASK_START_FLAG = 10000;
	public static final int STATE_TASK_WAIT = 10001;
	public static final int STATE_TASK_PAUSE = 10002;
	public static final int STATE_TASK_COMPLETE = 10003;
	public static final int STATE_TASK_PROCESSING = 10004;
	public static final int STATE_TASK_CANCEL = 10005;
	public static final int STATE_TASK_ERROR = 10006;
	public static final int STATE_TASK_END_FLAG = 10104;

	// 线程连接超时
	public static final int NET_TIMEOUT_CONNECT = 20000;
	// 线程读取超时
	public static final int NET_TIMEOUT_READ = 1000 * 5;

	public static final int STATE_DOWNLOAD = 1;
	public static final int STATE_PAUSE = 2;
	public static final int STATE_FINISH = 3;
	public static final int STATE_CANCEL = 4;
	public static final int STATE_FILEERROR = 6;
	public static final int STATE_CANCELING = 7;

	// 下载目录
	public static String getSaveDir(Context context) {
		String saveDir = "";
		// For a package named com.a, the fallback below gives <external root>/com.a/cache. The
		// returned path has no trailing separator, so callers add File.separator before a file
		// name.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = context.getExternalCacheDir();
			if (file == null) {
				saveDir = Environment.getExternalStorageDirectory().getPath() + File.separator + context.getPackageName() + File.separator + "cache";
			} else {
				saveDir = file.getPath();
			}
		} else {
			File file = context.getCacheDir();
			saveDir = file.getPath();
		}

		LogUtils.logDebug("download dir", "下载文件目录：" + saveDir);
		return saveDir;
	}
}
