/*
 * Calls exec() and then check() up to maxAttempts times, posting each retry intervalMs later on a
 * Handler. The first attempt runs at once on the caller's thread inside start(). Exactly one of
 * onPass() or onFail() ends a run.
 */
package com.velvavio.babylisten.utils;

import android.os.Handler;

/**
 * 轮询读取文件夹：先 exec() 读取，再 check() 判断是否读到；没读到时每隔 intervalMs 再读，
 * 最多 maxAttempts 次，读到时 onPass()，次数用完时 onFail()。必须在有 Looper 的线程上 start()。
 */
public class FolderPollingTask {

    public interface FolderPollCallback {
        void onPass();

        void onFail();

        void exec();

        boolean check();
    }

    private FolderPollCallback callback;
    private int intervalMs;
    private int maxAttempts;
    /**
     * Counts attempts in the current run and is reset by start().
     */
    private int attempts = 0;
    private Handler handler;

    public FolderPollingTask(FolderPollCallback callback, int intervalMs, int maxAttempts) {
        this.callback = callback;
        this.intervalMs = intervalMs;
        this.maxAttempts = maxAttempts;
    }

    public void start() {
        // The no-argument Handler binds to the Looper of the calling thread, so all retries run on
        // that same thread.
        handler = new Handler();
        attempts = 0;
        poll();
    }

    private void poll() {
        // Counted before the check, so with maxAttempts 3 and no success exec runs 3 times with 2
        // waits between them, then onFail is called; maxAttempts 0 or 1 gives one attempt only.
        attempts += 1;
        callback.exec();
        if (callback.check()) {
            callback.onPass();
        } else if (attempts < maxAttempts) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    poll();
                }
            }, intervalMs);
        } else {
            callback.onFail();
        }
    }
}
