/*
 * Static helpers for an Activity's window: the display size in pixels, asking for no title bar,
 * and hiding the soft keyboard for the focused view.
 */
package com.velvavio.babylisten.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * 屏幕尺寸、窗口风格和软键盘
 */
public class ScreenUtils {

    /**
     * Only static members, so no instance is needed.
     */
    private ScreenUtils() {
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm from the default display of the activity's window manager, so the activity must
        // be attached to a window.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width in physical pixels, not dp.
        return dm.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 页面自己画标题栏，不要系统标题；须在 setContentView 之前调用
     */
    public static void applyWindowFeature(AppCompatActivity activity) {
        // The support-library call is used because the activity is an AppCompatActivity.
        activity.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 隐藏当前焦点所在的软键盘，键盘原来显示时返回 true
     */
    public static boolean hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so false is returned without
        // asking the input method service.
        if (focus == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Passes the focused view's window token with flags 0, and the result is passed straight
        // back to the caller.
        return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
