package com.rendazo.location.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.rendazo.location.ICycleLocationListener;
import com.rendazo.location.ILocationListener;
import com.rendazo.location.LocationManagerStub;
import com.rendazo.location.SWLocationLog;
import com.rendazo.location.common.PreferenceHelper;
import com.rendazo.location.common.SdkConstants;
import com.rendazo.location.device.DeviceUtils;
import com.rendazo.location.entities.CellInfo2;
import com.rendazo.location.entities.IdPair;
import com.rendazo.location.entities.LocationData;
import com.rendazo.location.entities.LocationResult;
import com.rendazo.location.entities.SceneRequest;
import com.rendazo.location.entities.SdkSwitch;
import com.rendazo.location.entities.WifiRecord;
import com.rendazo.location.net.ResponseCallback;
import com.rendazo.location.net.SceneRequester;

import java.util.List;

/**
 * 服务端实现：保存客户端的监听器，先向场景服务器询问开关（scene/switch），
 * 再请求场景（scene/android），把 LocationData 交给监听器；轮询监听器按开关给出的间隔重复。
 */
public class LocationServiceStub extends LocationManagerStub {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ILocationListener locationListener;
	private ICycleLocationListener cycleLocationListener;
	private boolean dataDebug;
	private SdkSwitch sdkSwitch;
	private List<WifiRecord> wifiList;
	private String appId;
	private String appKey;

	private final Runnable cycleTask = new Runnable() {
		@Override
		public void run() {
			requestScene(true);
		}
	};

	public LocationServiceStub(Context context) {
		this.context = context;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			appId = ai.metaData.getString(SdkConstants.APP_ID);
			appKey = ai.metaData.getString(SdkConstants.APP_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 最近一次 Wi-Fi 扫描结果，随下一次请求上报 */
	void setWifiList(List<WifiRecord> wifiList) {
		this.wifiList = wifiList;
	}

	@Override
	public boolean requestLocationData() throws RemoteException {
		if (locationListener == null) {
			return false;
		}
		requestScene(false);
		return true;
	}

	@Override
	public void registerLocationListener(ILocationListener listener) throws RemoteException {
		this.locationListener = listener;
	}

	@Override
	public ILocationListener getLocationListener() throws RemoteException {
		return locationListener;
	}

	@Override
	public void unregisterLocationListener() throws RemoteException {
		this.locationListener = null;
	}

	@Override
	public void registerCycleLocationListener(ICycleLocationListener listener) throws RemoteException {
		this.cycleLocationListener = listener;
		handler.removeCallbacks(cycleTask);
		if (listener != null) {
			handler.post(cycleTask);
		}
	}

	@Override
	public ICycleLocationListener getCycleLocationListener() throws RemoteException {
		return cycleLocationListener;
	}

	@Override
	public void unregisterCycleLocationListener() throws RemoteException {
		this.cycleLocationListener = null;
		handler.removeCallbacks(cycleTask);
	}

	@Override
	public void setDataDebug(boolean debug) throws RemoteException {
		this.dataDebug = debug;
	}

	/** 服务销毁时清空监听器并停止轮询 */
	void release() {
		handler.removeCallbacks(cycleTask);
		locationListener = null;
		cycleLocationListener = null;
	}

	/**
	 * 先取开关（只取一次），开关打开才请求场景。cycle 为 true 时结果交给轮询监听器并按间隔再次请求。
	 */
	private void requestScene(final boolean cycle) {
		if (sdkSwitch == null) {
			SceneRequester.requestSwitch(dataDebug, context.getPackageName(), appKey,
					new ResponseCallback<SdkSwitch>() {
						@Override
						public void onSuccess(SdkSwitch result) {
							sdkSwitch = result;
							if (sdkSwitch != null) {
								requestScene(cycle);
							} else {
								deliverError(cycle, 300002, "switch is null");
							}
						}

						@Override
						public void onErr(SdkSwitch result, int errCode, String msg) {
							deliverError(cycle, errCode, msg);
						}
					});
			return;
		}
		if (!sdkSwitch.isEnable()) {
			deliverError(cycle, 300006, "sdk switch is off");
			return;
		}
		final SceneRequest request = buildRequest();
		SceneRequester.requestScene(dataDebug, appKey, request, new ResponseCallback<LocationResult>() {
			@Override
			public void onSuccess(LocationResult result) {
				PreferenceHelper.setAccessTimestamp(System.currentTimeMillis());
				if (result.getSdkSwitch() != null) {
					sdkSwitch = result.getSdkSwitch();
				}
				LocationData data = result.getLocationData();
				if (data != null) {
					data.setOid(request.getOid());
					data.setOidType(request.getOidType());
					PreferenceHelper.setDataTimestamp(data.getTimestamp());
				}
				try {
					if (cycle) {
						if (cycleLocationListener != null) {
							cycleLocationListener.onCycleLocationSuccess(data);
						}
					} else if (locationListener != null) {
						locationListener.onLocationSuccess(data);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				scheduleNext(cycle);
			}

			@Override
			public void onErr(LocationResult result, int errCode, String msg) {
				deliverError(cycle, errCode, msg);
			}
		}, !dataDebug);
	}

	private void deliverError(boolean cycle, int errCode, String msg) {
		SWLocationLog.error("scene err " + errCode + " " + msg);
		try {
			if (cycle) {
				if (cycleLocationListener != null) {
					cycleLocationListener.onCycleError(errCode, msg);
				}
			} else if (locationListener != null) {
				locationListener.onError(errCode, msg);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		scheduleNext(cycle);
	}

	private void scheduleNext(boolean cycle) {
		if (cycle && cycleLocationListener != null) {
			int interval = sdkSwitch != null && sdkSwitch.getInterval() > 0 ? sdkSwitch.getInterval() : 300;
			handler.removeCallbacks(cycleTask);
			handler.postDelayed(cycleTask, interval * 1000L);
		}
	}

	private SceneRequest buildRequest() {
		SceneRequest request = new SceneRequest();
		request.setTimestamp(System.currentTimeMillis());
		request.setAppId(appId);
		request.setPackageName(context.getPackageName());
		IdPair id = DeviceUtils.getDeviceIdentity(context);
		if (id != null) {
			request.setOid(id.getKey());
			request.setOidType(id.getValue());
		}
		request.setDeviceInfo(DeviceUtils.getDeviceInfo(context));
		request.setDeviceId(DeviceUtils.getDeviceInfo(context).getImei());
		request.setNetworkMode(getNetworkMode());
		if (sdkSwitch.isCell()) {
			CellInfo2 cell = DeviceUtils.getRegisteredCell(context);
			if (cell != null) {
				request.setCellInfo(cell);
				request.setCellType(cell.getCellType());
			}
		}
		if (sdkSwitch.isWifi()) {
			request.setWifiList(wifiList);
		}
		if (sdkSwitch.isApp()) {
			request.setApps(DeviceUtils.getInstalledApps(context));
		}
		return request;
	}

	/** 0 无网络，1 Wi-Fi，2 移动网络 */
	private int getNetworkMode() {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return 0;
			}
			return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
