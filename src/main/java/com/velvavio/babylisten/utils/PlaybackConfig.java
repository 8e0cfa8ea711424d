/*
 * Reads and writes the app's saved settings in the shared preferences file named by
 * Constant.APP_SETTINGS. Each getter supplies its own default for a key that was never written.
 * Each setter commits one key with apply(), which updates the in-memory values at once and writes
 * the file in the background.
 */
package com.velvavio.babylisten.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvavio.babylisten.constant.Constant;

/**
 * 本地保存的设置：首次运行、仅Wi-Fi播放视频、仅Wi-Fi下载、广告弹窗的阅读/关闭时间。
 * 每个设置只有一个保存的值，读写用同一个键。
 */
public class PlaybackConfig {

    private static final String KEY_FIRST_RUN = "first_run";
    private static final String KEY_WIFI_ONLY_PLAY_VIDEO = "wifi_only_play_video";
    private static final String KEY_WIFI_ONLY_DOWNLOAD = "wifi_only_download";
    private static final String KEY_READ_TIME = "ad_read_time";
    private static final String KEY_CLOSE_TIME = "ad_close_time";

    /**
     * Opened once in the constructor, and every getter and setter uses it.
     */
    private final SharedPreferences mSp;

    public PlaybackConfig(Context context) {
        mSp = context.getSharedPreferences(Constant.APP_SETTINGS, Context.MODE_PRIVATE);
    }

    public boolean isFirstRun() {
        // Defaults to true, so a new install reports a first run until setFirstRun(false) is
        // stored.
        return mSp.getBoolean(KEY_FIRST_RUN, true);
    }

    public void setFirstRun(boolean firstRun) {
        mSp.edit().putBoolean(KEY_FIRST_RUN, firstRun).apply();
    }

    public boolean isWifiOnlyPlayVideo() {
        // Defaults to false, so video may play on any network until the user turns this on.
        return mSp.getBoolean(KEY_WIFI_ONLY_PLAY_VIDEO, false);
    }

    public void setWifiOnlyPlayVideo(boolean wifiOnly) {
        mSp.edit().putBoolean(KEY_WIFI_ONLY_PLAY_VIDEO, wifiOnly).apply();
    }

    public boolean isWifiOnlyDownload() {
        // Defaults to false, so downloads are allowed on any network by default.
        return mSp.getBoolean(KEY_WIFI_ONLY_DOWNLOAD, false);
    }

    public void setWifiOnlyDownload(boolean wifiOnly) {
        mSp.edit().putBoolean(KEY_WIFI_ONLY_DOWNLOAD, wifiOnly).apply();
    }

    /** 广告弹窗点击“阅读”的时间，下次请求广告时作为 readtime 发送 */
    public String getReadTime() {
        // Returns "" until saveBannerReadTime has stored a value.
        return mSp.getString(KEY_READ_TIME, "");
    }

    public void saveBannerReadTime(String time) {
        mSp.edit().putString(KEY_READ_TIME, time).apply();
    }

    /** 广告弹窗关闭的时间，下次请求广告时作为 closetime 发送 */
    public String getCloseTime() {
        // Returns "" until saveBannerDismissTime has stored a value.
        return mSp.getString(KEY_CLOSE_TIME, "");
    }

    public void saveBannerDismissTime(String time) {
        // Writes the same key that getCloseTime reads, even though the method names differ.
        mSp.edit().putString(KEY_CLOSE_TIME, time).apply();
    }
}
