/*
 * Keeps one process-wide controller that builds the library's device manager in init, registers
 * its own forwarder listeners on it, and passes each callback on to whichever UI listener is
 * currently set. The manager is static and is set to null by release, so init has to run again
 * before the connect, discovery, mode, folder and lamp calls do anything; until then those calls
 * do nothing or return a default. The global UI forwarder is attached only after the manager
 * reports ready, in a runnable posted to a Handler. The mode callback records currentMode, and
 * folder selection compares a folder's mode command against it before sending a mode switch.
 * Folder lists are polled through FolderPollingTask and delivered through FolderListCallback, and
 * the card music manager obtained on readiness is exposed through CardMusicController.
 */
package com.velvavio.babylisten.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.velvavio.babylisten.utils.FolderPollingTask;
import com.velvavio.babylisten.utils.LogUtils;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicFolderEntity;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceColorLampManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceCardMusicManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Singleton that builds the device manager once (again after release) and relays its callbacks
 * through forwarders. UI listeners can therefore be swapped or cleared without registering anything
 * again on the manager.
 */
public class BluetoothDeviceController {
    /**
     * Created by the first getInstance call and never reset in this class.
     */
    private static BluetoothDeviceController instance;
    /**
     * Null until init builds it and again after release; every public method checks it before use.
     */
    private static BluetoothDeviceManager deviceManager;
    /**
     * Set by the card music ready forwarder and cleared by setModeIfChanged when a mode switch is
     * sent, so getCardMusicController returns null until the device reports card music ready
     * again.
     */
    private BluetoothDeviceCardMusicManager cardMusicController;

    /**
     * Only the context from the first getInstance call is stored; contexts passed to later calls
     * are ignored.
     */
    static Context appContext;
    final String TAG = "JuliManager__";
    private BluetoothDeviceColorLampManager colorLampManager;
    private List<BluetoothDeviceMusicFolderEntity> folderList;
    /**
     * Last mode reported by onBluetoothDeviceModeChanged; it stays 0 until the first report, and
     * setModeIfChanged compares against it.
     */
    private int currentMode;

    /**
     * Later calls return the same instance and do not replace the stored context.
     */
    public static BluetoothDeviceController getInstance(Context appContext) {
        if (instance == null) {
            instance = new BluetoothDeviceController();
            BluetoothDeviceController.appContext = appContext;
        }
        return instance;
    }

    private BluetoothDeviceController() {
    }

    private void log(String text) {
        LogUtils.logDebug(TAG + text);
    }

    /**
     * 初始化
     */
    public void init() {
        log("init");
        // 获取对象
        if (deviceManager != null) {
            return;
        }
        // The forwarders are rebuilt before the manager so that they exist when registered below;
        // each rebuild replaces the previous forwarder objects.
        createInternalListeners();
        try {
            // If build throws, deviceManager stays null and the next init tries again; if a later
            // step in this block throws, the manager is already kept and the next init returns
            // early.
            deviceManager = BluetoothDeviceManager.getInstance(appContext)
                    .setDeviceType(2)
                    .build();
            // The global UI forwarder is not registered here; readyForwarder attaches it once the
            // manager reports ready.
            deviceManager.setOnBluetoothDeviceDiscoveryListener(discoveryForwarder);
            deviceManager.setOnBluetoothDeviceConnectionStateChangedListener(connectionForwarder);
            deviceManager.setOnBluetoothDeviceCardMusicManagerReadyListener(cardMusicReadyForwarder);
            deviceManager.setOnBluetoothDeviceManagerReadyListener(readyForwarder);
            // Rebuilt after release while the machine still holds the link: connecting again
            // gives the new manager its control channel, and it reports ready again.
            BluetoothDevice held = deviceManager.getBluetoothDeviceConnected();
            if (held != null) deviceManager.connect(held);
        } catch (Exception e) {
            e.printStackTrace();
            log("获取对象的异常");
        }
    }

    /**
     * 释放设备管理器的资源
     */
    public void release() {
        // deviceManager is dropped with its resources, so the next init() builds it again.
        if (deviceManager != null) {
            // colorLampManager came from the old manager, so it is dropped too and
            // getColorLampManager fetches a new one after the next init.
            deviceManager.release();
            deviceManager = null;
            colorLampManager = null;
        }
    }

    /**
     * Each forwarder reads the matching UI listener field when an event arrives, so a listener set
     * later still receives later events, and a null field just drops the event after logging.
     */
    private void createInternalListeners() {
        //获取相关的播放
        cardMusicReadyForwarder = new BluetoothDeviceManager.OnBluetoothDeviceCardMusicManagerReadyListener() {
            @Override
            public void onBluetoothDeviceCardMusicManagerReady() {
                log("onBluetoothDeviceCardMusicManagerReady");
                // The card music manager is read from deviceManager only when this event fires and
                // is cached for getCardMusicController.
                cardMusicController = deviceManager.getBluetoothDeviceCardMusicManager();
                if (cardMusicReadyListener != null)
                    cardMusicReadyListener.onBluetoothDeviceCardMusicManagerReady();
            }
        };
        // 设备的一些状态
        globalUIForwarder = new BluetoothDeviceManager.OnBluetoothDeviceGlobalUIChangedListener() {
            @Override
            public void onBluetoothDeviceBatteryChanged(int battery, boolean isCharging) {
                log("onBluetoothDeviceBatteryChanged");
                if (globalUIListener != null)
                    globalUIListener.onBluetoothDeviceBatteryChanged(battery, isCharging);
            }

            @Override
            public void onBluetoothDeviceEQChanged(int eqMode) {
                log("onBluetoothDeviceEQChanged");
                if (globalUIListener != null)
                    globalUIListener.onBluetoothDeviceEQChanged(eqMode);
            }

            @Override
            public void onBluetoothDeviceEQChanged(int eqMode, int[] gains) {
            }

            @Override
            public void onBluetoothDeviceModeChanged(int deviceMode) {
                // currentMode is stored before the null check so that setModeIfChanged sees the
                // latest mode even when no UI listener is set.
                currentMode = deviceMode;
                log("onBluetoothDeviceModeChanged");
                if (globalUIListener != null)
                    globalUIListener.onBluetoothDeviceModeChanged(deviceMode);
            }

            @Override
            public void onBluetoothDeviceNameChanged(int deviceMode, boolean isCharging) {
                log("onBluetoothDeviceNameChanged");
                if (globalUIListener != null)
                    globalUIListener.onBluetoothDeviceNameChanged(deviceMode, isCharging);
            }

            @Override
            public void onBluetoothDeviceNameChanged(boolean source) {
                log("onBluetoothDeviceNameChanged");
                if (globalUIListener != null) {
                    globalUIListener.onBluetoothDeviceNameChanged(source);
                }
            }

            @Override
            public void onBluetoothDeviceVoltageChanged(int battery) {
                log("onBluetoothDeviceVoltageChanged");
                if (globalUIListener != null)
                    globalUIListener.onBluetoothDeviceVoltageChanged(battery);
            }

            @Override
            public void onBluetoothDeviceVolumeChanged(int volume, boolean isCharging) {
                log("onBluetoothDeviceVolumeChanged");
                if (globalUIListener != null)
                    globalUIListener.onBluetoothDeviceVolumeChanged(volume, isCharging);
            }
        };

        // 设备是否准备好了
        readyForwarder = new BluetoothDeviceManager.OnBluetoothDeviceManagerReadyListener() {
            @Override
            public void onBluetoothDeviceManagerReady() {
                log("onBluetoothDeviceManagerReady");
                if (readyListener != null)
                    readyListener.onBluetoothDeviceManagerReady();
                // 获取设备相关的数据
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        deviceManager.setOnBluetoothDeviceGlobalUIChangedListener(globalUIForwarder);
                    }
                });
            }
        };

        // 获取设备的连接状态
        connectionForwarder = new BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener() {
            @Override
            public void onBluetoothDeviceConnectionStateChanged(BluetoothDevice device, int i) {
                if (connectionListeners != null) {
                    // The list is walked from its end, so the entry added last is notified first;
                    // the single connectionListener is called after all of them.
                    ListIterator<BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener> iter = connectionListeners
                            .listIterator(connectionListeners.size());
                    while (iter.hasPrevious()) {
                        iter.previous().onBluetoothDeviceConnectionStateChanged(device, i);
                    }
                }
                if (connectionListener != null)
                    connectionListener.onBluetoothDeviceConnectionStateChanged(device, i);
            }
        };

        // 设备扫描监听
        discoveryForwarder = new BluetoothDeviceManager.OnBluetoothDeviceDiscoveryListener() {
            @Override
            public void onBluetoothDeviceDiscoveryFinished() {
                log("onBluetoothDeviceDiscoveryFinished");
                if (discoveryListener != null) {
                    discoveryListener.onBluetoothDeviceDiscoveryFinished();

                }
            }

            @Override
            public void onBluetoothDeviceDiscoveryFound(BluetoothDevice bluetoothDevice) {
                log("onBluetoothDeviceDiscoveryFound");
                if (discoveryListener != null) {
                    discoveryListener.onBluetoothDeviceDiscoveryFound(bluetoothDevice);
                }
            }

            @Override
            public void onBluetoothDeviceDiscoveryStarted() {
                log("onBluetoothDeviceDiscoveryStarted");
                if (discoveryListener != null) {
                    discoveryListener.onBluetoothDeviceDiscoveryStarted();
                } else {
                    // Logs the case where a scan starts while no discovery listener is set.
                    LogUtils.logDebug(TAG + "mUserOnDiscoveryListener == null");
                }
            }
        };
    }

    /**
     * Logs codes 0 through 11 by name at info level and any other code at error level; it only
     * logs and is static, so callers pass their own tag.
     */
    public static void logConnectionState(String TAG, int i) {
        switch (i) {
            case 0:
                LogUtils.logInfo(TAG + "BluetoothDeviceManager.ConnectionState.DISCONNECTED:" + i);
                break;
            case 1:
                LogUtils.logInfo(TAG + "BluetoothDeviceManager.ConnectionState.CONNECTED:" + i);
                break;
            case 2:
                LogUtils.logInfo(TAG + "BluetoothDeviceManager.ConnectionState.A2DP_PAIRING:" + i);
                break;
            case 3:
                LogUtils.logInfo(TAG + "BluetoothDeviceManager.ConnectionState.A2DP_CONNECTING:" + i);
                break;
            case 4:
                LogUtils.logInfo(TAG + "BluetoothDeviceManager.ConnectionState.A2DP_CONNECTED:" + i);
                break;
            case 5:
                LogUtils.logInfo(TAG + "BluetoothDeviceManager.ConnectionState.A2DP_FAILURE:" + i);
                break;
            case 6:
                LogUtils.logInfo(TAG + "BluetoothDeviceManager.ConnectionState.A2DP_DISCONNECTED:" + i);
                break;
            case 7:
                LogUtils.logInfo(TAG + "BluetoothDeviceManager.ConnectionState.SPP_CONNECTING:" + i);
                break;
            case 8:
                LogUtils.logInfo(TAG + "BluetoothDeviceManager.ConnectionState.SPP_CONNECTED:" + i);
                break;
            case 9:
                LogUtils.logInfo(TAG + "BluetoothDeviceManager.ConnectionState.SPP_FAILURE:" + i);
                break;
            case 10:
                LogUtils.logInfo(TAG + "BluetoothDeviceManager.ConnectionState.SPP_DISCONNECTED:" + i);
                break;
            case 11:
                LogUtils.logInfo(TAG + "BluetoothDeviceManager.ConnectionState.TIMEOUT:" + i);
                break;
            default:
                LogUtils.logError(TAG + "Unknow state:" + i);
                break;
        }
    }

    /**
     * 断开设备
     */
    public void disconnectDevice(BluetoothDevice device) {
        log("disconnect");
        // Does nothing before init or after release.
        if (deviceManager != null)
            deviceManager.disconnect(device);
    }

    /**
     * 连接设备
     */
    public void connectDevice(BluetoothDevice device) {
        log("connectToDevice");
        if (deviceManager != null)
            deviceManager.connect(device);
    }

    /**
     * 开启设备扫描
     */
    public void startDiscovery() {
        log("startDiscovery");
        if (deviceManager != null) {
            // A scan already running is cancelled first, so startDiscovery always begins a fresh
            // scan when a manager exists.
            if (deviceManager.isDiscovering()) {
                deviceManager.cancelDiscovery();
            }
            deviceManager.startDiscovery();
        }
    }

    /**
     * 取消设备扫描
     */
    public void cancelDiscovery() {
        log("cancelDiscovery");
        if (deviceManager != null && deviceManager.isDiscovering()) {
            deviceManager.cancelDiscovery();
        }
    }


    /**
     * 判断蓝牙是否打开
     */
    public boolean isBluetoothEnabled() {
        // Without a manager this reports false, whatever the adapter's actual state.
        if (deviceManager != null) {
            return deviceManager.isBluetoothEnabled();
        } else {
            return false;
        }
    }

    /**
     * UI-side listeners; each is replaced by its setter and set to null by clearListeners.
     */
    BluetoothDeviceManager.OnBluetoothDeviceDiscoveryListener discoveryListener;
    BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener connectionListener;
    BluetoothDeviceManager.OnBluetoothDeviceManagerReadyListener readyListener;
    BluetoothDeviceManager.OnBluetoothDeviceGlobalUIChangedListener globalUIListener;
    BluetoothDeviceManager.OnBluetoothDeviceCardMusicManagerReadyListener cardMusicReadyListener;

    /**
     * Forwarders registered on the manager in init; they stay registered while the UI listeners
     * above change.
     */
    BluetoothDeviceManager.OnBluetoothDeviceManagerReadyListener readyForwarder;
    BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener connectionForwarder;
    BluetoothDeviceManager.OnBluetoothDeviceDiscoveryListener discoveryForwarder;
    BluetoothDeviceManager.OnBluetoothDeviceGlobalUIChangedListener globalUIForwarder;
    BluetoothDeviceManager.OnBluetoothDeviceCardMusicManagerReadyListener cardMusicReadyForwarder;

    /**
     * Notified in reverse order by connectionForwarder; no method shown here adds to it.
     */
    List<BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener> connectionListeners = new ArrayList<>();

    public void setConnectionStateListener(BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener listener) {
        this.connectionListener = listener;
    }

    public void setDiscoveryListener(BluetoothDeviceManager.OnBluetoothDeviceDiscoveryListener listener) {
        this.discoveryListener = listener;
    }

    public void setReadyListener(BluetoothDeviceManager.OnBluetoothDeviceManagerReadyListener listener) {
        this.readyListener = listener;
    }

    public void setGlobalUIListener(BluetoothDeviceManager.OnBluetoothDeviceGlobalUIChangedListener listener) {
        this.globalUIListener = listener;
    }

    public void setCardMusicReadyListener(BluetoothDeviceManager.OnBluetoothDeviceCardMusicManagerReadyListener listener) {
        this.cardMusicReadyListener = listener;
    }

    /**
     * Returns null when there is no manager, which check in loadFolderList treats as not ready.
     */
    public List<BluetoothDeviceMusicFolderEntity> getMusicFolders() {
        if (deviceManager != null) {
            return deviceManager.getMusicFolder();
        } else {
            return null;
        }
    }

    /**
     * Returns "" when no folder list is loaded. Otherwise the folder's mode command minus 0xF0 is
     * looked up by value: a command of 0xF3 looks up the folder whose value is 3. The name is read
     * before the mode switch is requested.
     */
    public String selectFolder(int index) {
        if (folderList == null || folderList.size() == 0) return "";
        int command = folderList.get(index).getModeCommand();
        String name = getFolderName(command - 0xF0);
        setModeIfChanged(command);
        return name;
    }

    /**
     * With currentMode 3, both 0xF3 (3 + 0xF0) and 3 count as the current mode and nothing is
     * sent; 0xF4 clears cardMusicController and sends setMode(0xF4). The cache is cleared even
     * when there is no manager to send to.
     */
    public void setModeIfChanged(int modeCommand) {
        if (modeCommand != currentMode + 0xF0 && modeCommand != currentMode) {
            cardMusicController = null;
            if (null != deviceManager) {
                deviceManager.setMode(modeCommand);
            }
        }
    }

    /**
     * Returns null when there is no manager.
     */
    public Object getConnectedDevice() {
        if (deviceManager != null) {
            return deviceManager.getBluetoothDeviceConnected();
        } else
            return null;
    }

    /**
     * Returns -1 when there is no manager; otherwise the value comes from the manager, not from
     * the currentMode field.
     */
    public int getCurrentMode() {
        if (deviceManager != null) {
            return deviceManager.getCurrentMode();
        } else
            return -1;
    }

    public BluetoothDeviceColorLampManager getColorLampManager() {
        // Fetched once from the manager and cached until release; before init it stays null.
        if (deviceManager != null && colorLampManager == null) {
            colorLampManager = deviceManager.getBluetoothDeviceColorLampManager();
            return colorLampManager;
        }
        return colorLampManager;
    }

    public void setLampEffect(boolean select) {
        // Acts only after getColorLampManager has cached a manager; select sends effect 0 and
        // otherwise effect 5.
        if (colorLampManager == null) return;
        if (select) {
            colorLampManager.setEffect(0);
        } else {
            colorLampManager.setEffect(5);
        }
    }

    public void setLampColor(int index, boolean select) {
        // Indexes 0 through 7 each send one fixed three-component colour when select is true; a
        // false select or any other index sends nothing.
        if (colorLampManager == null) return;
        switch (index) {
            case 0: {
                if (select) {
                    colorLampManager.setColor(255, 255, 255);
                }
                break;
            }
            case 1: {
                if (select) {
                    colorLampManager.setColor(255, 1, 1);
                }
                break;
            }
            case 2: {
                if (select) {
                    colorLampManager.setColor(255, 48, 0);
                }
                break;
            }
            case 3: {
                if (select) {
                    colorLampManager.setColor(255, 160, 0);
                }
                break;
            }
            case 4: {
                if (select) {
                    colorLampManager.setColor(145, 210, 0);
                }
                break;
            }
            case 5: {
                if (select) {
                    colorLampManager.setColor(0, 255, 160);
                }
                break;
            }
            case 6: {
                if (select) {
                    colorLampManager.setColor(0, 0, 224);
                }
                break;
            }
            case 7: {
                if (select) {
                    colorLampManager.setColor(238, 0, 255);
                }
                break;
            }
        }
    }

    /**
     * Passed to FolderPollingTask together with the callback as its second and third arguments.
     */
    private static final int MSG_INTERVAL = 300;
    private static final int MSG_RETRY = 5;

    /**
     * 查询文件夹列表
     */
    public void loadFolderList() {
        // exec reads the folders, and check passes only on a non-empty list. onPass then hands the
        // list to folderListCallback when it is non-null; clearListeners sets it
        // to null.
        LogUtils.logDebug(TAG + "getFolderList()");
        // Each call starts a new task, and every exec overwrites the shared folderList that
        // selectFolder and getFolderName read.
        FolderPollingTask folderPollingTask = new FolderPollingTask(new FolderPollingTask.FolderPollCallback() {
            @Override
            public void onPass() {
                if (folderList == null) return;
                LogUtils.logDebug(TAG + "___onPass()");
                if (folderListCallback != null)
                    folderListCallback.onFolderListUpdated(folderList);
            }

            @Override
            public void onFail() {
                // A failed poll only logs; folderList keeps whatever the last exec returned, which
                // may be null or empty.
                if (folderList == null) return;
                LogUtils.logDebug(TAG + "___onFail()");
            }

            @Override
            public void exec() {
                folderList = getMusicFolders();
                if (folderList != null) {
                    LogUtils.logDebug(TAG + "___exec()");
                }
            }

            @Override
            public boolean check() {
                // Fails on both a null and an empty list, but logs only the empty case.
                if (folderList == null || folderList.size() <= 0) {
                    if (folderList != null) {
                        LogUtils.logDebug(TAG + "__check()");
                    }
                    return false;
                } else {
                    return true;
                }
            }

        }, MSG_INTERVAL, MSG_RETRY);
        folderPollingTask.start();
    }

    /**
     * Receives the controller's own folderList object.
     */
    public interface FolderListCallback {
        void onFolderListUpdated(List<BluetoothDeviceMusicFolderEntity> folderList);
    }

    /**
     * 清空外部设置的监听和回调
     */
    public void clearListeners() {
        // Only the UI-side listeners are cleared; the forwarders stay registered on the manager
        // and drop events while these are null, and connectionListeners is left as it is.
        this.cardMusicReadyListener = null;
        this.globalUIListener = null;
        this.readyListener = null;
        this.connectionListener = null;
        this.discoveryListener = null;
        this.folderListCallback = null;
    }

    private FolderListCallback folderListCallback;

    public void setFolderListCallback(FolderListCallback callback) {
        this.folderListCallback = callback;
    }

    /**
     * Returns "" when the list is not loaded or no folder has the given value.
     */
    public String getFolderName(int mode) {
        String name = "";
        LogUtils.logDebug(TAG + "getFolderName");
        BluetoothDeviceMusicFolderEntity entity = findFolderByValue(mode);
        if (entity != null) {
            return entity.getName();
        }
        return name;
    }

    /**
     * A linear scan in which the first folder with a matching value wins when values repeat.
     */
    private BluetoothDeviceMusicFolderEntity findFolderByValue(int mode) {
        // 在文件夹列表中按 value 查找
        if (folderList != null && folderList.size() > 0) {
            for (BluetoothDeviceMusicFolderEntity entity : folderList) {
                if (entity.getValue() == mode) {
                    return entity;
                }
            }
        }
        return null;
    }

    /**
     * Returns null until card music readiness has been reported; the wrapper is a singleton
     * created from the manager passed on its first creation.
     */
    public CardMusicController getCardMusicController() {
        if (cardMusicController != null) {
            return CardMusicController.getInstance(cardMusicController);
        }
        return null;
    }
}
