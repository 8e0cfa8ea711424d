/*
 * Checks the active network through ConnectivityManager: whether it is connected and usable,
 * whether it is Wi-Fi, and whether only a non-Wi-Fi link is up. isMobileOnly combines the other
 * two checks, and each of them looks the service up again.
 */
package com.velvavio.babylisten.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.customview.CustomToast;

/**
 * Network管理类
 *
 */
public class NetworkUtils {

    public static final String TAG = "NetWorkUtils";

    /**
     * This static is overwritten by every availability check with the application context's
     * service and carries nothing between calls.
     */
    private static ConnectivityManager connectivityManager;


    public static boolean isNetworkAvailableWithToast(Context context) {
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        if (info != null && info.isConnected()) {
            // A connected but unavailable network returns false here without a toast; the toast
            // appears only when no network is connected.
            return info.isAvailable();
        }
        CustomToast.showToast(R.string.check_internet, false);
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        if (info != null && info.isConnected()) {
            return info.isAvailable();
        }
        return false;
    }


    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null && info.isConnected()) {
            return info.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }

    /**
     * check current is mobile only(mobile avaliable and wifi unavaliable)
     *
     * @param context
     * @return
     */
    public static boolean isMobileOnly(Context context) {
        // Any connected type other than Wi-Fi counts as mobile, so an available Ethernet link also
        // gives true.
        return isNetworkAvailable(context) && !isWifiConnected(context);
    }

}
