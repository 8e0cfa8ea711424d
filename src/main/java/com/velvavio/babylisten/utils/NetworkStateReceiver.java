/*
 * Listens for connectivity broadcasts, sorts the device's connection into WIFI, mobile data or
 * none, and shows a toast only when that class differs from the last one seen. The last state is
 * kept in a static field, so every instance of the receiver shares it.
 */
package com.velvavio.babylisten.utils;

import com.velvavio.babylisten.customview.CustomToast;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkStateReceiver";

    // 1: WIFI, 2: no network, 3: mobile data
    static int networkState = 2;

    /**
     * CONNECTING counts as connected, so a network still coming up already counts as WIFI or
     * mobile.
     */
    private boolean isConnected(NetworkInfo.State state) {
        if (state != null) {
            if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Starts from the previous state: if the active network is available but neither WIFI nor
        // mobile passes the checks, the state stays as it was.
        int latestState = networkState;
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        NetworkInfo mobileNetworkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetworkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            // WIFI is checked before mobile, so with both up the state becomes 1.
            if (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable() &&
                    isConnected(wifiNetworkInfo.getState())) {
                latestState = 1;
            } else if (mobileNetworkInfo != null && mobileNetworkInfo.isAvailable() &&
                    isConnected(mobileNetworkInfo.getState())) {
                latestState = 3;
            }
        } else {
            latestState = 2;

            // Even with no active network, mobile that is connected or connecting counts as state
            // 3.
            if (mobileNetworkInfo != null && isConnected(mobileNetworkInfo.getState())) {
                latestState = 3;
            }
        }
        if (latestState != networkState) {
            networkState = latestState;
            switch (networkState) {
                case 1:
                    CustomToast.showToast("已连接到WIFI网络", false);
                    break;
                case 3:
                    CustomToast.showToast("当前为数据网络", false);
                    break;
                case 2:
                    CustomToast.showToast("网络连接断开", false);
                    break;
            }
        }
    }
}
