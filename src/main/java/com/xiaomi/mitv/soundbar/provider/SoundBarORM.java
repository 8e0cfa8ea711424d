/*
 * Stores sound bar settings as strings in one private SharedPreferences file and reads them back.
 * Helpers parse the stored strings as booleans or ints and fall back to a default the caller
 * supplies.
 */
package com.xiaomi.mitv.soundbar.provider;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 音箱设置：音箱名、上次连接的地址、DFU 版本等，按键保存（SharedPreferences）。
 */
public class SoundBarORM {
    private static final String PREFS = "soundbar_settings";

    public static final String Mibar_identify_name = "mibar_identify_name";
    public static final String Mibar_identify_second_name = "mibar_identify_second_name";
    public static final String Mibar_identify_name_default_value = "MI SOUNDBAR";
    public static final String addressName = "mibar_address";
    public static final String dfuCurrentVersion = "dfu_current_version";
    public static final String dfuCurrentVersionCode = "dfu_current_version_code";
    public static final String dfuPreVersion = "dfu_pre_version";

    private static SharedPreferences prefs(Context context) {
        // Using the application context means any Context passed in reaches the same file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void addSetting(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right afterwards already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    /** 音箱名未设置时为默认名，其余未设置的键为 null */
    public static String getSettingValue(Context context, String key) {
        String value = prefs(context).getString(key, null);
        // Only the name key gets the fallback; every other missing key returns null.
        if (value == null && Mibar_identify_name.equals(key)) {
            return Mibar_identify_name_default_value;
        }
        return value;
    }

    /** "1"/"true" 为 true，"0"/"false" 为 false，其它为默认值 */
    public static boolean getBooleanValue(Context context, String key, boolean defaultValue) {
        // "1" must match exactly, while "TRUE" or "False" are accepted through equalsIgnoreCase;
        // "yes" or a missing key give defaultValue.
        String value = getSettingValue(context, key);
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    public static int getIntValue(Context context, String key, int defaultValue) {
        try {
            // A missing key gives null, for which parseInt throws NumberFormatException, as it
            // does for text such as "12a"; both cases return defaultValue, while "12" gives 12.
            return Integer.parseInt(getSettingValue(context, key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
