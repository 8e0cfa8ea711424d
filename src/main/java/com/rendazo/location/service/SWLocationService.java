package com.rendazo.location.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.rendazo.location.common.PreferenceHelper;
import com.rendazo.location.device.WifiScanner;
import com.rendazo.location.entities.WifiRecord;

import java.util.List;

/**
 * 定位服务：由 SWLocationClient 启动并绑定，返回 LocationServiceStub；
 * 系统 Wi-Fi 扫描结果交给 WifiScanner，结果随下一次场景请求上报。
 */
public class SWLocationService extends Service {

	private LocationServiceStub stub;
	private WifiScanner wifiScanner;

	private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wifiScanner != null) {
				wifiScanner.onResultAvailable();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		PreferenceHelper.init(this);
		stub = new LocationServiceStub(this);
		wifiScanner = new WifiScanner(this) {
			@Override
			public void onScanResult(List<WifiRecord> wifiList) {
				stub.setWifiList(wifiList);
			}

			@Override
			public void onPermissionDenied() {
				stub.setWifiList(null);
			}
		};
		registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		wifiScanner.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return stub;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(scanReceiver);
		wifiScanner.onDestroy();
		stub.release();
		PreferenceHelper.release();
		super.onDestroy();
	}
}
