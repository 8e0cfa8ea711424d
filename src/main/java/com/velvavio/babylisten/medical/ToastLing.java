/*
 * Keeps a Toast on screen longer than the platform durations by showing it again every 100 ms from
 * a background thread, then cancelling it.
 */
package com.velvavio.babylisten.medical;

import android.content.Context;
import android.widget.Toast;

/**
 * @Description 显示Toast时间更长
 */
public class ToastLing {
    /**
     * Static helpers only; constructing this class always throws.
     */
    private ToastLing(){
        throw new UnsupportedOperationException("cannot be instantiated");
    }
    public static void showTime(Context context, CharSequence message, final int showTime) {

        final Toast toast = android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT);
        new Thread(new Runnable() {
          int  first = 0;
            @Override
            public void run() {
                // The count runs from 0 to showTime inclusive, so showTime 15 gives 16 shows,
                // about 1.6 seconds; an interrupted sleep skips the increment and repeats that
                // step.
                while (first<=showTime){
                    toast.show();
                    try {
                        Thread.sleep(100);
                        first++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                toast.cancel();
            }
        }).start();
    }
    public static void showfail(Context context) {
        final Toast toast = android.widget.Toast.makeText(context, "网络异常", android.widget.Toast.LENGTH_LONG);
        new Thread(new Runnable() {
            int  first = 0;
            @Override
            public void run() {
                // Fixed at 14 shows, about 1.4 seconds.
                while (first<=13){
                    toast.show();
                    try {
                        Thread.sleep(100);
                        first++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                toast.cancel();
            }
        }).start();
    }

}
