/*
 * Keeps a warning visible for a set time by reposting a long toast on the main thread, through one
 * shared Handler and one current Toast.
 */
package com.zenvaria.lib.bluetooth.commands;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 校验失败的提示：show 在 duration 毫秒内一直显示提示，stop 结束提示并不再继续校验。
 * sContinue 为 true 表示校验还没有通过。
 */
public final class ToastManager {

    public static boolean sContinue;

    private static Toast sToast;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static long sEndTime;

    private ToastManager() {
    }

    public static void show(final Context context, final String text, int duration) {
        // Cancelling first means a second show never runs alongside an earlier repost loop.
        stopToast();
        sEndTime = System.currentTimeMillis() + duration;
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                // The deadline is checked before each repost, so a duration of zero or less shows
                // nothing.
                if (System.currentTimeMillis() >= sEndTime) {
                    return;
                }
                sToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
                sToast.show();
                // Toast.LENGTH_LONG is 3.5 s: show it again until the duration is over
                sHandler.postDelayed(this, 3500L);
            }
        });
    }

    public static void stop() {
        sContinue = false;
        stopToast();
    }

    private static void stopToast() {
        // A null token removes every pending callback on this handler, including the repost
        // runnable.
        sHandler.removeCallbacksAndMessages(null);
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }
}
