/*
 * Classifies the current network as Wi-Fi, mobile or none on each connectivity broadcast. On a
 * change it stores the new type in MyApp and shows a toast. The static networkType carries the
 * last result between broadcasts, so only changes are reported.
 */
package com.velvavio.babylisten.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.customview.CustomToast;

/**
 * 网络状态广播接收器 实时更新网络状态并提示
 */
public class NetworkStateReceiver extends BroadcastReceiver {
	private final static String TAG = "NetworkStateReceiver";
	/**
	 * 1 means Wi-Fi, 2 no connection and 3 mobile data. It starts at 2, so the first connected
	 * broadcast counts as a change.
	 */
	static int networkType = 2;

	private boolean isConnected(State state) {
		if (null != state) {
			// CONNECTING counts as connected, so a network that is still coming up is already
			// reported.
			if (state == State.CONNECTED || state == State.CONNECTING) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int lastType = networkType;
		// 获取ConnectivityManager对象对应的NetworkInfo对象
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		NetworkInfo gprs = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// If an active network exists but neither Wi-Fi nor mobile is connected, networkType keeps
		// its previous value.
		if (networkInfo != null && networkInfo.isAvailable()) {
			if (wifi != null && wifi.isAvailable() && isConnected(wifi.getState())) {
				networkType = 1;
			} else if (gprs != null && gprs.isAvailable() && isConnected(gprs.getState())) {
				networkType = 3;
			}
		} else {
			// Even without an active network, a connected or connecting mobile network still
			// yields 3.
			networkType = 2;
			if (gprs != null) {
				if (isConnected(gprs.getState())) {
					networkType = 3;
				}
			}
		}
		// Example: the type was 2 and Wi-Fi connects, so it becomes 1, MyApp is updated and one
		// toast shows; a repeat broadcast with Wi-Fi still up changes nothing.
		if (lastType != networkType) {
			MyApp.getInstance().setNetworkType(networkType);

			// 当前网络状态变化，给出提示
			switch (networkType) {
			case 1:
				CustomToast.showToast("已连接到WIFI网络", false);
				break;
			case 2:
				CustomToast.showToast("网络连接断开", false);
				break;
			case 3:
				CustomToast.showToast("已连接到数据网络", false);
				break;
			}
		}
	}
}
