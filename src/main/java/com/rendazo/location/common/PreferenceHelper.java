/*
 * Keeps one private shared-preferences file behind static methods that store and read two long
 * timestamps. init must run before any get or set, because every accessor uses the static handle.
 * After release, those calls throw NullPointerException until init runs again.
 */
package com.rendazo.location.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    /**
     * Shared by all callers; null before init and after release.
     */
    private static SharedPreferences prefs;


    public static void init(Context context) {
        prefs = openPreferences(context);
    }

    private static SharedPreferences openPreferences(Context context) {
        return context.getSharedPreferences(SdkConstants.LOG_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void release() {
        prefs = null;
    }

    private static void putString2(String key, String value) {
        // apply queues the disk write and returns at once, so an immediate read still sees the new
        // value in memory.
        prefs.edit().putString(key, value).apply();
    }

    private static void putInt2(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private static void putLong2(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    private static void putBoolean2(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private static String getString(String key) {
        return prefs.getString(key, null);
    }

    private static int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    private static long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }


    public static void setDataTimestamp(long value) {
        putLong2(SdkConstants.KEY_DT, value);
    }

    public static long getDataTimestamp() {
        // Returns 0 when nothing is stored, so an unset timestamp looks the same as a stored 0.
        return getLong(SdkConstants.KEY_DT, 0);
    }

    public static void setAccessTimestamp(long value) {
        putLong2(SdkConstants.KEY_AT, value);
    }

    public static long getAccessTimestamp() {
        return getLong(SdkConstants.KEY_AT, 0);
    }
}
