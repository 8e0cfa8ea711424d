/*
 * Turns system broadcasts into calls on one HomeKeyListener. setListener stores the listener and,
 * if no receiver is registered yet, registers an InnerReceiver for close-system-dialogs, screen
 * on, screen off and user present; stop unregisters it. The receiver reads mListener on each
 * broadcast, so swapping the listener needs no re-registration. For a close-system-dialogs
 * broadcast, the reason extra decides which key callback runs.
 */
package com.velvavio.babylisten.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velvavio.babylisten.utils.LogUtils;

/**
 * 监听HOME键（短按、最近任务、长按）和屏幕状态（亮屏、灭屏、解锁）。
 * setListener 时注册广播，stop 时注销。
 */
public class HomeKeyWatcher {
    private static final String TAG = "HomeKeyWatcher";
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    private static final String SYSTEM_DIALOG_REASON_LONG_PRESS = "assist";

    private final Context mContext;
    private HomeKeyListener mListener;
    /**
     * Non-null exactly while a receiver is registered with mContext, so setListener registers only
     * once and stop unregisters only once.
     */
    private InnerReceiver mReceiver;

    /**
     * 回调，调用者只重写关心的方法
     */
    public static abstract class HomeKeyListener {
        public void onHomePressed() {
        }

        public void onRecentPressed() {
        }

        public void onLongPressed() {
        }

        public void onUserPresent() {
        }

        public void onScreenOn() {
        }

        public void onScreenOff() {
        }
    }

    public HomeKeyWatcher(Context context) {
        mContext = context;
    }

    /**
     * A later call only replaces mListener because mReceiver is already set; after stop, a new
     * call registers a fresh receiver.
     */
    public void setListener(HomeKeyListener listener) {
        mListener = listener;
        if (mReceiver == null) {
            mReceiver = new InnerReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    /**
     * 停止监听
     */
    public void stop() {
        // The null check makes a repeated stop, or a stop before setListener, do nothing instead
        // of unregistering an unregistered receiver, which throws IllegalArgumentException;
        // mListener is kept.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With setListener(null) the receiver stays registered but every broadcast is ignored.
            if (mListener == null) {
                return;
            }
            String action = intent.getAction();
            LogUtils.logDebug(TAG, "action:" + action);
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // equals is called on the constant, so a missing reason (null) or any other reason
                // runs no callback.
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    mListener.onHomePressed();
                } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                    mListener.onRecentPressed();
                } else if (SYSTEM_DIALOG_REASON_LONG_PRESS.equals(reason)) {
                    mListener.onLongPressed();
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mListener.onUserPresent();
            }
        }
    }
}
