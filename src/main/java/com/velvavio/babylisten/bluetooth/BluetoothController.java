/*
 * Acts as the single controller for a Bluetooth speaker or lamp. It wraps the platform adapter for
 * scanning, bonding and the A2DP proxy, and routes music, lamp and connection calls to one of two
 * device controllers. The controller is chosen by the MAC prefix of mBluetoothDevice: "CC" gives
 * type 2 through jieLiController, and "C9" gives type 1 through juLiManager and its
 * cardMusicController. A broadcast receiver, registered when the singleton is built, retries empty
 * scans, calls connectToDevice once a bond forms, and on A2DP connect or disconnect swaps the
 * current device and notifies connect or disconnect listeners. Call setDevice first, because
 * getConnectionType reads that field, and call connectService before connectToDevice so the A2DP
 * proxy exists.
 */
package com.velvavio.babylisten.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.constants.AppConstants;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.PollingTask;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicFolderEntity;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicSongEntity;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceMusicManager;
import com.jieli.bluetoothcontrol.FilePathItem;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * class: BluetoothController 蓝牙工具类
 */
public class BluetoothController {

	/**
	 * Filled lazily by Holder's constructor, so getInstance hands out one shared controller for
	 * the whole process.
	 */
	private static BluetoothController sInstance;
	// 原生的BluetoothDevice
	private static BluetoothDevice mBluetoothDevice;
	// 蓝牙适配器
	private static BluetoothAdapter sBluetoothAdapter;
	// A2DP
	private BluetoothA2dp mBluetoothA2dp;
	/**
	 * RFCOMM socket built by createSocket for type-2 devices. createSocket closes and replaces it
	 * each time, and disconnect closes it and sets it back to null.
	 */
	private BluetoothSocket bluetoothSocket = null;
	// 蓝牙SPP通信的UUID
	private static final UUID SPP_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Prefix put in front of every log message from this class, giving "BluetoothController___".
	 */
	private static final String logTag = BluetoothController.class
			.getSimpleName() + "___";
	/**
	 * Public and static so other code can read it without the instance. Only connectService writes
	 * it, copying the boolean that getProfileProxy returned.
	 */
	public static boolean serviceConnected;
	/**
	 * One listener object is reused for every A2DP proxy request made through connectService.
	 */
	private ProfileServiceListener serviceListener = new ProfileServiceListener();
	/**
	 * Holds the device that was current just before the A2DP-connected broadcast replaced
	 * mBluetoothDevice, so callers can compare the old device with the new one.
	 */
	private BluetoothDevice previousDevice;
	/**
	 * Told when the A2DP proxy arrives or goes away. Set by setServiceConnectionListener and
	 * cleared by clearA2dpServiceCallback.
	 */
	private ServiceConnectionListener a2dpServiceCallback;
	// 原生扫描回调
	private static DiscoveryCallback mDiscoveryCallback;
	/**
	 * Emptied when each native scan starts and filled by ACTION_FOUND. Only its size is read, at
	 * scan end, to decide whether to scan again.
	 */
	private static List<BluetoothDevice> mFoundDevices = new ArrayList<BluetoothDevice>();
	/**
	 * Counts down once per finished native scan. It starts at 3: an empty scan leaves 2 and
	 * restarts, a second empty scan leaves 1 and restarts, and a third leaves 0, stops and resets
	 * to 3. That makes at most three scans in a row.
	 */
	private static int discoveryRetries = 3;
	/**
	 * One receiver handles every action added in registerReceiver, and all of its branches compare
	 * the action string.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
				// With no discovery callback set, scan events are ignored completely, so the found
				// list and the retry counter stay as they are.
				if(mDiscoveryCallback == null) return;
				// Cleared here so the emptiness check at scan end counts only devices found in
				// this scan.
				mFoundDevices.clear();
				LogUtils.logDebug(logTag + "ACTION_DISCOVERY_STARTED");
				mDiscoveryCallback.onDiscoveryStarted();
			} else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
				if(mDiscoveryCallback == null) return;
				mDiscoveryCallback.onDiscoveryFinished();
				// A finish that follows a scan with devices found, or that uses up the last retry,
				// resets the counter to 3 for the next round.
				discoveryRetries--;
				if(mFoundDevices.size() == 0 && discoveryRetries>0) {
					LogUtils.logDebug(logTag + "==================");
					// The retry always uses the native API, even when the first scan was started
					// some other way. startDiscovery cancels any running scan before starting.
					startDiscovery(true);
				}
				else discoveryRetries = 3;
				LogUtils.logDebug(logTag + "ACTION_DISCOVERY_FINISHED");
			} else if (action.equals(BluetoothDevice.ACTION_FOUND)) {
				if(mDiscoveryCallback == null) return;
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				mDiscoveryCallback.onDeviceFound(device);
				// The device is passed to the callback first and then recorded so the retry check
				// at scan end sees it.
				mFoundDevices.add(device);
				LogUtils.logDebug(logTag + "ACTION_FOUND" + ": "
						+ device.getAddress() + "\n" + device.getName());
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED
					.equals(action)) {// 蓝牙与手机配对状态改变
				// Bond changes are handled for whatever device the broadcast carries, but
				// connectToDevice always works on mBluetoothDevice.
				BluetoothDevice b = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				/*
				 * BOND_BONDED为配对成功 BOND_BONDING为正在配对 BOND_NONE为未配对
				 */
				switch (b.getBondState()) {
				case BluetoothDevice.BOND_NONE:
					break;
				case BluetoothDevice.BOND_BONDING:
					break;
				case BluetoothDevice.BOND_BONDED:
					// A finished bond leads back into connectToDevice, which now takes its bonded
					// branch.
					connectToDevice();
					break;
				}
			} else if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
				LogUtils.logDebug(logTag + "ACTION_CONNECTION_STATE_CHANGED");
			} else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
				LogUtils.logDebug(logTag + "ACTION_ACL_CONNECTED");
			} else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
				LogUtils.logDebug(logTag + "ACTION_ACL_DISCONNECTED");
			} else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)) {
				LogUtils.logDebug(logTag + "ACTION_ACL_DISCONNECT_REQUESTED");
			} else if (action.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
				// A missing extra falls back to 0, which is the platform's disconnected state, so
				// such a broadcast takes the disconnect branch.
				int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, 0);
				if (state == BluetoothA2dp.STATE_CONNECTED) {
					// The connected-device list can only be read through the proxy, so the event
					// is dropped until connectService has delivered it.
					if (mBluetoothA2dp == null)
						return;
					previousDevice = mBluetoothDevice;
					// Becomes the first device the proxy lists as connected, or null when the list
					// is empty.
					mBluetoothDevice = getConnectedDevice(mBluetoothA2dp);
					LogUtils.logDebug(logTag + "onReceive: A2dp的连接成功");
					notifyConnectListeners();
				}
				// 判断是否断开
				else if (state == BluetoothA2dp.STATE_DISCONNECTED) {
					LogUtils.logDebug(logTag + "onReceive: A2dp断开");
					// Clears the type-1 play list, notifies disconnect listeners and may release
					// the device controllers.
					onA2dpDisconnected();
				}
			}
		}
	};
	/**
	 * Private constructor, reached only through Holder. It registers the receiver on the
	 * application context, so broadcasts arrive for as long as the singleton lives unless
	 * unregisterReceiver is called. The adapter is null on hardware without Bluetooth, and
	 * isSupported reports that.
	 */
	private BluetoothController() {
		LogUtils.logDebug(logTag + "initOriginalBluetooth()");
		//得到默认的BluetoothAdaper
		sBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		registerReceiver();
	}
	/**
	 * Building a Holder stores the new controller in sInstance as a side effect. The Holder object
	 * itself is thrown away.
	 */
	public static BluetoothController getInstance() {
		if (sInstance == null) {
			new Holder();
		}
		return sInstance;
	}
	/** 原生蓝牙 *********************************************************/
	// 打开蓝牙
	public boolean enableBluetooth() {
		// Returns whether the enable request was accepted. The adapter turns on later,
		// asynchronously.
		return sBluetoothAdapter.enable();
	}

	// 扫描：true为原生API，false为巨力API
	public void startDiscovery(boolean useNative) {
		LogUtils.logDebug(logTag + "开始扫描");
		// The native path cancels a running scan first so the new one starts fresh. The other path
		// hands the scan to juLiManager, whose finish listener then connects to mBluetoothDevice.
		if (useNative) {
			if (sBluetoothAdapter != null) {
				LogUtils.logDebug(logTag + "原生API扫描");
				if (sBluetoothAdapter.isDiscovering()) {
					sBluetoothAdapter.cancelDiscovery();
				}
				sBluetoothAdapter.startDiscovery();
			}
		} else if (juLiManager != null) {
			LogUtils.logDebug(logTag + "巨力API扫描");
			juLiManager.startDiscovery();
		}
	}

	/**
	 * Mirrors startDiscovery: the native scan is cancelled only if one is running, and otherwise
	 * juLiManager cancels its own scan.
	 */
	public void stopDiscovery(boolean useNative) {
		if (useNative) {
			if (sBluetoothAdapter != null && sBluetoothAdapter.isDiscovering()) {
				sBluetoothAdapter.cancelDiscovery();
			}
		} else if (juLiManager != null) {
			juLiManager.cancelDiscovery();
		}
	}

	/**
	 * False only when the platform has no default adapter.
	 */
	public boolean isSupported() {
		return sBluetoothAdapter != null;
	}
	public boolean isBluetoothEnabled() {
		if (sBluetoothAdapter.isEnabled()) {
			return true;
		}
		return false;
	}

	/**
	 * Called once by the constructor. The filter covers scan start and finish, found devices, bond
	 * changes, ACL connect and disconnect, and A2DP connection state.
	 */
	public void registerReceiver() {
		LogUtils.logDebug(logTag + "register()");
		IntentFilter localIntentFilter = new IntentFilter();
		// 注册广播
		localIntentFilter
				.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		localIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		localIntentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		localIntentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		localIntentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		localIntentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		localIntentFilter
				.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
		// 注册状态监听广播
		MyApp.getAppContext().registerReceiver(receiver, localIntentFilter);
	}

	/**
	 * Pairs with the registration made in the constructor. The platform throws
	 * IllegalArgumentException if the receiver is not registered.
	 */
	public void unregisterReceiver() {
		LogUtils.logDebug(logTag + "unregister");
		MyApp.getAppContext().unregisterReceiver(receiver);
	}
	
	/**
	 * Called after an A2DP connect broadcast and after the type-1 connection state 4. Nothing
	 * happens while no listener is registered, and null entries are skipped.
	 */
	public void notifyConnectListeners()
	{
		if (connectListeners == null) return;
		for (ConnectListener l : connectListeners) {
			if (l != null) l.onConnected();
		}
	}
	
	/**
	 * Stored statically. Native scan events are forwarded only while this callback is set.
	 */
	public void setDiscoveryCallback(DiscoveryCallback callback){
		mDiscoveryCallback = callback;
	}
	
	public void clearDiscoveryCallback(){
		mDiscoveryCallback = null;
	}
	/** 绑定连接 ********************************************************/
	public void connectToDevice() {

		// How it connects depends on the address type. Type 2 bonds first, then creates the SPP
		// socket and asks the A2DP proxy to connect. Type 1 initialises juLiManager and scans, and
		// the scan-finished listener makes the actual connection. For any other prefix nothing
		// happens.
		LogUtils.logDebug(logTag + "connectToDevice()");
		// Nothing can happen until setDevice has chosen a device.
		if (mBluetoothDevice == null)
			return;
		// 杰里蓝牙
		if (getConnectionType() == 2) {
			LogUtils.logDebug(logTag + "杰里蓝牙连接" );
			// 判断蓝牙是否配对
			switch (mBluetoothDevice.getBondState()) {
			// An unbonded device starts bonding. When the bond completes, the BOND_BONDED
			// broadcast calls this method again, which then reaches the socket and A2DP branch.
			case BluetoothDevice.BOND_NONE:
				// True only means the bonding request began. The result arrives later as
				// ACTION_BOND_STATE_CHANGED.
				if(createBond())
				{
					LogUtils.logDebug(logTag + "配对成功");
				}
				else LogUtils.logDebug(logTag + "配对失败");
				break;
			// While bonding is in progress, nothing is done. The broadcast at the end of bonding
			// brings control back here.
			case BluetoothDevice.BOND_BONDING:

				break;
			case BluetoothDevice.BOND_BONDED:
				try {
					// The socket is only created here, not connected. The A2DP step is skipped
					// until the profile proxy has arrived through connectService.
					createSocket(mBluetoothDevice);
					if (mBluetoothA2dp != null) {
						// connectA2dp finds connect(BluetoothDevice) on the proxy's runtime class
						// and returns its Boolean. Lookup or call failures end up in the catch
						// below.
						if (connectA2dp(mBluetoothA2dp.getClass(),
								mBluetoothA2dp, mBluetoothDevice)) {
							LogUtils.logDebug(logTag + "A2dp连接成功");
						} else{
							LogUtils.logDebug(logTag + "A2dp连接失败");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.logDebug(logTag + "A2dp连接异常，reason = " + e.getCause());
				}
				break;
			}
		}
		else if(getConnectionType() == 1)
		{
			// Type 1 needs the manager and its listeners set up before scanning, because the
			// scan-finished listener is what calls connectDevice.
			LogUtils.logDebug(logTag + "巨力蓝牙连接");
			initJuliBluetooth();
			//扫描
			if(juLiManager != null)
			{
				// false selects the juLiManager scan rather than the native one.
				startDiscovery(false);
			}
		}
	}

	/**
	 * Calls the hidden removeBond method on BluetoothDevice by reflection against
	 * mBluetoothDevice. It returns false when the method can't be found, accessed or invoked.
	 */
	public boolean removeBond() {
		Class<?> btDevice;
		Method removeBondMethod;
		Boolean returnValue = false;
		try {
			btDevice = BluetoothDevice.class;

			removeBondMethod = btDevice.getMethod("removeBond");

			returnValue = (Boolean) removeBondMethod
					.invoke(mBluetoothDevice);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// returnValue starts as false, so any caught failure produces false.
		return returnValue.booleanValue();
	}

	/**
	 * Same reflection pattern as removeBond, but it calls createBond. True means the platform
	 * began bonding.
	 */
	public boolean createBond() {
		Class<?> btDevice;
		Method removeBondMethod;
		Boolean returnValue = false;
		try {
			btDevice = BluetoothDevice.class;
			removeBondMethod = btDevice.getMethod("createBond");
			returnValue = (Boolean) removeBondMethod
					.invoke(mBluetoothDevice);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return returnValue.booleanValue();
	}
	
	/**
	 * For type 2, the device controller is released first, then the A2DP link is dropped by
	 * reflection, then the SPP socket is closed. For type 1, juLiManager disconnects
	 * mBluetoothDevice.
	 */
	public void disconnect() {
		LogUtils.logDebug(logTag + "disConnect断开连接");
		// 判断是否为杰里的蓝牙设备
		if (getConnectionType() == 2) {
			releaseJieli();
			try {
				// If the proxy has not arrived, the getClass call throws. The catch below logs it,
				// and the socket is still closed afterwards.
				if (disconnect(mBluetoothA2dp.getClass(),
						mBluetoothA2dp, mBluetoothDevice)) {
					LogUtils.logDebug(logTag + "断开A2dp连接成功");
				} else
					LogUtils.logDebug(logTag + "断开A2dp连接失败");
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.logDebug(logTag + "断开A2dp连接异常，reason = " + e.getMessage());
			}

			if (bluetoothSocket != null) {
				try {
					bluetoothSocket.close();
					// Set to null so the next createSocket does not close this socket a second
					// time.
					bluetoothSocket = null;
					LogUtils.logDebug(logTag + "断开spp socket成功");
				} catch (IOException e) {
					e.printStackTrace();
					LogUtils.logDebug(logTag + "断开spp socket异常，reason = " + e.getCause());
				}
			}
		}
		else if(getConnectionType() == 1)
		{
			// Type 1 tears down nothing else here. Listeners and the manager stay until
			// releaseJuliController.
			if (juLiManager!=null) {
				juLiManager.disconnectDevice(mBluetoothDevice);
				
			}
		}
	}

	/**
	 * Acts only for type-2 devices and leaves jieLiController set, unlike releaseJieliController,
	 * which also sets it to null.
	 */
	public void releaseJieli() {
		if (getConnectionType() != 1) {
			if (getConnectionType() == 2) {
				if (jieLiController != null) {
					jieLiController.release();
				}
			}
		}
	}

	/**
	 * Closes any earlier socket, then creates an unconnected RFCOMM socket to the SPP UUID. An
	 * IOException at either step is logged and leaves bluetoothSocket as it was before that step.
	 */
	private void createSocket(BluetoothDevice device) {
		LogUtils.logDebug(logTag + "socketconnect()");
		try {
			if (bluetoothSocket != null) {
				bluetoothSocket.close();
			}
			bluetoothSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			LogUtils.logDebug(logTag + "socket创建成功");
		} catch (IOException e) {
			LogUtils.logDebug(logTag + "socket创建异常,reason = " + e.getMessage());
			e.printStackTrace();
		}
	}

	/** A2DP连接相关 ********************************************************/
	// 获取A2DP蓝牙协议代理
	public boolean connectService(Context context) {
		// The proxy arrives asynchronously in ProfileServiceListener. The return value and
		// serviceConnected only say whether the request was accepted.
		boolean b = sBluetoothAdapter.getProfileProxy(context, serviceListener,
				BluetoothProfile.A2DP);
		LogUtils.logDebug(logTag + "获取A2dp蓝牙协议代理");
		serviceConnected = b;
		return b;
	}
	/**
	 * Hands back the current proxy. mBluetoothA2dp itself is not reset here.
	 */
	public void closeA2dpProxy() {
		sBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mBluetoothA2dp);
	}

	// 判断是否A2DP连接
	public boolean hasConnectedDevice() {
		boolean isConnected = false;
		if (sBluetoothAdapter == null) {
			LogUtils.logDebug(logTag + "isConnectA2dp: sBluetoothAdapter"
					+ sBluetoothAdapter);
			return isConnected;
		}
		// Asks the adapter for the A2DP profile state as a whole, so a connection to any A2DP
		// device counts, not only mBluetoothDevice.
		return sBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED;
	}

	/** A2DP连接相关 ********************************************************/
	public BluetoothDevice getConnectedDevice(BluetoothA2dp a2dp) {
		LogUtils.logDebug(logTag + "getconnectedA2dp()");
		List<BluetoothDevice> bluetoothDevices = a2dp.getConnectedDevices();
		// When several devices are connected, only the first one listed is used.
		return (bluetoothDevices != null && bluetoothDevices.size() > 0) ? bluetoothDevices
				.get(0) : null;
	}

	public BluetoothA2dp getA2dp() {
		return mBluetoothA2dp;
	}

	public void setServiceConnectionListener(ServiceConnectionListener a2dpServiceCallback) {
		this.a2dpServiceCallback = a2dpServiceCallback;
	}

	public void clearA2dpServiceCallback() {
		a2dpServiceCallback = null;
	}

	// 与指定蓝牙设备断开A2DP连接：
	public boolean disconnect(Class a2dpClass, BluetoothA2dp a2dp,
			BluetoothDevice device) throws Exception {
		LogUtils.logDebug(logTag + "disconnectFromA2dp()");
		// Calls disconnect(BluetoothDevice) on the proxy by reflection and unboxes its Boolean.
		// Any reflection failure is thrown to the caller.
		Method method = a2dpClass.getMethod("disconnect",
				new Class[] { BluetoothDevice.class });
		return (Boolean) method.invoke(a2dp, new Object[] { device });
	}

	public boolean connectA2dp(Class a2dpClass, BluetoothA2dp a2dp,
			BluetoothDevice device) throws Exception {
		LogUtils.logDebug(logTag + "bluetoothconnect");
		Method method = a2dpClass.getMethod("connect",
				new Class[] { BluetoothDevice.class });
		return (Boolean) method.invoke(a2dp, new Object[] { device });
	}

	/** getDevice/setDevice 获取相连设备相关 */
	public void setDevice(BluetoothDevice device) {
		// The static field drives every later routing decision, because getConnectionType, release
		// and most controls read its address.
		mBluetoothDevice = device;
	}

	public BluetoothDevice getDevice() {
		return mBluetoothDevice;
	}
	public BluetoothDevice getPreviousDevice() {
		return previousDevice;
	}

	/** 杰里设备 ********************************************************/

	public boolean prepareConnection(){
		// Sets up the controller that matches the address prefix of mBluetoothDevice. It returns
		// false only when no device is set.
		LogUtils.logDebug(logTag + "initBluetoothSDK()");
		if(null == mBluetoothDevice) {
			LogUtils.logDebug(logTag + "mbluetoothDevice == null");
			return false;
		}
		// Addresses with an unknown prefix still return true; only a missing device returns false.
		if(mBluetoothDevice.getAddress().startsWith(AddressPrefixes.prefixCC)) {
			initJieliBluetooth();
		}else if(mBluetoothDevice.getAddress().startsWith(AddressPrefixes.prefixC9)) {
			initJuliBluetooth();
		}
		return true;
	}
	/**
	 * Static, so it survives releaseJieli. Only releaseJieliController sets it back to null.
	 */
	private static DeviceController jieLiController;// 杰里管理对象
	/**
	 * Reuses the existing controller if one is present, but still calls init with the current
	 * device and adapter. It then binds both listener objects.
	 */
	public boolean initJieliBluetooth() {
		LogUtils.logDebug(logTag + "initJieliBluetooth()");
		if (mBluetoothDevice == null) {
			return false;
		}
		if (jieLiController == null) {
			jieLiController = DeviceController.getInstance();
		}
		jieLiController.init(MyApp.getAppContext(), mBluetoothDevice, sBluetoothAdapter);
		bindJieliListeners();
		return true;
	}
	private void bindJieliListeners() {
		if (jieLiController != null) {
			jieLiController.setConnectionListener(jieliConnectionListener);
			jieLiController.setPlayerListener(jieliPlayerListener);
		}
	}
	/**
	 * Once the versions match, browsing starts at once. A failed check or a disconnect is only
	 * logged.
	 */
	private DeviceController.ConnectionListener jieliConnectionListener = new DeviceController.ConnectionListener() {
		@Override
		public void onVersionMatched() {
			LogUtils.logDebug(logTag + "onInitSuccess");
			jieLiController.startBrowse();
		}
		@Override
		public void onVersionFailed() {
			LogUtils.logDebug(logTag + "onInitFailed");
		}
		
		@Override
		public void onDisconnected() {
			LogUtils.logDebug(logTag + "onDeviceDisconnected===jieli");
		}
	};
	public interface ValidFileListener {
		public void onValidFiles(List<String> list);
	}
	/**
	 * Turns type-2 player events into calls on the UI listeners. State, file number and mode
	 * changes go to playActionListener, list results to fileListListener, folder support bits to
	 * validFileListener, and list completion to loadCompleteListener.
	 */
	private DeviceController.PlayerListener jieliPlayerListener = new DeviceController.PlayerListener() {
		@Override
		public void onRootPath(String path) {
			LogUtils.logDebug(logTag + "onFilePath");
		}

		@Override
		public void onProgress(int progress) {
			LogUtils.logDebug(logTag + "onProgressUpdate");
		}

		@Override
		public void onModeChanged(int mode) {
			LogUtils.logDebug(logTag + "onDeviceModeUpdate");
		}

		@Override
		public void onTotalTime(int totalTime) {
			LogUtils.logDebug(logTag + "onMusicTotalTime");
		}

		@Override
		public void onPlayState(int playState) {
			LogUtils.logDebug(logTag + "onPlayStateChange:state=" + playState);
			if (playActionListener == null) return;
			// The type-2 state is inverted for the UI: 1 becomes 0 and 0 becomes 1. Other values
			// are not forwarded.
			if (playState == 1) {
				playActionListener.onPlayStateChangeListener(0);
			} else if (playState == 0) {
				playActionListener.onPlayStateChangeListener(1);
			}
		}

		@Override
		public void onFileNumber(int fileNumber) {
			LogUtils.logDebug(logTag + "onFileClusNumChange:number="
					+ fileNumber);
			if (playActionListener == null) return;
			// A file number with no match in the list is reported as index 0.
			playActionListener.onPlayNumberChangeListener(getIndexByFileNumber(fileNumber));
		}

		@Override
		public void onPlayMode(int playMode) {
			LogUtils.logDebug(logTag + "onPlayModeChange:mode=" + playMode);
			if (playActionListener == null) return;
			playActionListener.onPlayModeChangeListener(playMode);
		}

		@Override
		public void onListComplete() {
			LogUtils.logDebug(logTag + "onLoadComplete()");
			if (loadCompleteListener == null) return;
			// true marks a type-2 load. The type-1 path passes false.
			loadCompleteListener.onLoadComplete(true);
		}

		@Override
		public void onFileList(List<FilePathItem> listInfo) {
			List<String> list;
			if (listInfo == null)
				return;
			list = new ArrayList<String>();
			LogUtils.logDebug(logTag + "__List<String> = " + listInfo.size());
			for (int i = 0; i < listInfo.size(); i++) {
				list.add(listInfo.get(i).mShowName);
				LogUtils.logDebug(logTag + "__List<String> = " + listInfo.get(i).mShowName);
			}
			if (fileListListener != null)
				fileListListener.onFilelistBack(list);
				
		}

		@Override
		public void onFolderSupport(byte[] arg0) {
			List<String> list;
			LogUtils.logDebug(logTag + "____onValidFile," + Arrays.toString(arg0));
			StringBuilder sb = new StringBuilder();
			// Only an array of exactly four bytes is expanded. A null array or any other length
			// gives an empty string, so an empty list is delivered.
			if(null != arg0 && arg0.length == 4) {
				for (int i = 0; i < arg0.length; i++) {
					sb.append(toBinaryString(arg0[i]));
				}
			}
			String binaryArry = sb.toString();
			LogUtils.logDebug(logTag + "___onValidFile,binaryArry = " + binaryArry);
			list = new ArrayList<String>();
			for(int i=0; i< binaryArry.length(); i++){
				// Bits past the end of categoryNames are ignored, so at most that many entries,
				// and never more than 32, are checked.
				if(i >= AppConstants.ResourceLists.categoryNames.length) break;
				String key = String.valueOf(i);
				String value = binaryArry.substring(i,i+1);
				LogUtils.logDebug(logTag + "___onValidFile,key = " + key + ",value = " + value);
				if("0".equals(value)) continue;
				if("1".equals(value))
					list.add(AppConstants.ResourceLists.categoryNames[i]);
			}
			if(null!=validFileListener)
				validFileListener.onValidFiles(list);
		}
	};
	
	// byte转化为2进制字符串
	public static String toBinaryString(byte b) {
		int b0 = (b >> 7) & 1;
		int b1 = (b >> 6) & 1;
		int b2 = (b >> 5) & 1;
		int b3 = (b >> 4) & 1;
		int b4 = (b >> 3) & 1;
		int b5 = (b >> 2) & 1;
		int b6 = (b >> 1) & 1;
		int b7 = b & 1;
		return String.valueOf(b0)+String.valueOf(b1)+String.valueOf(b2)+String.valueOf(b3)+String.valueOf(b4)+String.valueOf(b5)+String.valueOf(b6)+String.valueOf(b7);
	}
	/**
	 * Receives the category names built by onFolderSupport. It stays null until
	 * setValidFileListener is called.
	 */
	private ValidFileListener validFileListener;
	// 设置回调的接口
	public void setValidFileListener(ValidFileListener valid) {	 
		this.validFileListener = valid;
	}

	// 巨力设备 ********************************************************/
	private static BluetoothDeviceController juLiManager;
	/**
	 * Created in initJuliListeners and handed to juLiManager by setJuliListeners.
	 * releaseJuliController sets the first five back to null, and mFolderListCallback is handed
	 * over only in loadFolderList.
	 */
	private BluetoothDeviceManager.OnBluetoothDeviceDiscoveryListener mOnBluetoothDeviceDiscoveryListener;
	private BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener mOnBluetoothDeviceConnectionStateChangedListener;
	private BluetoothDeviceManager.OnBluetoothDeviceManagerReadyListener mOnBluetoothDeviceManagerReadyListener;
	private BluetoothDeviceManager.OnBluetoothDeviceGlobalUIChangedListener mOnBluetoothDeviceGlobalUIChangedListener;
	private BluetoothDeviceManager.OnBluetoothDeviceCardMusicManagerReadyListener mOnBluetoothDeviceCardMusicManagerReadyListener;
	private BluetoothDeviceController.FolderListCallback mFolderListCallback;
	// 是否扫描完成
	private boolean isDiscoveryFinished = true;
	// 就绪
	private boolean isJuliReady = false;
	/**
	 * Taken from juLiManager when card music becomes ready or when loadFileList runs. playFolder
	 * drops it so the next load fetches a fresh one.
	 */
	private CardMusicController cardMusicController; 
	/** 巨力设备初始化 */
	public boolean initJuliBluetooth() {
		// Gets the shared manager once, then runs init and builds and binds new listeners on every
		// call. This is also how a manager released by releaseJuliController comes back.
		LogUtils.logDebug(logTag + "initJulibluetooth()");
		if (mBluetoothDevice == null) {
			return false;
		}
		if (juLiManager == null) {
			juLiManager = BluetoothDeviceController.getInstance(MyApp.getAppContext());
		}
		juLiManager.init();
		setJuliListeners();
		juLiManager.getColorLampManager();
		return true;
	}
	
	// 判断灯的设备
	public boolean isLampDevice()
	{
		// Uses the longer prefixes and ignores getConnectionType. "C9:18:07:…" counts as a lamp,
		// while "C9:00:…" is type 1 but not a lamp.
		if(mBluetoothDevice == null) return false;
		if(mBluetoothDevice.getAddress().startsWith(ExtendedAddressPrefixes.prefixC9Full)||
				mBluetoothDevice.getAddress().startsWith(ExtendedAddressPrefixes.prefixCCFull))
		{
			return true;
		}
		return false;
	}
	
	// 初始化Manager
	public void initLampManager() {
		//巨力设备，尝试获取Manager对象
		if(juLiManager != null && getConnectionType() == 1){
			//轮询获取
			new PollingTask(new PollingTask.PollCallback() {
				
				@Override
				public void onFailure() {
					
				}
				
				@Override
				public void onSuccess() {
					LogUtils.logDebug(logTag + "initLampManager success");
				}
				
				@Override
				public boolean isReady() {
					// The poll counts as ready once juLiManager returns a lamp manager. Only
					// success is logged, and failure does nothing.
					return juLiManager.getColorLampManager()!=null;
				}
			}, 1000, 5).schedulePoll();
		}
		else if(jieLiController!=null && getConnectionType() == 2) {
			
		}
	}
	
	// 开关灯
	public void switchLight(boolean on) {
		LogUtils.logDebug(logTag + "switchLight()");
		// Type 1 passes the flag straight through. Type 2 acts only when off is requested.
		if(juLiManager!=null && getConnectionType() == 1){
			juLiManager.setLampEffect(on);
		}
		else if(jieLiController!=null && getConnectionType() == 2) {
			if (!on) {
				jieLiController.setLight(true);
			}
		}
	}
	// 控制颜色
	public void controlLightColor(int value, boolean isInterval) {
		LogUtils.logDebug(logTag + "controlLightColor()");
		// Type 1 sends the value and the interval flag. Type 2 passes the value to seekTo.
		if(juLiManager != null && getConnectionType() == 1){
			juLiManager.setLampColor(value, isInterval);
		} else if (jieLiController!=null && getConnectionType() == 2) {
			jieLiController.seekTo(value);
		}
	}
	
	// 设置监听器
	private void setJuliListeners(){
		// initJuliListeners must run before the setters, or the setters would pass null or stale
		// objects. Each call makes new listener instances.
		LogUtils.logDebug(logTag + "setJuLiListener()");
		initJuliListeners();
		juLiManager.setDiscoveryListener(mOnBluetoothDeviceDiscoveryListener);
		juLiManager.setConnectionStateListener(mOnBluetoothDeviceConnectionStateChangedListener);
		juLiManager.setReadyListener(mOnBluetoothDeviceManagerReadyListener);
		juLiManager.setGlobalUIListener(mOnBluetoothDeviceGlobalUIChangedListener);
		juLiManager.setCardMusicReadyListener(mOnBluetoothDeviceCardMusicManagerReadyListener);
	}

	// 初始化巨力的监听
	private void initJuliListeners() {
		LogUtils.logDebug(logTag + "initJULiListener()");
		// 扫描Listener
		mOnBluetoothDeviceDiscoveryListener = new BluetoothDeviceManager.OnBluetoothDeviceDiscoveryListener() {

			@Override
			public void onBluetoothDeviceDiscoveryStarted() {
				// Clearing the flag here lets the finish handler act exactly once for each scan
				// that was started.
				isDiscoveryFinished = false;
				LogUtils.logDebug(logTag + "onBluetoothDeviceDiscoveryStarted");
			}

			@Override
			public void onBluetoothDeviceDiscoveryFound(BluetoothDevice device) {
				LogUtils.logDebug(logTag + "onBluetoothDeviceDiscoveryFound,address = " + device.getAddress() +
						",name = " + device.getName());
			}

			@Override
			public void onBluetoothDeviceDiscoveryFinished() {
				LogUtils.logDebug(logTag + "onBluetoothDeviceDiscoveryFinished");
				if (!isDiscoveryFinished) {
					// At the end of a scan the manager connects to mBluetoothDevice, which
					// setDevice chose, not to a device found in the scan.
					stopDiscovery(false);
					//尝试连接
					if(mBluetoothDevice != null && juLiManager != null) {
						juLiManager.connectDevice(mBluetoothDevice);
						LogUtils.logDebug(logTag + "start connectToDevice");
					}
					isDiscoveryFinished = true;
				}
			}
		};

		mOnBluetoothDeviceConnectionStateChangedListener = new BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener() {

			@Override
			public void onBluetoothDeviceConnectionStateChanged(
					BluetoothDevice device, int connectionState) {
				BluetoothDeviceController
						.logConnectionState(logTag, connectionState);
				// Only state 4 adopts the reported device as mBluetoothDevice and notifies connect
				// listeners. All other states are only logged.
				if (connectionState == 4) {
					mBluetoothDevice = device;
					notifyConnectListeners();
				}
			}
		};
		
		//巨力设备初始化完成
		mOnBluetoothDeviceManagerReadyListener = new BluetoothDeviceManager.OnBluetoothDeviceManagerReadyListener() {

			@Override
			public void onBluetoothDeviceManagerReady() {
				// The flag lets later loadFolderList calls start a load. Readiness also starts one
				// straight away, which reaches mFolderListCallback if it was already set.
				isJuliReady = true;
				juLiManager.loadFolderList();
				LogUtils.logDebug(logTag + "onBluetoothDeviceManagerReady()");
			}
		};
		
		//监听蓝牙音箱的状态变化
		mOnBluetoothDeviceGlobalUIChangedListener = new BluetoothDeviceManager.OnBluetoothDeviceGlobalUIChangedListener() {

			@Override
			public void onBluetoothDeviceVolumeChanged(int volume,
					boolean acceptance) {
				LogUtils.logDebug(logTag + "onBluetoothDeviceVolumeChanged()");
			}

			@Override
			public void onBluetoothDeviceNameChanged(boolean success) {
			}

			@Override
			public void onBluetoothDeviceVoltageChanged(int voltage) {
			}

			@Override
			public void onBluetoothDeviceBatteryChanged(int battery,
					boolean isCharging) {
				// The image level is battery/2 rounded up: 7 gives 4, 6 gives 3. A reading of 0
				// while not charging shows the low-battery toast and leaves the level at 0.
				int index = 0;
				if (battery == 0 && !isCharging) {
					Toast.makeText(MyApp.getAppContext(), R.string.bluetooth_low_energy, Toast.LENGTH_SHORT).show();
				} else {
					index = battery % 2 == 0 ? battery / 2 : (battery / 2 + 1); 
				}
				// 更新蓝牙的电量
				if (batteryImage != null) {
					batteryImage.setImageLevel(index);
					batteryImage.setImageResource(R.drawable.battery_discharge);
				}
			}

			@Override
			public void onBluetoothDeviceNameChanged(int oldIndex,
					boolean success) {
			}

			@Override
			public void onBluetoothDeviceModeChanged(int currentMode) {
				LogUtils.logDebug(logTag + "onBluetoothDeviceModeChanged()");
			}
			
			@Override
			public void onBluetoothDeviceEQChanged(int eQMode) {}

			@Override
			public void onBluetoothDeviceEQChanged(int rockerMode, int[] eQMode) {}
			
		};

		// 监听可以开始读取歌曲列表
		mOnBluetoothDeviceCardMusicManagerReadyListener = new BluetoothDeviceManager.OnBluetoothDeviceCardMusicManagerReadyListener() {

			@Override
			public void onBluetoothDeviceCardMusicManagerReady() {
				LogUtils.logDebug(logTag + "onBluetoothDeviceCardMusicManagerReady()");
				// The controller is always kept. The song list loads here only when a play-action
				// listener exists, and otherwise a later loadFileList starts it.
				cardMusicController = juLiManager.getCardMusicController();
				if(null != playActionListener){
					loadSongList();
				}
			}
		};
		
		mFolderListCallback = new BluetoothDeviceController.FolderListCallback() {
			@Override
			public void onFolderListUpdated(
					List<BluetoothDeviceMusicFolderEntity> entry) {
				int size = entry.size();
				LogUtils.logDebug(logTag + "__onFilelistBack,List<BluetoothDeviceMusicFolderEntity> = " +
				entry.toArray() + ",list.size() = " + size);
				// An empty folder list is not forwarded to the UI.
				if (entry == null || size <=0 ) return;
				List<String> list = new ArrayList<String>();
				for(int i=0;i<entry.size();i++) {
					list.add(entry.get(i).getName());
				}
				if (fileListListener != null)
					fileListListener.onFilelistBack(list);
			}
			
		};
	}
	
	/**
	 * Called from loadSongList before registerListeners. It wires play state, current song and
	 * loop mode changes from the card to playActionListener.
	 */
	private void bindCardMusicListeners() {
		
		if (cardMusicController != null) {
			// 播放状态的监听 视图UI改变
			cardMusicController.setPlayStateListener(new BluetoothDeviceMusicManager.OnBluetoothDeviceMusicPlayStateChangedListener() {

				@Override
				public void onBluetoothDeviceMusicPlayStateChanged(int mode) {
					LogUtils.logError(logTag
							+ "onBluetoothDeviceMusicPlayStateChanged-->" + mode);
					if (null == playActionListener)
						return;
					// The card reports 1 or 2. 1 goes to the UI as 1 and 2 goes as 0, and other
					// values are dropped.
					if (mode == 1) {
						playActionListener.onPlayStateChangeListener(1);
					} else if (mode == 2) {
						playActionListener.onPlayStateChangeListener(0);
					}
				}
			});
			
				
			// 当前播放的歌曲改变监听 视图UI改变
			cardMusicController.setSongChangedListener(new BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongChangedListener() {

				@Override
				public void onBluetoothDeviceMusicSongChanged(
						BluetoothDeviceMusicSongEntity data) {
					LogUtils.logError(logTag
							+ "onBluetoothDeviceMusicSongChanged-->"
							+ data.getName());
					if (null == cardMusicController)
						return;
					if (null == playActionListener)
						return;
					// The index comes from the controller's own play list, so it matches the row
					// order sent by loadSongList.
					int currentSongIndex = cardMusicController.indexOfSong(data);
					playActionListener.onPlayNumberChangeListener(currentSongIndex);
				}
			});
			
			//播放模式监听
			cardMusicController.setLoopModeListener(new BluetoothDeviceMusicManager.OnBluetoothDeviceMusicLoopModeChangedListener() {
				
				@Override
				public void onBluetoothDeviceMusicLoopModeChanged(int mode) {
					LogUtils.logError(logTag + "onBluetoothDeviceMusicLoopModeChanged-->" + mode);
					if (null == playActionListener)
						return;
					playActionListener.onPlayModeChangeListener(mode);
				}
			});

		}
	}

	/** 连接接口 */
	private List<ConnectListener> connectListeners;
	/**
	 * Notified by notifyConnectListeners after an A2DP connect broadcast or a type-1 connection
	 * state of 4.
	 */
	public interface ConnectListener {
		public void onConnected();
	}
	/** connectionListener ********************************************************/
	public void addConnectListener(ConnectListener connectListener)
	{
		// The list is created on first use. Registering the same listener twice has no effect,
		// because contains is checked first.
		if (connectListeners == null) connectListeners = new ArrayList<ConnectListener>();
		if (!connectListeners.contains(connectListener))
		{
			connectListeners.add(connectListener);
		}
	}
	public void removeConnectListener(ConnectListener connectListener)
	{
		if (connectListeners != null && connectListeners.contains(connectListener))
			connectListeners.remove(connectListener);
		// The list is set back to null once it is empty, so notifyConnectListeners returns at
		// once.
		if (connectListeners != null && connectListeners.size() == 0) connectListeners = null;
	}

	private List<DisconnectListener> disconnectListeners;
	public interface DisconnectListener {
		public void onDisconnected();
	}
	/** disconnectionListener ********************************************************/
	public void addDisconnectListener(DisconnectListener dcl)
	{
		// Same lazy creation and duplicate check as addConnectListener.
		if (disconnectListeners == null) disconnectListeners = new ArrayList<DisconnectListener>();
		if (!disconnectListeners.contains(dcl))
		{
			disconnectListeners.add(dcl);
		}
	}
	public void removeDisconnectListener(DisconnectListener dcl)
	{
		if (disconnectListeners != null && disconnectListeners.contains(dcl))
			disconnectListeners.remove(dcl);
		// Set back to null when the last listener goes. That makes onA2dpDisconnected return
		// before calling release.
		if (disconnectListeners != null && disconnectListeners.size() == 0) disconnectListeners = null;
	}
	/**
	 * Clears the type-1 play list first, then notifies listeners, then releases the controller for
	 * the current type. When no disconnect listener is registered, it returns before release.
	 */
	private void onA2dpDisconnected() { clearJuliPlayList(); 
		if (disconnectListeners == null) return;
		for (DisconnectListener l : disconnectListeners) {
			if (l != null) l.onDisconnected();
		}
		release();
	}

	private LoadCompleteListener loadCompleteListener;

	private FileListListener fileListListener;

	private ItemClickListener itemClickListener;

	/**
	 * Holds the last page of song entries that was not marked complete.
	 */
	private List<BluetoothDeviceMusicSongEntity> songEntities;

	/**
	 * Updated from the type-1 battery callback. It stays null until setBatteryImage is called.
	 */
	private ImageView batteryImage;

	public interface FileListListener {
		public void onFilelistBack(List<String> list);
	}

	public void setFileListListener(FileListListener fileListListener) {
		this.fileListListener = fileListListener;
	}
	public interface ItemClickListener{
		public void onItemClick(MusicItem item);
	}
	
	public void setItemClickListener(ItemClickListener clickListener) {
		this.itemClickListener = clickListener;
	}	
	/**
	 * The flag is true when loading finishes on a type-2 device and false on a type-1 device.
	 */
	public interface LoadCompleteListener{
		public void onLoadComplete(boolean isJie36);
	}
	/**
	 * Type 2 fills index and category, and type 1 fills only folderName.
	 */
	public class MusicItem{
		public String folderName;
		public int index;
		public int category;
	}
	public void setLoadCompleteListener(LoadCompleteListener loadComplete) {
		this.loadCompleteListener = loadComplete;
	}

	// 原生扫描回调接口
	public interface DiscoveryCallback {
		public void onDiscoveryStarted();
		public void onDeviceFound(BluetoothDevice device);
		public void onDiscoveryFinished();
	}
	
	// 播放界面listener
	public interface FileListListener2{
		// 播放状态改变
		public void onPlayStateChangeListener(int action);
		// 播放歌曲，标号改变
		public void onPlayNumberChangeListener(int index);
		// 播放模式改变
		public void onPlayModeChangeListener(int mode);
	}
	/**
	 * Besides receiving play events, a non-null value lets the card-ready listener start
	 * loadSongList and lets song pages reach fileListListener.
	 */
	private FileListListener2 playActionListener;
	public void setPlayActionListener(FileListListener2 playAction) {
		LogUtils.logDebug(logTag + "PlayActionChangedListener"+ playAction);
		this.playActionListener = playAction;
	}
	public void clearPlayActionListener() {
		this.playActionListener = null;
	}
	public void setBatteryImage(ImageView batteryImage) {
		this.batteryImage = batteryImage;
	}
	public void clearBatteryImage(){
		this.batteryImage = null;
	}
	/**
	 * Classifies the current device through the modelCodes prefixes in getDeviceTypeOf.
	 */
	public int getDeviceType()
	{
		return getDeviceTypeOf(mBluetoothDevice);
	}
	// 获取文件夹
	// 回调该方法
	public void loadFolderList() {
		// Type 1 hands over the folder callback on every call but asks for folders only after the
		// manager is ready. Before that, the ready listener starts the load itself.
		LogUtils.logDebug(logTag +"__getFolderList()");
		// 巨力设备通过获取文件夹的方法获取文件夹
		if(getConnectionType() == 1) {
			if (juLiManager == null) {
				LogUtils.logDebug(logTag + "__julimanager = "+ juLiManager);
				return;
			}
			juLiManager.setFolderListCallback(mFolderListCallback);
			if (isJuliReady)
				juLiManager.loadFolderList();
		}
		else 
		{
			if(getConnectionType() == 2) {
			}
		}
	}
	// 获取文件列表
	public void loadFileList(final int folderIndex) {
		LogUtils.logDebug(logTag + "___getFileList 获取文件列表");
		// Type 1 ignores folderIndex and reloads the current card song list. Type 2 asks for the
		// subfolder after a 500 ms delay.
		if (getConnectionType() == 1) {
			// 获取卡文件
			cardMusicController = juLiManager.getCardMusicController();
			if (cardMusicController != null)
				this.loadSongList();
		} else {
			int duration = 500;
			if (getConnectionType() == 2) {
			    if(null == jieLiController) return;
				// new Handler() binds to the calling thread's Looper, so this must run on a thread
				// that has one, such as the main thread.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						jieLiController
								.loadSubFolder(folderIndex);
					}
				}, duration);
			}
		}
	}
	/**
	 * Order: the card listeners are bound and registered, the file load starts, and then the page
	 * callback is attached.
	 */
	private void loadSongList()
	{
		bindCardMusicListeners();
		cardMusicController.registerListeners();
		cardMusicController.loadFileList();
		cardMusicController.setPlayListCallback(new CardMusicController.PlayListCallback(){
			@Override
			public void onPlayListUpdated(List<BluetoothDeviceMusicSongEntity> entry,
					boolean isLoadMoreComplete) {
				LogUtils.logDebug(logTag + "onFileslistBack==juli==entry="+ entry.toArray()+ "entry.size()="+ entry.size()+ "isLoadMoreComplete="+isLoadMoreComplete);
				if (entry == null) {
					return;
				}
				List<String> list;
				// A page that is not final sends song names. The final page reports completion
				// with false and sends the current song's index.
				if (isLoadMoreComplete) {
					if (loadCompleteListener != null) {
						loadCompleteListener.onLoadComplete(false);
					}
					BluetoothDeviceMusicSongEntity currentSong = cardMusicController
							.getCurrentSong();
					int currentSongIndex = cardMusicController
							.indexOfSong(currentSong);
					if (playActionListener != null)
						playActionListener
								.onPlayNumberChangeListener(currentSongIndex);
				} else {
					songEntities = entry;
					list = new ArrayList<String>();
					for (int i = 0; i < entry.size(); i++) {
						list.add(songEntities.get(i).getName());
					}
					// Names are forwarded only while both the list listener and the play listener
					// are set.
					if (null != fileListListener && null != playActionListener)
						fileListListener.onFilelistBack(list);
				}
			}
		});
	}
	// 加载更多
	public void loadMoreFiles() {
		if(getConnectionType() == 1)
		{
			CardMusicController cardMusicController = this.cardMusicController;
		}
		else if(getConnectionType() == 2)
		{
			// Type 2 asks the device for the next page of the current listing.
			if(null != jieLiController)
				jieLiController.loadMore();
		}
	}

	// 获取上一级目录
	public void loadParentFolder() {
		if(getConnectionType() == 1)
		{

		}
		else if(getConnectionType() == 2)
		{
			// Type 2 moves the device listing up one folder level.
			if(null != jieLiController)
				jieLiController.loadParentFolder();
		}
	}
	
	/**
	 * 播放控制相关
	 */
	//根据设备的mac地址获取通信旗帜：2为杰里，1为巨力
	public int getConnectionType() {
		// Compares the start of the address: "CC:…" gives 2, "C9:…" gives 1, and anything else, or
		// no device, gives 0. The platform reports addresses in upper case, which matches these
		// prefixes.
		if(mBluetoothDevice == null) return 0;
		if(mBluetoothDevice.getAddress().startsWith(AddressPrefixes.prefixCC))
			return 2;
		else if(mBluetoothDevice.getAddress().startsWith(AddressPrefixes.prefixC9))
		{
			return 1;
		}
		return 0;
	}
	
	/**
	 * Applies the same prefix rule as getConnectionType to any given device.
	 */
	public int getDeviceState(BluetoothDevice devie)
	{
		if(devie == null) return 0;
		if(devie.getAddress().startsWith(AddressPrefixes.prefixCC)) 
			return 2;
		else if(devie.getAddress().startsWith(AddressPrefixes.prefixC9))
		{
			return 1;
		}
		return 0;
	}
	//文件夹点击事件
	public void playFolder(int folderIndex, String folderName) {
		LogUtils.logDebug(logTag + "playFolder()foldername==" + folderName);
		// The type-2 path locates the clicked folder by name, maps its category to a UI position,
		// switches the device to device mode and then reports the click. The type-1 path selects
		// the folder on the manager and reports its name.
		if(getConnectionType() == 2) {
			List<FilePathItem> list = jieLiController.getFileList(true);
			if (list == null || list.size() == 0 || TextUtils.isEmpty(folderName)) {
				return;
			}
			
			int clickPosition = 0;
			int fileNum = 0;
			for (int i = 0; i < list.size(); i++) {
				// When no entry has this name, fileNum stays 0 and the first entry is used.
				if (folderName.equals(list.get(i).mShowName)) {
					fileNum = i;
					break;
				}
			}
			FilePathItem fileItem = list.get(fileNum);
			// Categories are tested in the order written and the first match wins. A folder whose
			// name contains contentNames[3] gives position 2. Non-folders and unmatched folders
			// keep position 0.
			if (fileItem.mIsPath) {
				if(isFolderOfCategory(fileItem, 1)){
					clickPosition = 0;
				}else if(isFolderOfCategory(fileItem, 0)){
					clickPosition = 1;
				}else if(isFolderOfCategory(fileItem, 3)){
					clickPosition = 2;
				}else if(isFolderOfCategory(fileItem, 2)){
					clickPosition = 3;
				}else if (isFolderOfCategory(fileItem, 4)) {
					clickPosition = 6;
				}
				else if(isFolderOfCategory(fileItem, 5)) {
					clickPosition = 7;
				}else if(isFolderOfCategory(fileItem, 6)) {
					clickPosition = 8;
				}else if(isFolderOfCategory(fileItem, 12)) {
					clickPosition = 9;
				}
				else if(isFolderOfCategory(fileItem, 13)) {
					clickPosition = 10;
				}
				else if(isFolderOfCategory(fileItem, 10)) {
					clickPosition = 11;
				}
				else if(isFolderOfCategory(fileItem, 7)) {
					clickPosition = 12;
				}
				else if(isFolderOfCategory(fileItem, 9)) {
					clickPosition = 13;
				}
				else if(isFolderOfCategory(fileItem, 14)) {
					clickPosition = 14;
				}
				else if(isFolderOfCategory(fileItem, 8)) {
					clickPosition = 15;
				}
				else if (isFolderOfCategory(fileItem, 15)) {
					clickPosition = 16;
				}
				else if (isFolderOfCategory(fileItem, 16)) {
					clickPosition = 17;
				}
			}
			LogUtils.logDebug("播放的文件夹信息：" + fileItem.mShowName
					+ ",clickPosition = " + clickPosition);

			MusicItem offlineMusicItem = new MusicItem();
			offlineMusicItem.index = fileNum;
			offlineMusicItem.category = clickPosition;
			switchToDeviceMode();
			// itemClickListener must be set before a folder is played, since it is called without
			// a null check.
			itemClickListener.onItemClick(offlineMusicItem);
			
		}
		else if(mBluetoothDevice.getAddress().startsWith(AddressPrefixes.prefixC9))
		{
			// Clearing the play list needs cardMusicController, so it must come before that field
			// is set to null. The next loadFileList then fetches a fresh controller.
			if (juLiManager != null) {
				String folder = juLiManager.selectFolder(folderIndex);
				clearJuliPlayList();
				cardMusicController = null;
				MusicItem offlineMusicItem = new MusicItem();

				offlineMusicItem.folderName = folder;
				itemClickListener.onItemClick(offlineMusicItem);
			}
		}
	}
	/**
	 * Matches by substring of contentNames[num], so num must be a valid index. A name that
	 * contains several category words matches whichever one playFolder tests first.
	 */
	public boolean isFolderOfCategory(FilePathItem fileItem, int num) {
		boolean isFolderOfCategory = false;
		String folderName = fileItem.mShowName;
		String[] categorys = AppConstants.ResourceLists.contentNames;
		if(folderName.contains(categorys[num]))
			isFolderOfCategory = true;
		return isFolderOfCategory;
	}
	
	public void clearJuliPlayList() {
		if (getConnectionType() == 1 && 
				cardMusicController != null)
			this.cardMusicController.clearPlayList();
	}
	//文件列表点击事件
	public void selectFile(int clickPosition, int position) {
		// The UI position starts at 0 and both device controllers are sent position + 1, so
		// position 0 selects song 1.
		LogUtils.logDebug(logTag + "clickPosition=" + clickPosition + "position=" + position);
		if(getConnectionType() == 1)
		{
			if (cardMusicController == null)
				return;
			cardMusicController.selectSong(position + 1); 
		}
		else if(getConnectionType() == 2)
		{
			if (null != jieLiController) {
				jieLiController.selectFile(clickPosition, position + 1);
			}
		}
	}
	
	// 播放 / 暂停
	public void togglePlayPause() {

		if(getConnectionType() == 1)
		{
			if (cardMusicController != null)
				cardMusicController.togglePlayPause();
		}
		else if(getConnectionType() == 2)
		{
			if (jieLiController!=null) {
				jieLiController.togglePlayPause();
			}
		}
	}

	// 上一首
	public void playPrevious() {
		if(getConnectionType() == 1)
		{
			if (cardMusicController != null)
				cardMusicController.playPrevious();
		}
		else if(getConnectionType() == 2)
		{
			if (jieLiController!=null) {
				jieLiController.pausePlayback();
			}
		}
	}

	// 下一首
	public void playNext() {
		if(getConnectionType() == 1)
		{
			if (cardMusicController != null)
				cardMusicController.playNext();
		}
		else if(getConnectionType() == 2)
		{
			if (jieLiController!=null) {
				jieLiController.resumePlayback();
			}
		}
	}

	public int getPlayState() {
		int currentIndex = 0;
		if(getConnectionType() == 1)
		{
			// The card reports 1 playing and 2 paused; +1 gives the 2 and 3 that the music screen reads.
			if (cardMusicController != null)
				currentIndex = cardMusicController.getPlayState() + 1;
		}
		else if(getConnectionType() == 2)
		{
			if (jieLiController != null) {
				// Type 2 returns the raw device status. With no matching controller the result is
				// 0.
				currentIndex = jieLiController.getPlayStatus();
			}
		}
		
		return currentIndex;
	}

	// 获取当前播放歌曲的索引
	public int getCurrentSongIndex() {
		
		int currentSongIndex = 0;
		if(getConnectionType() == 1)
		{
			// An index is given only when the number of songs loaded equals the card's song count,
			// which means every page has been loaded. Otherwise the result is 0.
			if (cardMusicController != null && cardMusicController.getSongSize() == cardMusicController.getPlayList().size())
			{
				BluetoothDeviceMusicSongEntity currentSong = cardMusicController
						.getCurrentSong();
				currentSongIndex = cardMusicController.indexOfSong(currentSong);
			}
		}
		else if(getConnectionType() == 2)
		{
			if (jieLiController!=null) {
				// The controller's cluster count is looked up as a file number in the current
				// list.
				currentSongIndex = getIndexByFileNumber(jieLiController.getClusterCount());
			}
		}
		
		return currentSongIndex;
	}
	
	// 根据文件编号获取歌曲索引
	public int getIndexByFileNumber(int fileNumber) {
		int currentSongIndex = 0;
		List<FilePathItem> list;
		list = jieLiController.getFileList(false);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).mFileNumber == fileNumber) {
					currentSongIndex = i;
					break;
				}
			}
		}
		return currentSongIndex;
	}
	
	// 更新播放模式
	public void applyStoredMode() {
		if(getConnectionType() == 1){
			if (cardMusicController != null)
			{
				int loopModel = cardMusicController.getLoopMode();
				// -1 from the card means no loop mode is known, and the stored mode is left alone.
				if (loopModel != -1) {
					setCurrentMode(loopModel);
				}
			}
		}
		else if(getConnectionType() == 2)
		{
			if (jieLiController != null) {
				jieLiController.getPlayMode();
			}
		}
	}
	
	// 获取播放模式
	public int getCurrentMode()
	{
		// Both values sit in static fields, so they outlast any particular controller instance.
		if(getConnectionType() == 1)
		{
			return CardMusicController.PlayModes.lastLoopCommand;
		}
		else if(getConnectionType() == 2)
		{
			return DeviceController.ControlFlags.codeCurrent;
		}
		return -1;
	}
	// 播放顺序
	public void cyclePlayMode() {
		if(getConnectionType() == 1)
		{
			if (cardMusicController != null) {
				cardMusicController.cycleLoopMode();
			}
		}
		else if(getConnectionType() == 2)
		{
			if (jieLiController == null)
				return;
			// Type 2 cycles 24 to 22 to 23 and back to 24. Any other stored value stays as it is,
			// and the value is then sent to the device and to the play listener.
			if (DeviceController.ControlFlags.codeCurrent == PlayModeCodes.codeF) {
				DeviceController.ControlFlags.codeCurrent = PlayModeCodes.codeD;
			} else if (DeviceController.ControlFlags.codeCurrent == PlayModeCodes.codeD) {
				DeviceController.ControlFlags.codeCurrent = PlayModeCodes.codeE;
			} else if (DeviceController.ControlFlags.codeCurrent == PlayModeCodes.codeE) {
				DeviceController.ControlFlags.codeCurrent = PlayModeCodes.codeF;
			}
			jieLiController.setVolume(DeviceController.ControlFlags.codeCurrent);
			
			if (null == playActionListener)
				return;
			playActionListener.onPlayModeChangeListener(DeviceController.ControlFlags.codeCurrent);
			
		}
	}
	
	//手机模式
	public void switchToPhoneMode() {
		if(getConnectionType() == 1)
		{
			if (juLiManager != null) {
				// Type 1 sends mode 0 through setModeIfChanged. Type 2 sends mode 0 through
				// setPlayMode.
				juLiManager.setModeIfChanged(0); 
			}
		}
		else if(getConnectionType() == 2)
		{
			if (jieLiController!=null) {
				jieLiController.setPlayMode(0);
				LogUtils.logDebug(logTag + "切换至手机模式");
			}
		}
	}

	public void switchToDeviceMode() {
		if(getConnectionType() == 1)
		{

		}
		else if(getConnectionType() == 2)
		{
			if (jieLiController != null) {
				// Sends mode 1 to type-2 devices. playFolder calls this before reporting a folder
				// click.
				jieLiController.setPlayMode(1);
				LogUtils.logDebug(logTag + "切换至设备模式");
			}
		}
	}
	
	public void ensureDeviceManager() {
		// Only type 1, and only before the manager has been created once. An existing manager is
		// left alone.
		if(getConnectionType() == 1)
		{
			if (juLiManager == null) {
				initJuliBluetooth();
			}
		}
	}
	/**
	 * 控制器释放
	 */
	public void releaseJuliController() {
		if (juLiManager != null) {
			// Listener fields are cleared but the static juLiManager reference is kept.
			// prepareConnection binds it again through initJuliBluetooth, whose init rebuilds the
			// released device manager.
			mOnBluetoothDeviceDiscoveryListener = null;
			mOnBluetoothDeviceCardMusicManagerReadyListener = null;
			mOnBluetoothDeviceManagerReadyListener = null;
			mOnBluetoothDeviceConnectionStateChangedListener = null;
			mOnBluetoothDeviceGlobalUIChangedListener = null;
			juLiManager.clearListeners();
			juLiManager.release();
		}
	}
	/**
	 * Releases the controller and drops the static reference, so the next initJieliBluetooth gets
	 * a new instance from getInstance.
	 */
	public void releaseJieliController() {
		if (jieLiController != null) {
			jieLiController.release();
			jieLiController.clearListeners();
			jieLiController = null;
		}
	}
	public void release() {
		// The type of mBluetoothDevice picks which controller is released. With no device, or an
		// unknown prefix, nothing is released.
		if (getConnectionType() == 2) {
			releaseJieliController();
		} else if (getConnectionType() == 1) {
			releaseJuliController();
		}
	}
	
	/**
	 * Writes the static mode field of the current type. For other devices the value is discarded.
	 */
	public void setCurrentMode(int currentMode) {
		if(getConnectionType() == 1)
		{
			CardMusicController.PlayModes.lastLoopCommand = currentMode;
		}
		else if(getConnectionType() == 2)
		{
			DeviceController.ControlFlags.codeCurrent = currentMode;
		}
		
	}

	/**
	 * Two-character address prefixes used by getConnectionType, getDeviceState, prepareConnection
	 * and playFolder.
	 */
	public static final class AddressPrefixes {
		public static final String prefixC9 = "C9";
		public static final String prefixCC = "CC";
	}
	
	/**
	 * Longer prefixes that isLampDevice checks.
	 */
	public static final class ExtendedAddressPrefixes {
		public static final String prefixC9Full = "C9:18:07";
		public static final String prefixCCFull = "CC:CD";
	}

	/**
	 * Stores the A2DP proxy in the outer controller and forwards the proxy's arrival and loss to
	 * a2dpServiceCallback.
	 */
	public class ProfileServiceListener implements BluetoothProfile.ServiceListener {
		
		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			LogUtils.logDebug(logTag + "onServiceConnected()");
			if (profile == BluetoothProfile.A2DP) {
				mBluetoothA2dp = (BluetoothA2dp) proxy;
				if (a2dpServiceCallback != null) a2dpServiceCallback.onServiceConnected();
			}
		}

		@Override
		public void onServiceDisconnected(int profile) {
			LogUtils.logDebug(logTag + "onServiceDisconnected  " + profile);
			if (profile == BluetoothProfile.A2DP) {
				// The callback runs before the proxy is cleared, so while it runs it can still
				// read the old proxy through getA2dp.
				if (a2dpServiceCallback != null) a2dpServiceCallback.onServiceDisconnected();
				mBluetoothA2dp = null;
			}
		}
		
	}
	
	public static interface ServiceConnectionListener {
		public void onServiceConnected();
		public void onServiceDisconnected();
	}

	/**
	 * Exists only so that constructing it creates the controller and stores it in sInstance.
	 */
	private static class Holder
	{
		private Holder()
		{
			sInstance = new BluetoothController();
		}
	}

	/**
	 * D, E and F are the values cyclePlayMode rotates through for type 2.
	 */
	public static class PlayModeCodes {
		public static final int codeA = 1;
		public static final int codeB = 3;
		public static final int codeC = 0;
		public static final int codeD = 22;
		public static final int codeE = 23;
		public static final int codeF = 24;
	}

	/**
	 * 获取设备类型
	 */
	public int getDeviceTypeOf(BluetoothDevice device) {
		// modelCodes entries are checked in the order written and the first match wins. Entry 4
		// gives 2, entry 12 gives 1, and an address matching none gives 1.
		if (matchesAddressPrefix(device, 0) || 
				matchesAddressPrefix(device,1)) {
			return 0;
		}else if (matchesAddressPrefix(device, 2) || 
				matchesAddressPrefix(device,3) || 
				matchesAddressPrefix(device,7) || 
				matchesAddressPrefix(device,9)) {
			return 1;
		}
		else if (matchesAddressPrefix(device, 4) || matchesAddressPrefix(device, 5)) {
			return 2;
		} else if (matchesAddressPrefix(device, 8)) {
			return 3;
		} else if (matchesAddressPrefix(device, 10)) {
			return 4;
		} else if (matchesAddressPrefix(device,  11)) {
			return 5;
		} else if (matchesAddressPrefix(device, 6)) {
			return 6;
		}else if (matchesAddressPrefix(device, 12)) {
			return 1;
		}else if (matchesAddressPrefix(device, 13)) {
			return 4;
		}
		return 1;
	}
	
	public boolean matchesAddressPrefix (BluetoothDevice device, int prefixId) {
		// Compares from offset 0, so prefixId must be a valid index into modelCodes.
		return device.getAddress().startsWith(AppConstants.ResourceLists.modelCodes[prefixId], 0);
	}
}
