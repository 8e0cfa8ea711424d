// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent, not served by any registry):
// keeps the calls the app makes and writes each one to the Android log instead of sending it.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "onPageEnd " + page);
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.d(TAG, "onEvent " + eventId + " " + map);
    }

    public static void onProfileSignIn(String uid) {
        Log.d(TAG, "onProfileSignIn " + uid);
    }

    public static void onProfileSignOff() {
        Log.d(TAG, "onProfileSignOff");
    }
}
