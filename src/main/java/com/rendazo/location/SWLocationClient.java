/*
 * Entry point of the location SDK, kept as a single instance created by initialization. The
 * constructor reads the app id and key from manifest metadata. It then starts and binds
 * SWLocationService, or, when runtime permissions are required but missing, registers a
 * RestartReceiver and schedules an alarm broadcast to retry. Listeners passed to the public
 * methods are stored here, and the client's own binder callbacks are registered with the service
 * once LocationServiceConnection sets locationManager.
 */
package com.rendazo.location;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.rendazo.location.common.CommonUtils;
import com.rendazo.location.permission.PermissionChecker2;
import com.rendazo.location.service.SWLocationService;

/**
 * 定位客户端<br>
 * initialization 初始化<br>
 * registerCycleLocationListener 注册轮询监听器<br>
 * requestLocationData 主动请求定位数据<br>
 * setDataDebug 数据调试模式
 * 
 */
public class SWLocationClient {
	/**
	 * 应用Id
	 */
	private String appId;
	/**
	 * 应用秘钥
	 */
	private String appKey;
	/**
	 * volatile makes the double-checked locking in initialization see a fully constructed client
	 * once instance is non-null.
	 */
	private volatile static SWLocationClient instance;
	/**
	 * Set by LocationServiceConnection on connect and cleared on disconnect. While it is null,
	 * each method below skips the service.
	 */
	ILocationManager locationManager;
	/**
	 * The application context taken in the constructor. RestartReceiver may set it to null after
	 * permissions are refused.
	 */
	Context context;
	CycleLocationListener cycleLocationListener;
	LocationListener locationListener;
	/**
	 * 重启广播接收器，在没有权限时等待定时广播后重新尝试启动服务
	 */
	BroadcastReceiver restartReceiver;
	/**
	 * Created on the first bind and reused, so repeated startAndBindService calls bind with the
	 * same connection.
	 */
	private LocationServiceConnection serviceConnection;
	/**
	 * Set only from initialization's isDebug. When true, LocationServiceConnection sends
	 * setDataDebug(true) on each connect; the public setDataDebug does not change it.
	 */
	boolean dataDebug = false;

	/**
	 * 初始化
	 * 
	 * @param context
	 *            上下文对象，可以是Application和Activity的上下文
	 * @param isDebug
	 *            是否为数据调试模式
	 */
	private SWLocationClient(Context context, boolean isDebug) {
		// getApplicationContext keeps the long-lived singleton from holding an Activity passed in
		// by the caller.
		this.context = context.getApplicationContext();
		dataDebug = isDebug;
		// 初始化
		loadMetaData();
		// A missing key or id ends construction early, with no service start and no restart
		// scheduling. initialization still stores the instance.
		if (TextUtils.isEmpty(appKey)) {
			SWLocationLog
					.error("app key is null,please check your client key in AndroidManifest.xml file");
			return;
		}
		if (TextUtils.isEmpty(appId)) {
			SWLocationLog
					.error("app id is null,please check your client key in AndroidManifest.xml file");
			return;
		}
		if (PermissionChecker2.isRuntimePermissionRequired(this.context)) {
			String msg;
			if (PermissionChecker2.hasAllPermissions(this.context)) {
				// 拥有权限
				startAndBindService();
				msg = "permission granted";
			} else {
				// 没有权限：注册重启广播接收器，定时到达后再检查权限
				restartReceiver = new RestartReceiver(this);
				// The action is the prefix plus the package name. createRestartIntent builds the
				// same string, so the alarm's broadcast reaches this receiver.
				IntentFilter intentFilter = new IntentFilter(
						"com.rendazo.location.sdk.restart"
								+ this.context.getPackageName());
				// API 33 and later take an export flag, and RECEIVER_NOT_EXPORTED accepts
				// broadcasts only from this app.
				if (Build.VERSION.SDK_INT >= 33) {
					this.context.registerReceiver(restartReceiver, intentFilter,
							Context.RECEIVER_NOT_EXPORTED);
				} else {
					this.context.registerReceiver(restartReceiver, intentFilter);
				}

				// 启动定时任务
				scheduleRestart();
				msg = "no permission ,trying to schedule restart";
			}
			SWLocationLog.error(msg);
		} else {
			// 无需进行运行时权限检查
			startAndBindService();
		}
	}

	/**
	 * 启动服务并绑定
	 */
	final void startAndBindService() {
		Intent serviceIntent = new Intent(context, SWLocationService.class);
		try {
			// Starting the service before binding keeps it running after the binding ends, because
			// a started service is not destroyed on unbind.
			context.startService(serviceIntent);

			if (serviceConnection == null) {
				serviceConnection = new LocationServiceConnection(this);
			}
			// BIND_AUTO_CREATE creates the service if needed. The connection's onServiceConnected
			// later sets locationManager and registers listeners.
			context.bindService(serviceIntent, serviceConnection,
					Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			// A failure to start or bind is only printed, and locationManager stays null until a
			// later successful bind.
			e.printStackTrace();
		}
	}

	/**
	 * 定时重启
	 */
	private void scheduleRestart() {
		try {
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			PendingIntent restartIntent = createRestartIntent();
			// Drops a restart alarm still pending from an earlier schedule, so at most one is
			// queued.
			am.cancel(restartIntent);
			// The alarm fires 45000 ms (45 s) after now, counted in elapsed realtime.
			// ELAPSED_REALTIME does not wake the device. API 31+ without exact alarm access uses
			// setAndAllowWhileIdle, API 23+ uses setExactAndAllowWhileIdle so the alarm can fire
			// in Doze, API 19+ uses setExact because plain set is inexact there, and older
			// versions use set.
			if (Build.VERSION.SDK_INT >= 31 && !am.canScheduleExactAlarms()) {
				am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME,
						SystemClock.elapsedRealtime() + 45000, restartIntent);
			} else if (Build.VERSION.SDK_INT >= 23) {
				am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME,
						SystemClock.elapsedRealtime() + 45000, restartIntent);
			} else if (Build.VERSION.SDK_INT >= 19) {
				am.setExact(AlarmManager.ELAPSED_REALTIME,
						SystemClock.elapsedRealtime() + 45000, restartIntent);
			} else {
				am.set(AlarmManager.ELAPSED_REALTIME,
						SystemClock.elapsedRealtime() + 45000, restartIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建定时意图
	 * 
	 * @return 意图私有意图对象
	 */
	private PendingIntent createRestartIntent() {
		// This must equal the action in the constructor's IntentFilter, or the alarm broadcast
		// would not reach RestartReceiver.
		final String ACTION_RESTART = "com.rendazo.location.sdk.restart"
				+ context.getPackageName();
		Intent intent = new Intent(ACTION_RESTART);
		// Request code 0 and the same flags with the same action yield an equal PendingIntent,
		// which lets am.cancel match the alarm set earlier.
		return PendingIntent.getBroadcast(context, 0, intent,
				Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
	}

	/**
	 * 加载元数据信息
	 */
	private void loadMetaData() {
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// metaData is null when the manifest has no meta-data entries. The resulting exception
			// is caught below, both values stay null, and the constructor then logs the missing
			// key.
			appId = ai.metaData.getString("com.rendazo.location.APP_ID");
			appKey = ai.metaData.getString("com.rendazo.location.APP_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取当前进程的名称
	 * 
	 * @return 此进程的名称，如果没有，则为空字符串
	 */
	private String getCurrentProcessName() {
		String currentProcessName = "";
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
			if (process.pid == pid) {
				currentProcessName = process.processName;
				break;
			}
		}
		return currentProcessName;
	}

	/**
	 * 注册回调监听器
	 */
	final void registerListeners() {
		// Each listener is sent only if one was stored and the service is connected. The client's
		// binder objects are registered, not the user's listener objects.
		if (locationListener != null && locationManager != null) {
			try {
				locationManager.registerLocationListener(locationListenerBinder);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if (cycleLocationListener != null && locationManager != null) {
			try {
				locationManager
						.registerCycleLocationListener(cycleListenerBinder);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null before initialization has been called.
	 */
	public static SWLocationClient getInstance() {
		return instance;
	}

	/**
	 * 初始化定位客户端
	 * 
	 * @param context
	 *            上下文对象，建议使用getApplicationContext()
	 */
	public static void initialization(Context context) {
		// initialization 接口按照默认不开启调试模式
		if (instance == null) {
			// The second null check inside the lock stops two racing threads from both
			// constructing a client. Later calls with another context or debug flag are ignored.
			synchronized (SWLocationClient.class) {
				if (instance == null) {
					instance = new SWLocationClient(context, false);
				}
			}
		}
	}

	/**
	 * 初始化定位客户端
	 * 
	 * @param context
	 *            上下文对象，建议使用getApplicationContext()
	 * @param isDebug
	 *            数据调试模式，true 开启 false 不开启
	 */
	public static void initialization(Context context, boolean isDebug) {
		if (instance == null) {
			synchronized (SWLocationClient.class) {
				if (instance == null) {
					instance = new SWLocationClient(context, isDebug);
				}
			}
		}
	}

	public CycleLocationListener getCycleLocationListener() {
		return cycleLocationListener;
	}

	public LocationListener getLocationListener() {
		return locationListener;
	}

	/**
	 * 通过实现com.rendazo.location.CycleLocationListener监听器获取定位数据
	 * 
	 * @param listener
	 *            轮询监听器，实现com.rendazo.location.CycleLocationListener接口
	 */
	public void registerCycleLocationListener(CycleLocationListener listener) {
		// A null listener throws IllegalArgumentException; use unregisterCycleLocationListener to
		// stop cycle updates.
		if (listener == null) {
			throw new IllegalArgumentException("请传入非空的"
					+ CycleLocationListener.class.getSimpleName() + "!");
		}
		this.cycleLocationListener = listener;
		// Before the service connects, this only stores the listener, and registerListeners sends
		// it once the connection arrives.
		if (locationManager != null) {
			try {
				locationManager
						.registerCycleLocationListener(cycleListenerBinder);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 通过实现com.rendazo.location.LocationListener监听器获取定位数据
	 * 
	 * @param listener
	 *            监听器，实现com.rendazo.location.LocationListener接口
	 */
	public void registerLocationListener(
			LocationListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("请传入非空的"
					+ android.location.LocationListener.class.getSimpleName() + "!");
		}
		this.locationListener = listener;
		if (locationManager != null) {
			try {
				locationManager.registerLocationListener(locationListenerBinder);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 请求定位数据，服务未运行或未连接时返回false
	 */
	public synchronized boolean requestLocationData() {
		try {
			// The service must be running and the binding must be live. In any other case, or on
			// any exception, the result is false.
			if (CommonUtils.isServiceRunning(context,
					"com.rendazo.location.service.SWLocationService")) { // 检查服务是否在运行
				if (locationManager != null) {
					return locationManager.requestLocationData();
				}

			}
		} catch (Exception e) {
			SWLocationLog.error(e.toString());
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 开启和关闭数据调试模式
	 * 
	 * @param open
	 *            true 开启数据调试模式， false 关闭数据调试
	 */
	public void setDataDebug(boolean open) {
		// This has no effect before the service connects, and the connect-time push uses only the
		// dataDebug value from initialization.
		if (locationManager != null) {
			try {
				locationManager.setDataDebug(open);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 取消轮询定位
	 */
	public void unregisterCycleLocationListener() {
		// The field is cleared first, so a later reconnect's registerListeners does not register
		// the cycle listener again.
		this.cycleLocationListener = null;
		if (locationManager != null) {
			try {
				locationManager.unregisterCycleLocationListener();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 取消定位
	 */
	public void unregisterLocationListener() {
		this.locationListener = null;
		if (locationManager != null) {
			try {
				locationManager.unregisterLocationListener();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	// 注册到服务端的回调 Binder
	private ICycleLocationListener cycleListenerBinder = new CycleListenerBinder(this);

	/**
	 * Field initializers run before the constructor body, so both binder objects exist by the time
	 * the constructor may start and bind the service.
	 */
	private ILocationListener locationListenerBinder = new LocationListenerBinder(this);
}
