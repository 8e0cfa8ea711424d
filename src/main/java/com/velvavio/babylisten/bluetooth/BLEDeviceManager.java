/*
 * Owns the app's single entry point to the Bluetooth library's device manager. init builds and
 * configures that manager and registers internal listeners, which log each event and forward it to
 * app-supplied listeners. Connect, disconnect, discovery, mode and query calls pass straight
 * through, returning null, false or -1 while the library manager does not exist. The mode the
 * device reports is cached so setMode can skip switches that change nothing. The card-music
 * manager is fetched when its ready event fires and handed to BLEDeviceCardMusicManager on
 * request. getInstance must run first to capture a context, then init, before any event can be
 * delivered.
 */
package com.velvavio.babylisten.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.velvavio.babylisten.utils.LogUtils;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicFolderEntity;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceColorLampManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceCardMusicManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class BLEDeviceManager {

    final String TAG = "BLEDeviceManager";

    /**
     * Captured only by the first getInstance call, and used by init to build the library manager.
     */
    static Context mApplicationContext;
    private static BLEDeviceManager mManager;
    /**
     * Guards init so that listener setup and library setup run at most once for the singleton.
     */
    private boolean mIsInit = false;

    // 蓝牙规范中的对象
    BluetoothAdapter mBluetoothAdapter;
    /**
     * Static and null until init assigns it. Every pass-through method below checks it before use.
     */
    private static BluetoothDeviceManager mBluetoothDeviceManager;
    // 监听义接口对象
    BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener mOnConnectionStateChangedListener;
    /**
     * Internal listeners, built in initListener and handed to the library. Each one logs the event
     * and forwards it to the matching app listener below.
     */
    BluetoothDeviceManager.OnBluetoothDeviceDiscoveryListener mOnDiscoveryListener;
    BluetoothDeviceManager.OnBluetoothDeviceManagerReadyListener mOnBluetoothDeviceManagerReadyListener;
    BluetoothDeviceManager.OnBluetoothDeviceCardMusicManagerReadyListener mOnBluetoothDeviceCardMusicManagerReadyListener;
    BluetoothDeviceManager.OnBluetoothDeviceGlobalUIChangedListener mOnBluetoothDeviceGlobalUIChangedListener;

    // 外部用户的监听接口对象
    BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener mUserOnConnectionStateChangedListener;
    BluetoothDeviceManager.OnBluetoothDeviceDiscoveryListener mUserOnDiscoveryListener;

    /**
     * Notified from the last element back to the first, before the single
     * mUserOnConnectionStateChangedListener is called.
     */
    List<BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener>
            mUserOnConnectionStateChangedListener_Array;

    /**
     * App listeners. Each may be null and is read only when an event arrives, so setting one after
     * init still takes effect.
     */
    BluetoothDeviceManager.OnBluetoothDeviceManagerReadyListener mUserOnBluetoothDeviceManagerReadyListener;
    BluetoothDeviceManager.OnBluetoothDeviceGlobalUIChangedListener mUserOnBluetoothDeviceGlobalUIChangedListener;
    BluetoothDeviceManager.OnBluetoothDeviceCardMusicManagerReadyListener mUserOnBluetoothDeviceCardMusicManagerReadyListener;


    /**
     * Set when the card-music ready event fires and cleared by setMode when the mode really
     * changes. A null value makes getBLEDeviceCardMusicManager return null.
     */
    private BluetoothDeviceCardMusicManager mCardMusicManager;

    /**
     * Last mode the device reported through onBluetoothDeviceModeChanged. It stays 0 until the
     * first report.
     */
    private int mMode;

    // 单例
    private BLEDeviceManager() {
        mUserOnConnectionStateChangedListener_Array = new ArrayList<BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener>();
    }

    /**
     * The first call creates the instance and keeps its context. Later calls return the same
     * object and ignore their argument.
     */
    public static BLEDeviceManager getInstance(Context ApplicationContext) {
        if (mManager == null) {
            mManager = new BLEDeviceManager();
            mApplicationContext = ApplicationContext;
        }
        return mManager;
    }

    private void BLELog(String msg) {
        LogUtils.d(TAG, msg);
    }

    /**
     * 初始化蓝牙，并注册必要的初始回调
     */
    public void init() {
        BLELog("init");
        // Only the first call does any work; later calls just log.
        if (mIsInit)
            return;
        // Set before the try block, so if building the library manager throws, later init calls
        // still return early.
        mIsInit = true;
        // Must run before the registrations below, because they hand over the listener fields that
        // initListener fills; without it, null listeners would be registered.
        initListener();

        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            mBluetoothDeviceManager =
                    BluetoothDeviceManager.getInstance(mApplicationContext)
                            .setDeviceType(2)
                            .setMacAddressFilterPrefix("C9")
                            .build();
            // The global UI listener is not registered here. It is attached later, from the
            // manager-ready callback.
            mBluetoothDeviceManager
                    .setOnBluetoothDeviceDiscoveryListener(mOnDiscoveryListener);
            mBluetoothDeviceManager
                    .setOnBluetoothDeviceConnectionStateChangedListener(mOnConnectionStateChangedListener);
            mBluetoothDeviceManager
                    .setOnBluetoothDeviceCardMusicManagerReadyListener(mOnBluetoothDeviceCardMusicManagerReadyListener);
            mBluetoothDeviceManager
                    .setOnBluetoothDeviceManagerReadyListener(mOnBluetoothDeviceManagerReadyListener);
        } catch (Exception e) {
            // Exceptions are logged and swallowed. A failure while building leaves
            // mBluetoothDeviceManager null, so the pass-through methods fall back to their
            // defaults.
            e.printStackTrace();
            BLELog("获取对象的异常");
        }
    }

    public void setOnBluetoothDeviceConnectionStateChangedListener(
            BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener mUserOnConnectionStateChangedListener) {
        // Only one such listener is kept. Setting another replaces it, and passing null stops
        // forwarding.
        this.mUserOnConnectionStateChangedListener = mUserOnConnectionStateChangedListener;
    }

    public void setOnBluetoothDeviceDiscoveryListener(BluetoothDeviceManager.OnBluetoothDeviceDiscoveryListener mUserOnDiscoveryListener) {
        this.mUserOnDiscoveryListener = mUserOnDiscoveryListener;
    }

    /**
     * init 义蓝牙监听引擎，只负责转发，不能进行其他耗时操作
     */
    private void initListener() {
        // 配置内置的监听对象
        mOnBluetoothDeviceCardMusicManagerReadyListener =
                new BluetoothDeviceManager.OnBluetoothDeviceCardMusicManagerReadyListener() {

                    @Override
                    public void onBluetoothDeviceCardMusicManagerReady() {
                        BLELog("onBluetoothDeviceCardMusicManagerReady");
                        // Fetched again on every ready event, so after setMode clears the field,
                        // the next ready event restores a card manager.
                        mCardMusicManager = mBluetoothDeviceManager
                                .getBluetoothDeviceCardMusicManager();
                        if (mUserOnBluetoothDeviceCardMusicManagerReadyListener != null) {
                            mUserOnBluetoothDeviceCardMusicManagerReadyListener
                                    .onBluetoothDeviceCardMusicManagerReady();
                        }
                    }
                };

        // Built here but registered only later, from the manager-ready callback.
        mOnBluetoothDeviceGlobalUIChangedListener =
                new BluetoothDeviceManager.OnBluetoothDeviceGlobalUIChangedListener() {

                    @Override
                    public void onBluetoothDeviceVoltageChanged(int voltage) {
                        BLELog("onBluetoothDeviceVoltageChanged");
                        if (mUserOnBluetoothDeviceGlobalUIChangedListener != null)
                            mUserOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceVoltageChanged(voltage);
                    }

                    @Override
                    public void onBluetoothDeviceVolumeChanged(int volume, boolean forceShow) {
                        BLELog("onBluetoothDeviceVolumeChanged");
                        if (mUserOnBluetoothDeviceGlobalUIChangedListener != null)
                            mUserOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceVolumeChanged(volume,
                                    forceShow);
                    }

                    @Override
                    public void onBluetoothDeviceNameChanged(int type, boolean forceShow) {
                        BLELog("onBluetoothDeviceNameChanged");
                        if (mUserOnBluetoothDeviceGlobalUIChangedListener != null)
                            mUserOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceNameChanged(type,
                                    forceShow);
                    }

                    @Override
                    public void onBluetoothDeviceNameChanged(boolean forceShow) {
                        BLELog("onBluetoothDeviceNameChanged");
                        if (mUserOnBluetoothDeviceGlobalUIChangedListener != null)
                            mUserOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceNameChanged(forceShow);
                    }

                    @Override
                    public void onBluetoothDeviceModeChanged(int mode) {
                        // Cached before forwarding, so setMode compares against the device's
                        // latest reported mode.
                        mMode = mode;
                        BLELog("onBluetoothDeviceModeChanged");
                        if (mUserOnBluetoothDeviceGlobalUIChangedListener != null)
                            mUserOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceModeChanged(mode);
                    }

                    @Override
                    public void onBluetoothDeviceEQChanged(int type, int[] values) {
                    }

                    @Override
                    public void onBluetoothDeviceEQChanged(int type) {
                        BLELog("onBluetoothDeviceEQChanged");
                        if (mUserOnBluetoothDeviceGlobalUIChangedListener != null)
                            mUserOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceEQChanged(type);
                    }

                    @Override
                    public void onBluetoothDeviceBatteryChanged(int quantity, boolean isCharging) {
                        BLELog("onBluetoothDeviceBatteryChanged");
                        if (mUserOnBluetoothDeviceGlobalUIChangedListener != null)
                            mUserOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceBatteryChanged(quantity,
                                    isCharging);
                    }
                };

        mOnBluetoothDeviceManagerReadyListener = new BluetoothDeviceManager.OnBluetoothDeviceManagerReadyListener() {

            @Override
            public void onBluetoothDeviceManagerReady() {
                BLELog("onBluetoothDeviceManagerReady");
                // The app hears about readiness first. The global UI listener is then attached
                // through a Handler bound to the calling thread's Looper, so global UI events are
                // not forwarded until this callback has returned and the posted task has run. The
                // calling thread needs a Looper, or the Handler constructor throws.
                if (mUserOnBluetoothDeviceManagerReadyListener != null)
                    mUserOnBluetoothDeviceManagerReadyListener.onBluetoothDeviceManagerReady();
                // 设置全局的UI监听对象
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        mBluetoothDeviceManager.setOnBluetoothDeviceGlobalUIChangedListener(mOnBluetoothDeviceGlobalUIChangedListener);
                    }
                });
            }
        };

        mOnConnectionStateChangedListener = new BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener() {
            @Override
            public void onBluetoothDeviceConnectionStateChanged(BluetoothDevice device, int state) {
                BLELog("onBluetoothDeviceConnectionStateChanged");
                // Logs the numeric state under this class's tag before any listener runs.
                LogBLEStateLog(TAG, state);
                if (mUserOnConnectionStateChangedListener_Array != null) {
                    // Starts the iterator at size() and walks backwards, so the most recently
                    // added listener is called first. An empty list calls nothing.
                    ListIterator<BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener> li =
                            mUserOnConnectionStateChangedListener_Array
                                    .listIterator(mUserOnConnectionStateChangedListener_Array.size());
                    while (li.hasPrevious()) {
                        li.previous().onBluetoothDeviceConnectionStateChanged(device, state);
                    }
                }
                // The single listener set through
                // setOnBluetoothDeviceConnectionStateChangedListener runs after the whole list.
                if (mUserOnConnectionStateChangedListener != null)
                    mUserOnConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(device, state);
            }
        };

        mOnDiscoveryListener = new BluetoothDeviceManager.OnBluetoothDeviceDiscoveryListener() {

            @Override
            public void onBluetoothDeviceDiscoveryStarted() {
                BLELog("onBluetoothDeviceDiscoveryStarted");
                if (mUserOnDiscoveryListener != null)
                    mUserOnDiscoveryListener.onBluetoothDeviceDiscoveryStarted();
            }

            @Override
            public void onBluetoothDeviceDiscoveryFound(BluetoothDevice device) {
                BLELog("onBluetoothDeviceDiscoveryFound");
                if (mUserOnDiscoveryListener != null)
                    mUserOnDiscoveryListener.onBluetoothDeviceDiscoveryFound(device);
            }

            @Override
            public void onBluetoothDeviceDiscoveryFinished() {
                BLELog("onBluetoothDeviceDiscoveryFinished");
                if (mUserOnDiscoveryListener != null)
                    mUserOnDiscoveryListener.onBluetoothDeviceDiscoveryFinished();
            }
        };
    }

    /**
     * 记录蓝牙状态
     */
    public static void LogBLEStateLog(String TAG, int state) {

        // States 0 to 11 are logged at info level under the names written in the messages. Any
        // other value, for example 12 or -1, is logged as an error.
        switch (state) {
            case 0:
                LogUtils.i(TAG, "BluetoothDeviceManager.ConnectionState.DISCONNECTED:" + state);
                break;
            case 1:
                LogUtils.i(TAG, "BluetoothDeviceManager.ConnectionState.CONNECTED:" + state);
                break;
            case 2:
                LogUtils.i(TAG, "BluetoothDeviceManager.ConnectionState.A2DP_PAIRING:" + state);
                break;
            case 3:
                LogUtils.i(TAG, "BluetoothDeviceManager.ConnectionState.A2DP_CONNECTING:" + state);
                break;
            case 4:
                LogUtils.i(TAG, "BluetoothDeviceManager.ConnectionState.A2DP_CONNECTED:" + state);
                break;
            case 5:
                LogUtils.i(TAG, "BluetoothDeviceManager.ConnectionState.A2DP_FAILURE:" + state);
                break;
            case 6:
                LogUtils.i(TAG, "BluetoothDeviceManager.ConnectionState.A2DP_DISCONNECTED:" + state);
                break;
            case 7:
                LogUtils.i(TAG, "BluetoothDeviceManager.ConnectionState.SPP_CONNECTING:" + state);
                break;
            case 8:
                LogUtils.i(TAG, "BluetoothDeviceManager.ConnectionState.SPP_CONNECTED:" + state);
                break;
            case 9:
                LogUtils.i(TAG, "BluetoothDeviceManager.ConnectionState.SPP_FAILURE:" + state);
                break;
            case 10:
                LogUtils.i(TAG, "BluetoothDeviceManager.ConnectionState.SPP_DISCONNECTED:" + state);
                break;
            case 11:
                LogUtils.i(TAG, "BluetoothDeviceManager.ConnectionState.TIMEOUT:" + state);
                break;
            default:
                LogUtils.e(TAG, "Unknow state:" + state);
                break;
        }
    }

    /**
     * 断开连接
     */
    public void disconnect(BluetoothDevice device) {
        BLELog("disconnect");
        // Without a library manager, for example before init or after a failed init, this call and
        // the pass-throughs below are skipped without notice.
        if (mBluetoothDeviceManager != null)
            mBluetoothDeviceManager.disconnect(device);
    }

    /**
     * 连接设备
     */
    public void connect(BluetoothDevice device) {
        BLELog("connect");
        if (mBluetoothDeviceManager != null)
            mBluetoothDeviceManager.connect(device);
    }

    /**
     * 搜索设备
     */
    public void startDiscovery() {
        BLELog("startDiscovery");
        if (mBluetoothDeviceManager != null)
            mBluetoothDeviceManager.startDiscovery();
    }

    /**
     * 判断蓝牙开关是否打开
     */
    public boolean isBluetoothEnabled() {
        // Reports false when the library manager is missing, which callers cannot tell apart from
        // Bluetooth being off.
        if (mBluetoothDeviceManager != null)
            return mBluetoothDeviceManager.isBluetoothEnabled();
        return false;
    }

    /**
     * 获取颜色灯泡设备管理对象
     */
    public BluetoothDeviceColorLampManager getBluetoothDeviceColorLampManager() {
        return (mBluetoothDeviceManager != null) ? mBluetoothDeviceManager
                .getBluetoothDeviceColorLampManager() : null;
    }

    /**
     * 设置sdk初始化完成监听接口
     */
    public void setOnBluetoothDeviceManagerReadyListener(BluetoothDeviceManager.OnBluetoothDeviceManagerReadyListener listener) {
        mUserOnBluetoothDeviceManagerReadyListener = listener;
    }

    public void setOnBluetoothDeviceGlobalUIChangedListener(
            BluetoothDeviceManager.OnBluetoothDeviceGlobalUIChangedListener onBluetoothDeviceGlobalUIChangedListener) {
        mUserOnBluetoothDeviceGlobalUIChangedListener = onBluetoothDeviceGlobalUIChangedListener;
    }

    /**
     * 设置卡设备管理对象监听
     */
    public void setOnBluetoothDeviceCardMusicManagerReadyListener(
            BluetoothDeviceManager.OnBluetoothDeviceCardMusicManagerReadyListener CardMusicManagerReadyListener) {
        mUserOnBluetoothDeviceCardMusicManagerReadyListener = CardMusicManagerReadyListener;
    }

    /**
     * 获取音乐文件夹列表
     *
     * @return the music folder
     */
    public List<BluetoothDeviceMusicFolderEntity> getMusicFolder() {
        // Returns null, not an empty list, when the library manager is missing.
        return (mBluetoothDeviceManager != null) ? mBluetoothDeviceManager.getMusicFolder() : null;
    }

    /**
     * 设置当前模式
     */
    public void setMode(int mode) {
        // 模式未改变（包括相差0xf0的同一模式）时不重复设置
        if (mMode != mode && mMode + 0xf0 != mode) {
            // Reached only for a real change. With mMode 2, a request of 2 or 242 (2 + 0xf0) is
            // skipped, while a request of 3 gets here. mMode itself is not updated here; it
            // changes only when the device reports a mode. The card manager is dropped so
            // getBLEDeviceCardMusicManager returns null until the next card-music ready event.
            mCardMusicManager = null;
            if (mBluetoothDeviceManager != null)
                mBluetoothDeviceManager.setMode(mode);
        }
    }

    /**
     * 获取音乐管理对象
     */
    public BLEDeviceCardMusicManager getBLEDeviceCardMusicManager() {
        // Passes the current card manager to the wrapper's singleton factory. A null manager
        // yields null, and once the wrapper exists it keeps the manager it was first built with.
        return BLEDeviceCardMusicManager.instance(mCardMusicManager);
    }

    /**
     * 获取已连接的BluetoothDevice对象
     */
    public Object getBluetoothDeviceConnected() {
        // Declared as Object, so callers must cast the result. Returns null when the library
        // manager is missing.
        return (mBluetoothDeviceManager != null) ? mBluetoothDeviceManager.getBluetoothDeviceConnected() : null;
    }

    /**
     * 获取当前模式
     */
    public int getCurrentMode() {
        // Asks the library rather than reading the cached mMode that setMode uses. Returns -1 when
        // no library manager exists.
        return (mBluetoothDeviceManager != null) ? mBluetoothDeviceManager.getCurrentMode() : -1;
    }

}
