/*
 * Runs a fixed 60-second countdown that ticks once a second and passes each tick and the end to
 * whichever listener is set at that moment. The timer's callbacks read mListener on every tick
 * instead of capturing it, so a listener can be swapped or removed while a countdown runs. start()
 * always cancels any countdown already running first, so at most one timer is active per instance.
 */
package com.velvavio.babylisten.utils;

import android.os.CountDownTimer;

/**
 * 获取验证码后的 60 秒倒计时，每秒通过 CountDownListener 报告剩余毫秒数
 */
public class CountDownUtil {
    /** 倒计时总时长（毫秒） */
    private static final long TOTAL_MILLIS = 60 * 1000;
    /** 两次 tick 的间隔（毫秒） */
    private static final long INTERVAL_MILLIS = 1000;

    /**
     * May be null; each timer callback checks it, so a countdown with no listener keeps running
     * silently.
     */
    private CountDownListener mListener;
    /**
     * Holds the running timer so that stop() can cancel it; null when no countdown is active.
     */
    private CountDownTimer mTimer;

    public void setListener(CountDownListener listener) {
        mListener = listener;
    }

    /**
     * 只有当前监听者才会被移除
     */
    public void removeListener(CountDownListener listener) {
        // This is a reference comparison, so passing a different listener leaves the current one
        // in place.
        if (mListener == listener) {
            mListener = null;
        }
    }

    public void start() {
        // Cancelling first means that calling start() twice restarts from 60 seconds instead of
        // running two timers that both report to the listener.
        stop();
        mTimer = new CountDownTimer(TOTAL_MILLIS, INTERVAL_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mListener != null) {
                    mListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        };
        mTimer.start();
    }

    /**
     * 取消倒计时，不再回调 onFinish
     */
    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 倒计时回调
     */
    public interface CountDownListener {
        /** @param millisUntilFinished 剩余的毫秒数 */
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
