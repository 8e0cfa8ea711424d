// Stand-in for the Umeng share SDK (com.umeng.socialize.utils.Log): the SDK's switchable debug log,
// written to Android's log.
package com.umeng.socialize.utils;

public class Log {
    /** When false the SDK logs nothing. */
    public static boolean LOG = true;

    public static void d(String tag, String msg) {
        if (LOG) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }
}
