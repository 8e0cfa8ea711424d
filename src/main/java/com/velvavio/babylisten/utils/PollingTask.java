/*
 * Repeatedly asks a PollCallback whether a condition holds, checking once per interval through a
 * Handler, and reports onSuccess as soon as isReady returns true or onFailure after maxAttempts
 * unsuccessful checks. schedulePoll must be called on a thread with a Looper, because new
 * Handler() binds to the current thread's looper and every check runs there.
 */
package com.velvavio.babylisten.utils;

import android.os.Handler;

public class PollingTask {

    private PollCallback callback;
    private int          intervalMs;
    private int          maxAttempts;
    /**
     * Counts checks across the whole chain of posts and is only reset in the constructor.
     */
    private int          attempts = 0;

    public interface PollCallback {

        void onSuccess();

        void onFailure();

        boolean isReady();
    }

    public PollingTask(PollCallback callback, int intervalMs, int maxAttempts) {
        this.callback = callback;
        this.intervalMs = intervalMs;
        this.maxAttempts = maxAttempts;
        this.attempts = 0;
    }

    public void notifySuccess() {
        callback.onSuccess();
    }

    public void notifyFailure() {
        callback.onFailure();
    }

    public boolean checkReady() {
        return callback.isReady();
    }

    /**
     * The first check happens one interval after this call, not at once. Example: intervalMs 500
     * and maxAttempts 3 gives checks at 500, 1000 and 1500 ms; if none is ready, onFailure follows
     * the third.
     */
    public void schedulePoll() {
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                attempts += 1;
                if (checkReady()) {
                    notifySuccess();
                } else if (attempts < maxAttempts) {
                    schedulePoll();
                } else {
                    notifyFailure();
                }
            }

        }, intervalMs);
    }

}
