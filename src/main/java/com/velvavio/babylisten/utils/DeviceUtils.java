/*
 * Holds one shared flag for the app and a check that treats large and extra-large screens as
 * tablets.
 */
package com.velvavio.babylisten.utils;

import android.content.res.Configuration;

import com.velvavio.babylisten.app.MyApp;

/**
 * 设备和应用状态
 */
public class DeviceUtils {

    /** 喜爱正在上传到服务器，BaseActivity 上传后置为 true，onResume 时清除 */
    public static boolean likeUploading = false;

    /**
     * Only static members, so no instance is needed.
     */
    private DeviceUtils() {
    }

    /** 大屏（large 及以上）视为平板 */
    public static boolean isTablet() {
        // Masking keeps only the size bits of screenLayout and drops the aspect and direction
        // bits, so the size constants can be compared with >=.
        int size = MyApp.getAppContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
