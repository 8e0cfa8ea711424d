/*
 * Gathers string constants shared by the package: two identifier keys, the preferences file name,
 * two action strings and the two preference keys.
 */
package com.rendazo.location.common;

public interface SdkConstants {
    String APP_KEY = "com.rendazo.location.APP_KEY";
    String APP_ID = "com.rendazo.location.APP_ID";
    String LOG_FILE_NAME = "rendazo_location.log";

    String ACTION_START_TASK = "com.rendazo.location.sdk.startTask";
    String ACTION_RESTART = "com.rendazo.location.sdk.restart";

    String KEY_DT = "dt";
    String KEY_AT = "at";
}
