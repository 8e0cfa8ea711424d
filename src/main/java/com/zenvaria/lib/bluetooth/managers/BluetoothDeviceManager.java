/*
 * Wraps the ibluz library's IBluzDevice and BluzManager in a singleton that discovers, connects,
 * verifies and controls a Bluetooth audio device and relays its events to app listeners. Callers
 * use getInstance, then the setters, then build(), which creates the IBluzDevice and registers
 * this object for discovery and connection events. onConnected creates a BluzManager whose ready
 * callback registers the UI, custom-command and hotplug listeners and starts device-type
 * verification. Custom replies reach onReady, and mode changes attach the matching music, radio,
 * aux or alarm manager. Most state is static; resetPartValues clears per-connection state and
 * release() also clears configuration.
 */
package com.zenvaria.lib.bluetooth.managers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.actions.ibluz.factory.BluzDeviceFactory;
import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IAlarmManager;
import com.actions.ibluz.manager.IAuxManager;
import com.actions.ibluz.manager.IMusicManager;
import com.actions.ibluz.manager.IRadioManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandProtocol;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandResolver;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceVerificationManager;
import com.zenvaria.lib.bluetooth.commands.ToastManager;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicFolderEntity;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceAlarmClockManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceBuildingBlockManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceColorLampManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceCommonLampManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceFmSenderManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceOBDManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceReadingPenManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceRemoteControllerManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceSoundBoxManager;
import com.zenvaria.lib.bluetooth.services.BluetoothDeviceService;
import com.ifeegoo.lib.toolbox.log.LogManager;
import com.ifeegoo.lib.toolbox.utils.VersionUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 蓝牙设备管理类
 */
public final class BluetoothDeviceManager implements IBluzDevice.OnConnectionListener, IBluzDevice.OnDiscoveryListener, BluzManagerData.OnCustomCommandListener, BluzManagerData.OnGlobalUIChangedListener, BluzManagerData.OnHotplugChangedListener {

    /**
     * Shared by both retry counters in onConnectionStateChanged: a failure is forwarded to the
     * listener only when a counter reaches this value, and each failure before that starts a new
     * connect().
     */
    private static final int MAX_CONNECTION_RETRY_TIMES = 3;
    /**
     * Delay in milliseconds before connect()'s timer reports ConnectionState.TIMEOUT, unless a
     * state report for a filtered device clears sTimeoutConnection first.
     */
    private static final long TIMEOUT_CONNECTION = 5000L;

    /**
     * Holds the application context taken by getInstance; build(), release(), verification and the
     * toast all use it, so getInstance must run before any of them.
     */
    private static Context sContext;
    /**
     * Created once by build() from the factory variant chosen by sConnectionType and never
     * cleared, so later build() calls keep this device and its listener registration.
     */
    private static IBluzDevice sIBluzDevice;
    /**
     * One per connection: created in onConnected and released and nulled by resetPartValues on
     * disconnect. Most control methods do nothing while it is null.
     */
    private static BluzManager sBluzManager;
    /**
     * The object every setter returns; resetValues clears it so the next getInstance creates a new
     * one, which still works because the state it reads is static.
     */
    private static BluetoothDeviceManager sBluetoothDeviceManager;

    /**
     * build() accepts at most five entries. A null array lets every address through, while an
     * empty array matches none (see isMacAddressFilterPrefix).
     */
    private static String[] sMacAddressFilterPrefix;
    /**
     * Copied in setDeviceType; onReady matches the device-type byte of each incoming command
     * against the first two entries only.
     */
    private static int[] sDeviceTypes;
    /**
     * Addresses already reported during the current scan, used by onFound to drop duplicates;
     * cleared when discovery finishes and replaced on disconnect.
     */
    private static List<BluetoothDevice> sBluetoothDevicesFound;

    private static IMusicManager sIMusicManager;
    private static IRadioManager sIRadioManager;
    private static IAlarmManager sIAlarmManager;
    private static IAuxManager sIAuxManager;

    private static BluetoothDeviceCardMusicManager sBluetoothDeviceCardMusicManager;
    private static BluetoothDeviceUsbMusicManager sBluetoothDeviceUsbMusicManager;
    private static BluetoothDeviceRadioManager sBluetoothDeviceRadioManager;
    private static BluetoothDeviceAlarmManager sBluetoothDeviceAlarmManager;
    private static BluetoothDeviceAuxManager sBluetoothDeviceAuxManager;

    private static BluetoothDeviceFmSenderManager sBluetoothDeviceFmSenderManager;
    private static BluetoothDeviceCommonLampManager sBluetoothDeviceCommonLampManager;
    private static BluetoothDeviceColorLampManager sBluetoothDeviceColorLampManager;
    private static BluetoothDeviceSoundBoxManager sBluetoothDeviceSoundBoxManager;
    private static BluetoothDeviceReadingPenManager sBluetoothDeviceReadingPenManager;
    private static BluetoothDeviceRemoteControllerManager sBluetoothDeviceRemoteControllerManager;
    private static BluetoothDeviceOBDManager sBluetoothDeviceOBDManager;
    private static BluetoothDeviceAlarmClockManager sBluetoothDeviceAlarmClockManager;

    /**
     * Created by build() on the calling thread; the TIMEOUT and DISCONNECTED callbacks and the
     * delayed verification steps are posted to it, so build() must run on a thread with a Looper
     * before connect() is used.
     */
    private static Handler sHandler;

    /**
     * 表示当前设备是否支持离线闹钟
     */
    private static boolean sIsSupportOffLineAlarm;
    /**
     * 表示蓝牙设备管理器是否准备完毕
     */
    private static boolean sIsBluetoothDeviceManagerReady;
    /**
     * 为true时,蓝牙未开启只通知监听者,否则由管理类自行开启蓝牙
     */
    private static boolean sIsBluetoothOperationNotice;

    /**
     * 连接失败后的重试次数,达到最大重试次数则不再去连接
     */
    private static int sConnectionFailureTimesRetryA2dp;
    /**
     * Counts consecutive SPP failures (raw code 14); reset by raw code 11, by reaching the limit
     * and by resetValues.
     */
    private static int sConnectionFailureTimesRetrySpp;

    private static boolean sTimeoutConnection = true;//为true时连接超时会回调TIMEOUT
    /**
     * Timer of the latest connect(); a new connect() cancels it so only the newest attempt can
     * report a timeout.
     */
    private static Timer sTimerConnection;

    /**
     * Read only when build() creates the IBluzDevice, so a value set after the first build() has
     * no effect because that device is kept.
     */
    private static int sConnectionType;
    /**
     * -2 differs from Mode.UNKNOWN and every Mode constant, so the first mode reported after a
     * connection always passes the repeat check in onModeChanged.
     */
    private static int sModeCurrent = -2; //当前播放模式
    private static int sModeSetting = -2; //设置的模式
    private static int sModeLastTime = -2; //前一次模式
    /**
     * Filled from the firmware-version reply in onReady; null until that reply arrives and reset
     * only by release(), not on disconnect.
     */
    private static String sFirmwareVersion;

    /**
     * Updated by the hotplug callbacks and read by isDevicePlugIn; not cleared on disconnect, only
     * by release().
     */
    private static boolean sIsPlugInCard;
    private static boolean sIsPlugInLineIn;
    private static boolean sIsPlugInUsb;
    /**
     * Reused buffer for the seven band values of an EQ reply; the listener receives this same
     * array every time, so its contents change with the next reply.
     */
    private int[] customEQCommands = new int[7];
    /**
     * Support flags from a length-8 reply; cleared only at the start of getSupportFunction and
     * handed to the listener as this same list object.
     */
    private List<Integer> mFunctionSupport = new ArrayList();
    /**
     * Handler and task for the 2000 ms support-function timeout, kept so that a reply or a newer
     * request can remove the pending task.
     */
    private Handler mSupportTimeoutHandler;
    private Runnable mSupportTimeoutRunnable;

    /**
     * Ready flags of the five mode managers, set by each manager's ready callback in onModeChanged
     * and cleared for the other modes by resetManagerReadyStatus.
     */
    private static boolean sIsBluetoothDeviceAlarmManagerReady;
    private static boolean sIsBluetoothDeviceAuxManagerReady;
    private static boolean sIsBluetoothDeviceCardMusicManagerReady;
    private static boolean sIsBluetoothDeviceUsbMusicManagerReady;
    private static boolean sIsBluetoothDeviceRadioManagerReady;

    /**
     * Each listener slot holds one listener: its setter replaces the previous one, and a null
     * listener only silences those callbacks.
     */
    private static OnBluetoothDeviceConnectionStateChangedListener sOnBluetoothDeviceConnectionStateChangedListener;
    private static OnBluetoothDeviceManagerReadyListener sOnBluetoothDeviceManagerReadyListener;
    private static OnBluetoothDeviceDiscoveryListener sOnBluetoothDeviceDiscoveryListener;
    private static OnBluetoothDeviceBluetoothStatusChangedListener sOnBluetoothDeviceBluetoothStatusChangedListener;
    private static OnBluetoothDeviceSleepCountdownNoticeChangedListener sOnBluetoothDeviceSleepCountdownNoticeChangedListener;
    private static OnBluetoothDeviceGlobalUIChangedListener sOnBluetoothDeviceGlobalUIChangedListener;
    private static OnBluetoothDeviceHotplugChangedListener sOnBluetoothDeviceHotplugChangedListener;
    private static OnBluetoothDeviceCardMusicManagerReadyListener sOnBluetoothDeviceCardMusicManagerReadyListener;
    private static OnBluetoothDeviceUsbMusicManagerReadyListener sOnBluetoothDeviceUsbMusicManagerReadyListener;
    private static OnBluetoothDeviceRadioManagerReadyListener sOnBluetoothDeviceRadioManagerReadyListener;
    private static OnBluetoothDeviceAlarmManagerReadyListener sOnBluetoothDeviceAlarmManagerReadyListener;
    private static OnBluetoothDeviceAuxManagerReadyListener sOnBluetoothDeviceAuxManagerReadyListener;
    private static OnBluetoothDeviceSupportFunctionListener sOnBluetoothDeviceSupportFunctionListener;

    /**
     * Codes compared with byte 2 of incoming commands in onReady; ALL (255) marks general commands
     * for dealWithGeneralCommand, and a command whose byte 2 is DEFAULT counts as a failed
     * verification.
     */
    public static final class DeviceType {
        public static final int DEFAULT = 0x00; //第一个值约定用来放默认表示
        public static final int ALL = 0xff; //所有设备类型
        public static final int LAMP_COMMON = 0x01;//普通灯罩
        public static final int LAMP_COLOR = 0x02; //彩灯音响
        public static final int FM_SENDER = 0x03; //FM车载发射器
        public static final int STORY_MACHINE = 0x04; //故事机
        public static final int SOUND_BOX = 0x05; //音箱
        public static final int REMOTE_CONTROLLER = 0x06; //遥控器
        public static final int READING_PEN = 0x07; //点读笔
        public static final int ALARM_CLOCK = 0x08; //闹钟
        public static final int CAR_OBD = 0x09; //汽车OBD
    }

    /**
     * Selects which BluzDeviceFactory.getDevice variant build() calls; DEFAULT and any unlisted
     * value use the variant without a type string.
     */
    public static final class ConnectionType {
        public static final int DEFAULT = 0;
        public static final int SPP = 1;
        public static final int SPP_ONLY = 2;
        public static final int BLE = 3;
    }

    /**
     * build() emits only STATE_NOT_ENABLE and STATE_ENABLE_FAILURE from this set.
     */
    public static final class BluetoothStatus {
        public static final int STATE_TURNING_ON = 1;
        public static final int STATE_TURNED_ON = 2;
        public static final int STATE_TURNING_OFF = 3;
        public static final int STATE_TURNED_OFF = 4;
        public static final int STATE_NOT_ENABLE = 5;
        public static final int STATE_ENABLE_FAILURE = 6;
    }

    /**
     * States handed to the connection listener: onConnectionStateChanged maps the library's raw
     * codes onto the A2DP and SPP values, onConnected sends CONNECTED, onDisconnected DISCONNECTED
     * and connect()'s timer TIMEOUT.
     */
    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTED = 1;
        public static final int A2DP_PAIRING = 2;
        public static final int A2DP_CONNECTING = 3;
        public static final int A2DP_CONNECTED = 4;
        public static final int A2DP_FAILURE = 5;
        public static final int A2DP_DISCONNECTED = 6;
        public static final int SPP_CONNECTING = 7;
        public static final int SPP_CONNECTED = 8;
        public static final int SPP_FAILURE = 9;
        public static final int SPP_DISCONNECTED = 10;
        public static final int TIMEOUT = 11;
    }

    /**
     * Keys accepted by isDevicePlugIn; any other value yields false.
     */
    public static final class DevicePlugin {
        public static final int CARD = 1;
        public static final int LINE_IN = 2;
        public static final int USB = 3;
    }

    /**
     * Sent as the first parameter of the name-setting commands and matched against byte 5 of the
     * name-result reply to tell the listener which name changed.
     */
    public static final class BluetoothDeviceNameType {
        public static final int A2DP = 1;
        public static final int BLE = 2;
    }

    /**
     * Sent by setSleepCountdownNotice; in a countdown reply, byte 6 equal to START is reported as
     * true and any other value as false.
     */
    public static final class SleepCountdownNoticeType {
        public static final int SLEEP_COUNTDOWN_NOTICE_TYPE_START = 1;
        public static final int SLEEP_COUNTDOWN_NOTICE_TYPE_STOP = 2;
    }

//==========================================================================================
// Singleton Pattern.
//==========================================================================================

    private static BluetoothAdapter sBluetoothAdapter;

    static {
        // Runs once at class load, so an instance and the adapter exist before getInstance;
        // getDefaultAdapter returns null on hardware without Bluetooth, which build() checks.
        sBluetoothDevicesFound = new ArrayList();
        sBluetoothDeviceManager = new BluetoothDeviceManager();
        sBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * @param context 内部只保存Application的Context
     * @return 返回单例对象
     */
    public static BluetoothDeviceManager getInstance(Context context) {
        // Each call replaces the stored context with the application context, so no Activity is
        // held; a new instance is made only after release() has cleared the old one.
        if (context == null) throw new RuntimeException("The context is null!");
        sContext = context.getApplicationContext();
        if (sBluetoothDeviceManager == null)
            sBluetoothDeviceManager = new BluetoothDeviceManager();
        return sBluetoothDeviceManager;
    }

//==========================================================================================
// Getter Methods.
//==========================================================================================

    public static BluzManager getBluzManager() {
        // Null before the first connection's BluzManager exists and again after a disconnect.
        return sBluzManager;
    }

//==========================================================================================
// Setter Methods.
//==========================================================================================

    /**
     * 设置蓝牙设备的类型,用于校验设备发来的命令
     *
     * @param deviceType in {@link BluetoothDeviceManager.DeviceType}
     * @return this Object {@link BluetoothDeviceManager}
     */
    public BluetoothDeviceManager setDeviceType(int... deviceType) {
        // A null or empty argument keeps any earlier types; otherwise the values are copied, so
        // later changes to the caller's array do not affect validation.
        if (deviceType != null && deviceType.length > 0) {
            sDeviceTypes = new int[deviceType.length];
            for (int i = 0; i < deviceType.length; i++) {
                sDeviceTypes[i] = deviceType[i];
            }
        }
        return sBluetoothDeviceManager;
    }

    /**
     * 设置蓝牙未开启时的处理方式:为true时只通过{@link OnBluetoothDeviceBluetoothStatusChangedListener}通知,
     * 为false时由管理类自行开启蓝牙
     *
     * @param sBluetoothNotice true or false
     */
    public BluetoothDeviceManager setBluetoothOperationNotice(boolean sBluetoothNotice) {
        sIsBluetoothOperationNotice = sBluetoothNotice;
        return sBluetoothDeviceManager;
    }

    /**
     * 设置Mac地址过滤的前缀,搜索和连接设备时会先通过此前缀过滤设备
     *
     * @param macAddressFilterPrefix 预设的Mac地址过滤规则,输入最多五个
     * @return this Object {@link BluetoothDeviceManager}
     */
    public BluetoothDeviceManager setMacAddressFilterPrefix(String[] macAddressFilterPrefix) {
        // Stores the caller's array as is, without a copy; build() rejects more than five entries,
        // and isMacAddressFilterPrefix tests each entry as a case-sensitive prefix of the address
        // string.
        sMacAddressFilterPrefix = macAddressFilterPrefix;
        return sBluetoothDeviceManager;
    }

    /**
     * 打开日志打印
     *
     * @param isOpen 未使用,日志总是打开
     * @return this Object {@link BluetoothDeviceManager}
     */
    public BluetoothDeviceManager setLogManager(boolean isOpen) {
        LogManager.DEBUG = true;
        return sBluetoothDeviceManager;
    }

    /**
     * 设置蓝牙连接类型
     *
     * @param connectionType {@link com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager.ConnectionType}
     * @return this Object {@link BluetoothDeviceManager}
     */
    public BluetoothDeviceManager setConnectionType(int connectionType) {
        // Takes effect only when set before the first build(), since the IBluzDevice is created
        // once.
        sConnectionType = connectionType;
        return sBluetoothDeviceManager;
    }

    /**
     * 蓝牙开启状态的监听,需在build()之前设置
     */
    public void setOnBluetoothDeviceBluetoothStatusChangedListener(OnBluetoothDeviceBluetoothStatusChangedListener l) {
        sOnBluetoothDeviceBluetoothStatusChangedListener = l;
    }

//==========================================================================================
// The Initialization Methods.
//==========================================================================================

    public BluetoothDeviceManager build() {
        // Validation comes first so a bad configuration throws before the service starts or a
        // device is created; a null prefix array is allowed and means no filtering.
        if (sMacAddressFilterPrefix != null && sMacAddressFilterPrefix.length > 5)
            throw new RuntimeException("When you try to initialize BluetoothDeviceManager, you should call the method setMacAddressFilterPrefix(String... macAddressFilterPrefix) and the macAddressFilterPrefix length must less than Five !");
        if (!BluetoothDeviceCommandManager.isValidDeviceType(sDeviceTypes))
            throw new RuntimeException("When you try to initialize BluetoothDeviceManager, you should call the method setDeviceType(int... deviceType) after the method getIntance(Context context) and before the method build() !");
        // Callers chaining on build() receive null here on hardware without Bluetooth and must
        // check for it.
        if (sBluetoothAdapter == null) {
            LogManager.e("Your device doesn't support Bluetooth!"); //设备不支持蓝牙
            return null;
        }
        // The handler binds to the calling thread's Looper, so callbacks posted through sHandler
        // run on that thread.
        sHandler = new Handler();
        sContext.startService(new Intent(sContext, BluetoothDeviceService.class));
        BluetoothDeviceVerificationManager.build();
        // The device is created only once; a second build() skips creation, the enable check and
        // the listener registration.
        if (sIBluzDevice == null) {
            switch (sConnectionType) {
                default:
                    sIBluzDevice = BluzDeviceFactory.getDevice(sContext);
                    break;
                case ConnectionType.SPP:
                    sIBluzDevice = BluzDeviceFactory.getDevice(sContext, "SPP");
                    break;
                case ConnectionType.SPP_ONLY:
                    sIBluzDevice = BluzDeviceFactory.getDevice(sContext, "SPP_ONLY");
                    break;
                case ConnectionType.BLE:
                    sIBluzDevice = BluzDeviceFactory.getDevice(sContext, "BLE");
                    break;
            }
            // With Bluetooth off, the manager either only notifies (sIsBluetoothOperationNotice
            // true) or calls enable() and notifies only when enable() returns false; a successful
            // enable() sends no status.
            if (sIBluzDevice != null && !sIBluzDevice.isEnabled()) {
                if (sIsBluetoothOperationNotice) {
                    if (sOnBluetoothDeviceBluetoothStatusChangedListener != null)
                        sOnBluetoothDeviceBluetoothStatusChangedListener.onBluetoothDeviceBluetoothStatusChanged(BluetoothStatus.STATE_NOT_ENABLE);
                } else {
                    if (!sIBluzDevice.enable()) {
                        if (sOnBluetoothDeviceBluetoothStatusChangedListener != null)
                            sOnBluetoothDeviceBluetoothStatusChangedListener.onBluetoothDeviceBluetoothStatusChanged(BluetoothStatus.STATE_ENABLE_FAILURE);
                    }
                }
            }
            // Registered whether or not Bluetooth is currently on.
            sIBluzDevice.setOnDiscoveryListener(this);
            sIBluzDevice.setOnConnectionListener(this);
        }
        return sBluetoothDeviceManager;
    }

    /**
     * 管理类准备完毕的监听
     */
    public void setOnBluetoothDeviceManagerReadyListener(OnBluetoothDeviceManagerReadyListener l) {
        sOnBluetoothDeviceManagerReadyListener = l;
    }

    /**
     * 蓝牙搜索设备的监听,搜索到符合过滤规则的设备时回调
     */
    public void setOnBluetoothDeviceDiscoveryListener(OnBluetoothDeviceDiscoveryListener l) {
        sOnBluetoothDeviceDiscoveryListener = l;
    }

    /**
     * Values for isSupport: OFF_LINE_ALARM is answered from the flag set by the device's
     * offline-alarm reply, every other value is forwarded to BluzManager.isFeatureSupport.
     */
    public static final class Feature {
        public static final int A2DP = 0; //此功能表示通过A2DP连接设备
        public static final int SDCARD = 1; //此功能表示设备是否支持SD卡
        public static final int UHOST = 2; //此功能表示设备是否支持U盘
        public static final int REC_PLAYBACK = 3; //此功能表示设备是否支持录音回放
        public static final int FOLDER = 4; //此功能表示设备是否支持文件夹
        public static final int FM_RADIO = 5; //此功能表示设备是否支持FM收音机
        public static final int LINE_IN = 6; //此功能表示设备是否支持LINE-IN输入
        public static final int REC_MIC = 7; //此功能表示设备是否支持MIC录音
        public static final int REC_FM = 8; //此功能表示设备是否支持FM录音
        public static final int REC_AUX = 9; //此功能表示设备是否支持AUX录音
        public static final int ALARM = 10; //此功能表示设备是否支持闹铃
        public static final int RING_BUILDIN = 11; //此功能表示设备是否支持内部铃声
        public static final int RING_FOLDER = 12; //此功能表示设备是否支持文件夹铃声
        public static final int RING_PLAY_LIST = 13; //此功能表示设备是否支持播放列表铃声
        public static final int RING_FM = 14; //此功能表示设备是否支持FM铃声
        public static final int OFF_LINE_ALARM = 15; //此功能表示设备是否支持离线闹钟
    }

    public interface OnBluetoothDeviceManagerReadyListener {
        void onBluetoothDeviceManagerReady();
    }

    public interface OnBluetoothDeviceDiscoveryListener {
        void onBluetoothDeviceDiscoveryStarted();

        void onBluetoothDeviceDiscoveryFound(BluetoothDevice bluetoothDevice);

        void onBluetoothDeviceDiscoveryFinished();
    }

    public interface OnBluetoothDeviceBluetoothStatusChangedListener {
        void onBluetoothDeviceBluetoothStatusChanged(int bluetoothStatus);
    }

    /**
     * Receives the countdown type from byte 5 of the reply and whether byte 6 equals
     * SLEEP_COUNTDOWN_NOTICE_TYPE_START.
     */
    public interface OnBluetoothDeviceSleepCountdownNoticeChangedListener {
        void onBluetoothDeviceSleepCountdownNoticeChanged(int type, boolean status);
    }

    public interface OnBluetoothDeviceGlobalUIChangedListener {
        /**
         * 设备模式变化
         *
         * @param mode {@link Mode}
         */
        void onBluetoothDeviceModeChanged(int mode);

        /**
         * 设备EQ变化
         *
         * @param modelEQ EQ模式
         */
        void onBluetoothDeviceEQChanged(int modelEQ);

        /**
         * 设备自定义EQ变化
         */
        void onBluetoothDeviceEQChanged(int modelEQ, int[] customEQPercents);

        /**
         * 设备音量变化
         *
         * @param volume 0-31(低-高)
         * @param mute   true or false
         */
        void onBluetoothDeviceVolumeChanged(int volume, boolean mute);

        /**
         * 设备电量变化
         */
        void onBluetoothDeviceBatteryChanged(int battery, boolean charging);

        /**
         * 设置设备名称的结果
         *
         * @param type {@link BluetoothDeviceNameType}
         */
        void onBluetoothDeviceNameChanged(int type, boolean success);

        /**
         * dealWithGeneralCommand reports name results through the two-argument overload above, not
         * this one.
         */
        void onBluetoothDeviceNameChanged(boolean success);

        /**
         * Receives the value that convertByteArrayToInt builds from bytes 5 and 6 of a voltage
         * reply.
         */
        void onBluetoothDeviceVoltageChanged(int power);
    }

    /**
     * Each callback pairs with a flag read by isDevicePlugIn; the flag is updated before the
     * listener is called.
     */
    public interface OnBluetoothDeviceHotplugChangedListener {
        void onBluetoothDeviceCardPlugChanged(boolean plug);

        void onBluetoothDeviceLineInPlugChanged(boolean plug);

        void onBluetoothDeviceUhostPlugChanged(boolean plug);
    }

    /**
     * Mode values as reported by the device; onModeChanged folds raw modes 11, 12 and 13 into
     * RECORD, and the internal start value -2 is not among these.
     */
    public static final class Mode {
        public static final int UNKNOWN = -1;
        public static final int A2DP = 0;
        public static final int CARD = 1;
        public static final int USB = 2;
        public static final int LINE_IN = 3;
        public static final int RADIO = 4;
        public static final int ALARM = 8;
        public static final int URECORD = 9; //U盘录音
        public static final int CRECORD = 10; //TF卡录音
        public static final int RECORD = 20; //录音
        public static final int FOLDER_STORY = 16; //故事文件夹
        public static final int FOLDER_SONG = 17; //歌谣文件夹
        public static final int FOLDER_NATURE = 18; //自然文件夹
        public static final int FOLDER_SCIENCE = 22; //科技文件夹
        public static final int MODE_TWS = 99; //TWS
    }

    /**
     * One-based EQ values for the custom EQ commands; USER = 8 is the only value for which
     * setCustomEQ(int, int[]) sends band data.
     */
    public static final class ModeEQ {
        public static final int NORMAL = 1; //正常
        public static final int JAZZ = 2; //爵士
        public static final int POP = 3; //流行
        public static final int CLASSICAL = 4; //古典
        public static final int SOFT = 5; //柔和
        public static final int DBB = 6; //DBB
        public static final int ROCK = 7; //ROCK
        public static final int USER = 8; //自定义
    }

    /**
     * Zero-based EQ values passed straight to BluzManager.setEQMode; USER is 7 here but 8 in
     * ModeEQ.
     */
    public static final class EQMode {
        public static final int UNKNOWN = -1;
        public static final int NORMAL = 0x00;
        public static final int JAZZ = 0x01;
        public static final int POP = 0x02;
        public static final int CLASSIC = 0x03;
        public static final int SOFT = 0x04;
        public static final int DBB = 0x05;
        public static final int ROCK = 0x06;
        public static final int USER = 0x07;//自定义
    }

    /**
     * Each ready listener fires when the ibluz sub-manager created for the matching mode in
     * onModeChanged reports ready.
     */
    public interface OnBluetoothDeviceCardMusicManagerReadyListener {
        void onBluetoothDeviceCardMusicManagerReady();
    }

    public interface OnBluetoothDeviceUsbMusicManagerReadyListener {
        void onBluetoothDeviceUsbMusicManagerReady();
    }

    public interface OnBluetoothDeviceRadioManagerReadyListener {
        void onBluetoothDeviceRadioManagerReady();
    }

    public interface OnBluetoothDeviceAlarmManagerReadyListener {
        void onBluetoothDeviceAlarmManagerReady();
    }

    public interface OnBluetoothDeviceAuxManagerReadyListener {
        void onBluetoothDeviceAuxManagerReady();
    }

    public interface OnBluetoothDeviceConnectionStateChangedListener {
        void onBluetoothDeviceConnectionStateChanged(BluetoothDevice bluetoothDevice, int connectionState);
    }

//==========================================================================================
// The Business Level Methods.
//==========================================================================================

    /**
     * 是否有开启蓝牙的标记
     *
     * @return true or false
     */
    public boolean isBluetoothOperationNotice() {
        return sIsBluetoothOperationNotice;
    }

    /**
     * 判断当前设备是否支持蓝牙
     *
     * @return 如果为true,则支持,否则不支持
     */
    public boolean isBluetoothSupported() {
        // A null default adapter means no Bluetooth hardware; the adapter wrappers below then
        // return false.
        return sBluetoothAdapter != null;
    }

    /**
     * 判断当前设备的蓝牙是否已经开启
     *
     * @return 如果为true,则为开启状态,否则为关闭状态
     */
    public boolean isBluetoothEnabled() {
        if (sBluetoothAdapter != null) return sBluetoothAdapter.isEnabled();
        return false;
    }

    /**
     * 打开设备的蓝牙
     *
     * @return 如果为true,则为打开成功,否则为打开失败
     */
    public boolean enableBluetooth() {
        if (sBluetoothAdapter != null) return sBluetoothAdapter.enable();
        return false;
    }

    /**
     * 关闭设备的蓝牙
     *
     * @return 如果为true,则为关闭成功,否则为关闭失败
     */
    public boolean disableBluetooth() {
        if (sBluetoothAdapter != null) return sBluetoothAdapter.disable();
        return false;
    }

    /**
     * 判断当前设备是否处于搜索蓝牙设备状态
     *
     * @return 如果为true,当前设备正在处于搜索状态,否则为未处于搜索状态
     */
    public boolean isDiscovering() {
        if (sBluetoothAdapter != null) return sBluetoothAdapter.isDiscovering();
        return false;
    }

    /**
     * 开始搜索蓝牙设备
     *
     * @return 如果为true,则为开始搜索成功,否则为开始搜索失败
     */
    public boolean startDiscovery() {
        if (sBluetoothAdapter != null) return sBluetoothAdapter.startDiscovery();
        return false;
    }

    /**
     * 取消搜索设备
     *
     * @return 如果为true,则为取消搜索成功,否则为取消搜索失败
     */
    public boolean cancelDiscovery() {
        if (sBluetoothAdapter != null) return sBluetoothAdapter.cancelDiscovery();
        return false;
    }

    /**
     * 监听设备蓝牙连接的状态
     */
    public void setOnBluetoothDeviceConnectionStateChangedListener(OnBluetoothDeviceConnectionStateChangedListener l) {
        sOnBluetoothDeviceConnectionStateChangedListener = l;
    }

    /**
     * 连接设备,在超时时间内没有收到连接状态变化时回调{@link ConnectionState#TIMEOUT}
     */
    public void connect(final BluetoothDevice bluetoothDevice) {
        // Discovery is cancelled before connecting, as an ongoing scan slows connection attempts;
        // the previous timer is cancelled so only one TIMEOUT can be pending.
        if (isDiscovering()) cancelDiscovery();
        if (sTimerConnection != null) sTimerConnection.cancel();
        sTimeoutConnection = true;
        // The local copy lets the task cancel its own timer even after a newer connect() has
        // replaced sTimerConnection. Example: connect at 0 ms with no state report, the listener
        // gets TIMEOUT at 5000 ms on sHandler's thread; a report at 1200 ms clears the flag and
        // the task posts nothing.
        final Timer timer = new Timer();
        sTimerConnection = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (sTimeoutConnection && sOnBluetoothDeviceConnectionStateChangedListener != null)
                    sHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sOnBluetoothDeviceConnectionStateChangedListener
                                    .onBluetoothDeviceConnectionStateChanged(bluetoothDevice, ConnectionState.TIMEOUT);
                        }
                    });
                timer.cancel();
            }
        }, TIMEOUT_CONNECTION);
        // The connect request is issued after the timer is armed, so even an immediate state
        // report finds the flag set and clears it.
        if (sIBluzDevice != null) sIBluzDevice.connect(bluetoothDevice);
    }

    /**
     * 断开设备
     */
    public void disconnect(final BluetoothDevice bluetoothDevice) {
        if (sIBluzDevice != null) {
            // Runs on a new thread so the call returns without waiting for the library's
            // disconnect; state cleanup follows through onDisconnected.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sIBluzDevice.disconnect(bluetoothDevice);
                }
            }).start();
        }
    }

    /**
     * 获取当前已连接的A2DP协议的设备
     */
    public BluetoothDevice getBluetoothDeviceConnectedA2dp() {
        // Both connected-device getters return null before build() has created the device.
        if (sIBluzDevice != null) return sIBluzDevice.getConnectedA2dpDevice();
        return null;
    }

    /**
     * 获取当前已连接的设备
     */
    public BluetoothDevice getBluetoothDeviceConnected() {
        if (sIBluzDevice != null) return sIBluzDevice.getConnectedDevice();
        return null;
    }

    public void setOnBluetoothDeviceSleepCountdownNoticeChangedListener(OnBluetoothDeviceSleepCountdownNoticeChangedListener l) {
        sOnBluetoothDeviceSleepCountdownNoticeChangedListener = l;
    }

    /**
     * 设备状态(模式、EQ、音量、电量、电压、名称等)变化的监听
     */
    public void setOnBluetoothDeviceGlobalUIChangedListener(OnBluetoothDeviceGlobalUIChangedListener l) {
        sOnBluetoothDeviceGlobalUIChangedListener = l;
    }

    /**
     * USB/SD卡/Line-in的插拔监听
     */
    public void setOnBluetoothDeviceHotplugChangedListener(OnBluetoothDeviceHotplugChangedListener l) {
        sOnBluetoothDeviceHotplugChangedListener = l;
    }

    /**
     * 管理类是否准备完毕的标记
     *
     * @return true or false
     */
    public boolean isReady() {
        return sIsBluetoothDeviceManagerReady;
    }

    /**
     * 设备是否支持某个功能
     *
     * @param feature {@link Feature}
     * @return true or false
     */
    public boolean isSupport(int feature) {
        switch (feature) {
            case Feature.OFF_LINE_ALARM:
                return sIsSupportOffLineAlarm;
            default:
                if (sBluzManager != null) return sBluzManager.isFeatureSupport(feature);
                break;
        }
        return false;
    }

    /**
     * 歌曲类是否有变化
     *
     * @return true or false
     */
    public boolean isContentChanged() {
        if (sBluzManager != null) return sBluzManager.isContentChanged();
        return false;
    }

    /**
     * 判断是否有设备插入
     *
     * @param device {@link DevicePlugin}
     * @return true or false
     */
    public boolean isDevicePlugIn(int device) {
        switch (device) {
            case DevicePlugin.CARD:
                return sIsPlugInCard;
            case DevicePlugin.LINE_IN:
                return sIsPlugInLineIn;
            case DevicePlugin.USB:
                return sIsPlugInUsb;
        }
        return false;
    }

    /**
     * 当进入前台的时候,如果A2DP已连接而设备未连接,则重新连接
     */
    public void setForeground(boolean isForeground) {
        // Reconnects only when the A2DP link is up but the data connection is not; the work runs
        // on its own thread because it sleeps.
        if (isForeground && getBluetoothDeviceConnectedA2dp() != null && getBluetoothDeviceConnected() == null)
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Discovery runs for about 500 ms around the connect call and is then
                    // cancelled; connect() itself also cancels discovery if it already sees a scan
                    // in progress.
                    startDiscovery();
                    connect(getBluetoothDeviceConnectedA2dp());
                    try {
                        Thread.sleep(500l);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    cancelDiscovery();
                }
            }).start();
    }

    /**
     * 模式的设置
     *
     * @param modeSetting {@link Mode}
     */
    public void setMode(int modeSetting) {
        // Stored so onModeChanged can compare against the request. If the device is already in
        // that mode no command is sent, and since onModeChanged then returns on its repeat check,
        // the listener is called directly. Example: current mode 1, setMode(1) gives the listener
        // 1 without a device round trip.
        sModeSetting = modeSetting;
        if (sModeCurrent == modeSetting) {
            onModeChanged(modeSetting);
            if (sOnBluetoothDeviceGlobalUIChangedListener != null)
                sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceModeChanged(modeSetting);
        } else if (sBluzManager != null) {
            sBluzManager.setMode(modeSetting);
        }
    }

    /**
     * 音量的设置
     *
     * @param volume -> [0-31]
     */
    public void setVolume(int volume) {
        // Values outside 0..31 are logged and dropped; nothing happens at all while no BluzManager
        // exists.
        if (sBluzManager != null) {
            if (volume >= 0 && volume <= 31)
                sBluzManager.setVolume(volume);
            else LogManager.e("The value of the volume you set is not correct!");
        }
    }

    /**
     * 发送休眠倒计时提醒命令
     *
     * @param type {@link SleepCountdownNoticeType}
     */
    public void setSleepCountdownNotice(int type) {
        // Sent to device type ALL (255) with category 3 and id 5; a reply with bytes 3 and 4 equal
        // to 4 and 5 is routed to the sleep-countdown listener by dealWithGeneralCommand.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(DeviceType.ALL, 3, 5, new int[]{type}));
    }

    /**
     * 静音
     */
    public void switchMute() {
        if (sBluzManager != null) sBluzManager.switchMute();
    }

    /**
     * 设置定制的EQ,仅在{@link ModeEQ#USER}时发送
     *
     * @param customEQPercents 7个频段的值,发送时乘以10
     */
    public void setCustomEQ(int modeEQ, int[] customEQPercents) {
        // The array needs at least seven values; each is multiplied by 10, e.g. {5,6,7,8,7,6,5}
        // goes out as 50,60,70,80,70,60,50 after the mode value 8, and handleCustomEQCommand
        // divides by 10 again on the way back.
        if (modeEQ == ModeEQ.USER) {
            BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(255, 3, 8, new int[]{modeEQ, customEQPercents[0] * 10, customEQPercents[1] * 10, customEQPercents[2] * 10, customEQPercents[3] * 10, customEQPercents[4] * 10, customEQPercents[5] * 10, customEQPercents[6] * 10}));
        }
    }

    /**
     * 设置EQ模式
     *
     * @param mode {@link ModeEQ}
     */
    public void setCustomEQ(int mode) {
        // Sends only the EQ mode value under the same category 3, id 8 as the band command,
        // without band data.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(255, 3, 8, new int[]{mode}));
    }

    public void getCustomEQ() {
        // Sends the same query (255, 2, 8) as getSupportFunction; dealWithGeneralCommand treats
        // replies longer than 12 bytes as EQ data.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(255, 2, 8, new int[0]));
    }

    public void getSupportFunction(OnBluetoothDeviceSupportFunctionListener onBluetoothDeviceSupportFunctionListener) {
        mFunctionSupport.clear();
        // The listener is static, so a later call replaces it and the reply or timeout reaches
        // only the newest listener.
        sOnBluetoothDeviceSupportFunctionListener = onBluetoothDeviceSupportFunctionListener;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(255, 2, 8, new int[0]));
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. The timeout callback fires 2000 ms after the call unless a reply is parsed
        // first or a later call replaces it.
        if (mSupportTimeoutHandler != null) mSupportTimeoutHandler.removeCallbacks(mSupportTimeoutRunnable);
        mSupportTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (sOnBluetoothDeviceSupportFunctionListener != null)
                    sOnBluetoothDeviceSupportFunctionListener.onBluetoothDeviceSupportFunctionTimeOut();
            }
        };
        mSupportTimeoutHandler = new Handler();
        mSupportTimeoutHandler.postDelayed(mSupportTimeoutRunnable, 2000);
    }

    public interface OnBluetoothDeviceSupportFunctionListener {
        void onBluetoothDeviceSupportFunctionTimeOut();

        void onBluetoothDeviceSupportFunctionStatus(List<Integer> featureList);
    }

    /**
     * 设置蓝牙设备名称
     *
     * @param deviceName 名称,最长30个字符
     */
    public void setBluetoothDeviceName(String deviceName) {
        // The 30 limit counts characters, not bytes: 30 Chinese characters encode to 90 UTF-8
        // bytes. Null or longer names are ignored without notice; the result arrives later through
        // onBluetoothDeviceNameChanged.
        if (deviceName != null && deviceName.length() <= 30) {
            try {
                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(255, 3, 2, BluetoothDeviceNameType.A2DP, deviceName.getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置蓝牙设备BLE模式下名称
     *
     * @param deviceName 名称,最长30个字符
     */
    public void setBLEDeviceName(String deviceName) {
        // Same as setBluetoothDeviceName but tagged BLE, so the result reply reports
        // BluetoothDeviceNameType.BLE.
        if (deviceName != null && deviceName.length() <= 30) {
            try {
                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(255, 3, 2, BluetoothDeviceNameType.BLE, deviceName.getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 调试用:按完整命令包中的类型和参数发送自定义命令
     */
    public void setCustomCommandDebug(byte[] cmd) {
        // Expects a full packet: bytes 2, 3 and 4 become type, category and id, and parameters are
        // copied from byte 5 up to but not including the last byte. Example: an 8-byte packet
        // sends bytes 5 and 6; a 6-byte packet sends none. A null array throws.
        if (cmd.length > 5) {
            byte[] finalParam = new byte[cmd.length - 6];
            System.arraycopy(cmd, 5, finalParam, 0, cmd.length - 6);
            BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(cmd[2], cmd[3], cmd[4], finalParam));
        }
    }

    /**
     * 设置系统时间
     */
    public void setSystemTime() {
        if (sBluzManager != null) sBluzManager.setSystemTime();
    }

    /**
     * 设置系统时间
     *
     * @param calendar
     */
    public void setSystemTime(Calendar calendar) {
        if (sBluzManager != null) {
            if (calendar != null) sBluzManager.setSystemTime(calendar);
            else LogManager.e("The calendar you set is not correct!");
        }
    }

    /**
     * 设置EQ模式
     *
     * @param eqMode {@link EQMode}
     */
    public void setEQMode(int eqMode) {
        // Takes an EQMode value (zero-based), unlike setCustomEQ(int), which takes ModeEQ.
        if (sBluzManager != null) sBluzManager.setEQMode(eqMode);
    }

    /**
     * 设置自定义EQ参数
     */
    public void setEQMode(int[] eqParams) {
        if (sBluzManager != null) {
            if (eqParams != null) sBluzManager.setEQParam(eqParams);
            else LogManager.e("The custom EQ value you set is not correct!");
        }
    }

    //==========================================================================================
    // Getter Methods.
    //==========================================================================================

    public List<BluetoothDeviceMusicFolderEntity> getMusicFolder() {
        // Null while no BluzManager exists; otherwise the library's folder list is converted by
        // BluetoothDeviceMusicFolderEntity.from.
        if (sBluzManager != null)
            return BluetoothDeviceMusicFolderEntity.from(sBluzManager.getMusicFolderList());
        return null;
    }

    public int getCurrentMode() {
        // Returns -2 until the first mode report of a connection, and RECORD for raw record modes
        // 11 to 13.
        return sModeCurrent;
    }

    public String getFirmwareVersion() {
        // Null until the version reply is parsed in onReady; holds one number or three
        // dot-separated numbers depending on the reply length.
        return sFirmwareVersion;
    }

    /**
     * 发送休眠命令
     */
    public void sleep() {
        // Sends category 3, id 1 with the single parameter 0x01 to device type ALL.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(255, 3, 1, new int[]{0x01}));
    }

    public void release() {
        // Stops the service that build() started. A disconnect has already released the
        // BluzManager and cleared it; the values are reset all the same.
        sContext.stopService(new Intent(sContext, BluetoothDeviceService.class));
        if (sBluzManager != null) sBluzManager.release();
        // resetValues clears configuration and the singleton, resetPartValues the per-connection
        // state; sIBluzDevice is kept, so its listener registration stays with this instance.
        resetValues();
        resetPartValues();
        ToastManager.stop();
    }

    /**
     * The extension-manager getters return null until a connection's BluzManager reports ready and
     * instantiateCustomManagers runs, and again after a disconnect.
     */
    public BluetoothDeviceCommonLampManager getBluetoothDeviceCommonLampManager() {
        return sBluetoothDeviceCommonLampManager;
    }

    public BluetoothDeviceColorLampManager getBluetoothDeviceColorLampManager() {
        return sBluetoothDeviceColorLampManager;
    }

    public BluetoothDeviceSoundBoxManager getBluetoothDeviceSoundBoxManager() {
        return sBluetoothDeviceSoundBoxManager;
    }

    public BluetoothDeviceRemoteControllerManager getBluetoothDeviceRemoteControllerManager() {
        return sBluetoothDeviceRemoteControllerManager;
    }

    public BluetoothDeviceFmSenderManager getBluetoothDeviceFmSenderManager() {
        return sBluetoothDeviceFmSenderManager;
    }

    public BluetoothDeviceReadingPenManager getBluetoothDeviceReadingPenManager() {
        return sBluetoothDeviceReadingPenManager;
    }

    public BluetoothDeviceOBDManager getBluetoothDeviceOBDManager() {
        return sBluetoothDeviceOBDManager;
    }

    public BluetoothDeviceAlarmClockManager getBluetoothDeviceAlarmClockManager() {
        return sBluetoothDeviceAlarmClockManager;
    }

    public BluetoothDeviceBuildingBlockManager getBluetoothDeviceBuildingBlockManager() {
        // Unlike the other getters, this one is fetched from its own singleton on every call and
        // is not cleared on disconnect.
        return BluetoothDeviceBuildingBlockManager.getInstance();
    }

    public void setOnBluetoothDeviceCardMusicManagerReadyListener(OnBluetoothDeviceCardMusicManagerReadyListener l) {
        sOnBluetoothDeviceCardMusicManagerReadyListener = l;
    }

    public void setOnBluetoothDeviceUsbMusicManagerReadyListener(OnBluetoothDeviceUsbMusicManagerReadyListener l) {
        sOnBluetoothDeviceUsbMusicManagerReadyListener = l;
    }

    public void setOnBluetoothDeviceRadioManagerReadyListener(OnBluetoothDeviceRadioManagerReadyListener l) {
        sOnBluetoothDeviceRadioManagerReadyListener = l;
    }

    public void setOnBluetoothDeviceAlarmManagerReadyListener(OnBluetoothDeviceAlarmManagerReadyListener l) {
        sOnBluetoothDeviceAlarmManagerReadyListener = l;
    }

    public void setOnBluetoothDeviceAuxManagerReadyListener(OnBluetoothDeviceAuxManagerReadyListener l) {
        sOnBluetoothDeviceAuxManagerReadyListener = l;
    }

    public OnBluetoothDeviceBluetoothStatusChangedListener getOnBluetoothDeviceBluetoothStatusListener() {
        return sOnBluetoothDeviceBluetoothStatusChangedListener;
    }

    /**
     * Mode managers are set only when onModeChanged enters the matching mode and are cleared on
     * disconnect; a non-null manager may still be unready, see the is...Ready methods.
     */
    public BluetoothDeviceCardMusicManager getBluetoothDeviceCardMusicManager() {
        return sBluetoothDeviceCardMusicManager;
    }

    public BluetoothDeviceUsbMusicManager getBluetoothDeviceUsbMusicManager() {
        return sBluetoothDeviceUsbMusicManager;
    }

    public BluetoothDeviceRadioManager getBluetoothDeviceRadioManager() {
        return sBluetoothDeviceRadioManager;
    }

    public BluetoothDeviceAlarmManager getBluetoothDeviceAlarmManager() {
        return sBluetoothDeviceAlarmManager;
    }

    public BluetoothDeviceAuxManager getBluetoothDeviceAuxManager() {
        return sBluetoothDeviceAuxManager;
    }

    /**
     * Each flag turns true when the manager's ibluz counterpart reports ready and false when
     * another mode is entered or the connection ends.
     */
    public boolean isBluetoothDeviceCardMusicManagerReady() {
        return sIsBluetoothDeviceCardMusicManagerReady;
    }

    public boolean isBluetoothDeviceAlarmManagerReady() {
        return sIsBluetoothDeviceAlarmManagerReady;
    }

    public boolean isBluetoothDeviceAuxManagerReady() {
        return sIsBluetoothDeviceAuxManagerReady;
    }

    public boolean isBluetoothDeviceUsbMusicManagerReady() {
        return sIsBluetoothDeviceUsbMusicManagerReady;
    }

    public boolean isBluetoothDeviceRadioManagerReady() {
        return sIsBluetoothDeviceRadioManagerReady;
    }

//==========================================================================================
// Override OnDiscoveryListener Methods.
//==========================================================================================

    @Override
    public void onDiscoveryStarted() {
        if (sOnBluetoothDeviceDiscoveryListener != null)
            sOnBluetoothDeviceDiscoveryListener.onBluetoothDeviceDiscoveryStarted();
    }

    @Override
    public void onFound(final BluetoothDevice bluetoothDevice) {
        // A device is reported only when a discovery listener exists, its address is valid, it
        // passes the prefix filter and it was not reported earlier in this scan; without a
        // listener nothing is recorded.
        if (sOnBluetoothDeviceDiscoveryListener != null && bluetoothDevice != null) {
            // checkBluetoothAddress accepts only upper-case hex digits, so filter prefixes must be
            // upper-case to match any address that gets this far.
            if (BluetoothAdapter.checkBluetoothAddress(bluetoothDevice.getAddress())) {
                if (sMacAddressFilterPrefix == null || isMacAddressFilterPrefix(bluetoothDevice.getAddress())) {
                    if (sBluetoothDevicesFound != null) {
                        boolean isContains = false;
                        // Duplicates are found by case-insensitive address comparison, e.g. a
                        // second report of the same address in one scan is dropped.
                        for (BluetoothDevice device : sBluetoothDevicesFound) {
                            if (device.getAddress().equalsIgnoreCase(bluetoothDevice.getAddress()))
                                isContains = true;
                        } //去重
                        if (!isContains) {
                            sBluetoothDevicesFound.add(bluetoothDevice);
                            sOnBluetoothDeviceDiscoveryListener.onBluetoothDeviceDiscoveryFound(bluetoothDevice);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDiscoveryFinished() {
        // The listener is told before the list is cleared, so the next scan reports every device
        // again.
        if (sOnBluetoothDeviceDiscoveryListener != null)
            sOnBluetoothDeviceDiscoveryListener.onBluetoothDeviceDiscoveryFinished();
        if (sBluetoothDevicesFound != null) sBluetoothDevicesFound.clear();
    }

//==========================================================================================
// Override Hotplug Methods.
//==========================================================================================

    @Override
    public void onCardChanged(boolean isInCard) {
        // The flag is stored before the listener runs, so isDevicePlugIn already returns the new
        // state inside the callback.
        sIsPlugInCard = isInCard;
        if (sOnBluetoothDeviceHotplugChangedListener != null)
            sOnBluetoothDeviceHotplugChangedListener.onBluetoothDeviceCardPlugChanged(isInCard);
    }

    @Override
    public void onLineinChanged(boolean isInLine) {
        sIsPlugInLineIn = isInLine;
        if (sOnBluetoothDeviceHotplugChangedListener != null)
            sOnBluetoothDeviceHotplugChangedListener.onBluetoothDeviceLineInPlugChanged(isInLine);
    }

    @Override
    public void onUhostChanged(boolean isInUhost) {
        sIsPlugInUsb = isInUhost;
        if (sOnBluetoothDeviceHotplugChangedListener != null)
            sOnBluetoothDeviceHotplugChangedListener.onBluetoothDeviceUhostPlugChanged(isInUhost);
    }

    /**
     * USB sound plug events are accepted but neither stored nor forwarded.
     */
    @Override
    public void onUSBSoundChanged(boolean pluged) {

    }

//==========================================================================================
// Override OnConnectionListener Methods.
//==========================================================================================

    @Override
    public void onConnectionStateChanged(final BluetoothDevice bluetoothDevice, int connectionState) {
        // Reports without an address, or for addresses outside the prefix filter, are ignored and
        // do not clear the timeout flag.
        if (bluetoothDevice != null && bluetoothDevice.getAddress() != null) {
            if (!isMacAddressFilterPrefix(bluetoothDevice.getAddress())) return;
            // Any state report for a device that passes the prefix filter clears this flag, so a
            // TIMEOUT timer from connect() that is still pending stays silent. The flag is set
            // back to true by connect() and in resetPartValues, that is after a disconnect or a release.
            sTimeoutConnection = false;
            // A success report (raw 1 for A2DP, raw 11 for SPP) restarts its retry count, so a
            // later failure streak again gets two retries.
            if (connectionState == 1) sConnectionFailureTimesRetryA2dp = 0;
            if (connectionState == 11) sConnectionFailureTimesRetrySpp = 0;
            // Failure codes 4 and 14 pass this check even without a listener so the retry logic
            // still runs; the other cases are entered only when a listener exists.
            if (sOnBluetoothDeviceConnectionStateChangedListener != null || connectionState == 4 || connectionState == 14) {
                // 将底层的连接状态转换为ConnectionState
                switch (connectionState) {
                    // Raw codes map as 1 to A2DP_CONNECTED, 2 to A2DP_CONNECTING, 3 to
                    // A2DP_DISCONNECTED, 5 to A2DP_PAIRING, 11 to SPP_CONNECTED, 12 to
                    // SPP_CONNECTING and 13 to SPP_DISCONNECTED; unlisted codes are dropped.
                    case 1:
                        sOnBluetoothDeviceConnectionStateChangedListener
                                .onBluetoothDeviceConnectionStateChanged(bluetoothDevice, ConnectionState.A2DP_CONNECTED);
                        break;
                    case 2:
                        sOnBluetoothDeviceConnectionStateChangedListener
                                .onBluetoothDeviceConnectionStateChanged(bluetoothDevice, ConnectionState.A2DP_CONNECTING);
                        break;
                    case 3:
                        sOnBluetoothDeviceConnectionStateChangedListener
                                .onBluetoothDeviceConnectionStateChanged(bluetoothDevice, ConnectionState.A2DP_DISCONNECTED);
                        break;
                    case 4:
                        // Library code 4 is an A2DP connection failure. The first two failures
                        // start another connect(). The third reports A2DP_FAILURE and resets the
                        // counter to 0, so with MAX_CONNECTION_RETRY_TIMES = 3 the listener sees
                        // one failure for every three consecutive failed attempts.
                        sConnectionFailureTimesRetryA2dp++;
                        if (sConnectionFailureTimesRetryA2dp == MAX_CONNECTION_RETRY_TIMES) {
                            sConnectionFailureTimesRetryA2dp = 0;
                            if (sOnBluetoothDeviceConnectionStateChangedListener != null)
                            sOnBluetoothDeviceConnectionStateChangedListener
                                    .onBluetoothDeviceConnectionStateChanged(bluetoothDevice, ConnectionState.A2DP_FAILURE);
                        } else connect(bluetoothDevice);
                        break;
                    case 5:
                        sOnBluetoothDeviceConnectionStateChangedListener
                                .onBluetoothDeviceConnectionStateChanged(bluetoothDevice, ConnectionState.A2DP_PAIRING);
                        break;
                    case 11:
                        sOnBluetoothDeviceConnectionStateChangedListener
                                .onBluetoothDeviceConnectionStateChanged(bluetoothDevice, ConnectionState.SPP_CONNECTED);
                        break;
                    case 12:
                        sOnBluetoothDeviceConnectionStateChangedListener
                                .onBluetoothDeviceConnectionStateChanged(bluetoothDevice, ConnectionState.SPP_CONNECTING);
                        break;
                    case 13:
                        sOnBluetoothDeviceConnectionStateChangedListener
                                .onBluetoothDeviceConnectionStateChanged(bluetoothDevice, ConnectionState.SPP_DISCONNECTED);
                        break;
                    case 14:
                        // Same three-strike rule as the A2DP branch with its own counter; after
                        // the third SPP failure an A2DP link that is still up is disconnected too.
                        // Example: failures 1 and 2 reconnect, failure 3 reports SPP_FAILURE,
                        // resets the count to 0 and disconnects.
                        sConnectionFailureTimesRetrySpp++;
                        if (sConnectionFailureTimesRetrySpp == MAX_CONNECTION_RETRY_TIMES) {
                            sConnectionFailureTimesRetrySpp = 0;
                            if (sOnBluetoothDeviceConnectionStateChangedListener != null)
                            sOnBluetoothDeviceConnectionStateChangedListener
                                    .onBluetoothDeviceConnectionStateChanged(bluetoothDevice, ConnectionState.SPP_FAILURE);
                            if (getBluetoothDeviceConnectedA2dp() != null)
                                disconnect(bluetoothDevice);
                        } else connect(bluetoothDevice);
                        break;
                    default:
                        break;
                }
            }
        }
    }

//==========================================================================================
// Override OnCustomCommandListener Methods.
//==========================================================================================

    @Override
    public void onReady(int commandId, int standardVerification, int deviceVerification, byte[] command) {
        LogManager.debug("Device sends command to App", new Object[]{"original command:", command});
        // Commands are ignored unless the connected device passes the prefix filter.
        if (!isBluetoothDeviceValid(getBluetoothDeviceConnected())) return;
        if (commandId == BluetoothDeviceCommandProtocol.COMMAND_KEY_RECEIVE) {
            if (BluetoothDeviceCommandManager.isCommandValid(command)) {
                // Byte 2 is the device type: a match with the first or second configured type is
                // device-specific, 255 as a signed byte is a general command, and anything else
                // counts as a failed verification.
                if ((command[2] != DeviceType.DEFAULT && command[2] == sDeviceTypes[0]) || (sDeviceTypes.length >= 2 && command[2] != DeviceType.DEFAULT && command[2] == sDeviceTypes[1])) {
                    // 设备类型校验的回复
                    if (command[3] == 1 && command[4] == 1) {
                        // Byte 5 carries the verification value; a match resets the failure count
                        // and stops the toast. A mismatch re-verifies until the count reaches 3:
                        // counts 1 and 2 retry, count 3 shows the toast.
                        if (BluetoothDeviceVerificationManager.sVerificationValue == command[5]) {
                            LogManager.d("The verification with device is OK!");
                            mVerificateCount = 0;
                            ToastManager.stop();
                        } else {
                            mVerificateCount++;
                            if (mVerificateCount < 3)
                                BluetoothDeviceVerificationManager.verificateDeviceType(sContext, sDeviceTypes);
                            else {
                                showToastDialog();
                            }
                        }
                    }
                    // 固件版本
                    if (command[3] == 2 && command[4] == 1) {
                        // A 7-byte reply holds one version number and a 9-byte reply three, e.g.
                        // bytes 1, 4, 2 give "1.4.2". Bytes are signed, so values above 127 appear
                        // negative; other lengths leave the version as it was.
                        if (command.length == 7) sFirmwareVersion = String.valueOf(command[5]);
                        if (command.length == 9)
                            sFirmwareVersion = command[5] + "." + command[6] + "." + command[7];
                    }
                    // Every device-specific command, including verification and version replies,
                    // is also passed to the resolver.
                    BluetoothDeviceCommandResolver.parse(command);
                } else if (command[2] != DeviceType.DEFAULT && command[2] == BluetoothDeviceCommandUtils.convertIntToByte(255)) {
                    dealWithGeneralCommand(command);
                } else {
                    // mVerificateCount is shared with the mismatch path above, so failures of both
                    // kinds add up toward the limit of 3.
                    mVerificateCount++;
                    if (mVerificateCount < 3)
                        BluetoothDeviceVerificationManager.verificateDeviceType(sContext, sDeviceTypes);
                    else showToastDialog();
                }
            } else LogManager.e("The command is invalid!");
        }
    }

    /**
     * Handles commands addressed to type 255: byte 3 is the category (2 for query replies, 4 for
     * notices), byte 4 the id, and the payload starts at byte 5. Unknown categories and ids are
     * ignored.
     */
    private void dealWithGeneralCommand(byte[] cmd) {
        switch (cmd[3]) {
            case 2:
                if (cmd.length < 4) break;
                switch (cmd[4]) {
                    case 1: // 是否支持离线闹钟
                        // In a 7-byte reply, byte 5 equal to 1 sets offline-alarm support and 2
                        // clears it; other values are logged and other lengths ignored.
                        if (cmd.length == 7) {
                            if (cmd[5] == 1) sIsSupportOffLineAlarm = true;
                            else if (cmd[5] == 2) sIsSupportOffLineAlarm = false;
                            else LogManager.d("命令无效！");
                        }
                        break;
                    case 8:
                        // getCustomEQ and getSupportFunction send the same query, so the reply
                        // kind is told apart by length: more than 12 bytes is EQ data, exactly 8
                        // bytes a support-function answer.
                        if (cmd.length > 12) handleCustomEQCommand(cmd);
                        else {
                            if (sOnBluetoothDeviceSupportFunctionListener != null && cmd.length == 8) {
                                if (mSupportTimeoutHandler != null) mSupportTimeoutHandler.removeCallbacks(mSupportTimeoutRunnable);
                                // Bytes 5 and 6 are flags; a value of 1 adds the byte index minus
                                // 4. Example: bytes 1, 0 give [1]; bytes 1, 1 give [1, 2].
                                for (int i = 5; i < 7; i++) {
                                    int value = cmd[i];
                                    if (value == 0x01) mFunctionSupport.add(i - 4);
                                }
                                sOnBluetoothDeviceSupportFunctionListener.onBluetoothDeviceSupportFunctionStatus(mFunctionSupport);
                            }
                        }
                        break;
                    case 7:
                        handleVoltageCommand(cmd);
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                switch (cmd[4]) {
                    case 2:
                        if (sOnBluetoothDeviceGlobalUIChangedListener != null) {
                            // Byte 5 says which name was set and byte 6 the result: 1 success, 2
                            // failure, anything else is only logged.
                            switch (cmd[5]) { //Names
                                case BluetoothDeviceNameType.A2DP:
                                    if (cmd[6] == 1)
                                        sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceNameChanged(BluetoothDeviceNameType.A2DP, true);
                                    else if (cmd[6] == 2)
                                        sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceNameChanged(BluetoothDeviceNameType.A2DP, false);
                                    else LogManager.d("命令错误！");
                                    break;
                                case BluetoothDeviceNameType.BLE:
                                    if (cmd[6] == 1)
                                        sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceNameChanged(BluetoothDeviceNameType.BLE, true);
                                    else if (cmd[6] == 2)
                                        sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceNameChanged(BluetoothDeviceNameType.BLE, false);
                                    else LogManager.d("命令错误！");
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case 5:
                        // Byte 5 is passed as the countdown type and byte 6 is compared with
                        // SLEEP_COUNTDOWN_NOTICE_TYPE_START to form the status flag.
                        if (sOnBluetoothDeviceSleepCountdownNoticeChangedListener != null) {
                            if (cmd[3] == 4 && cmd[4] == 5) {
                                sOnBluetoothDeviceSleepCountdownNoticeChangedListener
                                        .onBluetoothDeviceSleepCountdownNoticeChanged(cmd[5], cmd[6] == SleepCountdownNoticeType.SLEEP_COUNTDOWN_NOTICE_TYPE_START ? true : false);
                            } else LogManager.d("The command is invalid!");
                        }
                        break;
                    // Id 99 equals Mode.MODE_TWS and only reports that mode to the listener; it
                    // bypasses onModeChanged, so sModeCurrent stays as it was.
                    case Mode.MODE_TWS:
                        if (sOnBluetoothDeviceGlobalUIChangedListener != null)
                            sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceModeChanged(Mode.MODE_TWS);
                        break;
                    // Voltage and EQ data are also accepted as category 4 notices, not only as
                    // query replies.
                    case 7:
                        handleVoltageCommand(cmd);
                        break;
                    case 8:
                        handleCustomEQCommand(cmd);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void handleCustomEQCommand(byte[] cmd) {
        // Band values start at byte 6 (byte 5 is the EQ mode), are capped at 120 and divided by 10
        // with integer division. Example: 85 gives 8, 125 gives 12. The command needs at least 13
        // bytes.
        for (int i = 0; i < 7; i++)
            customEQCommands[i] = Math.min(cmd[i + 6], 120) / 10;
        if (sOnBluetoothDeviceGlobalUIChangedListener != null)
            sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceEQChanged(cmd[5], this.customEQCommands);
    }

    private void handleVoltageCommand(byte[] cmd) {
        // The voltage is built from bytes 5 and 6, so the command needs at least 7 bytes.
        if (sOnBluetoothDeviceGlobalUIChangedListener != null)
            sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceVoltageChanged(BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{cmd[5], cmd[6]}));
    }

    public void getCurrentVoltage() {
        // The reply (category 2, id 7) reaches onBluetoothDeviceVoltageChanged through
        // handleVoltageCommand.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(255, 2, 7, new int[0]));
    }

//==========================================================================================
// Override GlobalUIChanged Methods call your OnBluetoothDeviceGlobalUIChangedListener's Methods.
//==========================================================================================

    @Override
    public void onBatteryChanged(int battery, boolean isLowpower) {
        // The library's isLowpower flag is passed into the listener parameter named charging.
        if (sOnBluetoothDeviceGlobalUIChangedListener != null)
            sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceBatteryChanged(battery, isLowpower);
    }

    @Override
    public void onEQChanged(int eqModel) {
        if (sOnBluetoothDeviceGlobalUIChangedListener != null)
            sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceEQChanged(eqModel);
    }

    @Override
    public void onConnected(BluetoothDevice bluetoothDevice) {
        // Set at the start of every connection so the verification retries and toast scheduled
        // below are allowed to run.
        ToastManager.sContinue = true;
        // Connections to devices outside the prefix filter get no BluzManager, so the command
        // methods do nothing for them.
        if (!isBluetoothDeviceValid(bluetoothDevice)) {
            LogManager.e("onConnected return!");
            return;
        }
        LogManager.e("onConnected!!");
        if (sOnBluetoothDeviceConnectionStateChangedListener != null)
            sOnBluetoothDeviceConnectionStateChangedListener.onBluetoothDeviceConnectionStateChanged(bluetoothDevice, ConnectionState.CONNECTED);
        // The BluzManager is created right after CONNECTED is reported; the UI, command and
        // hotplug listeners are registered only in its ready callback, so no such events arrive
        // before ready.
        sBluzManager = new BluzManager(sContext, sIBluzDevice, new BluzManagerData.OnManagerReadyListener() {
            @Override
            public void onReady() {
                LogManager.e("OnManagerReadyListener!!");
                // The ready flag and extension managers are set before the app's ready listener
                // runs, so that listener can already use the getters.
                sIsBluetoothDeviceManagerReady = true;
                instantiateCustomManagers();
                if (sBluzManager != null) {
                    BluetoothDeviceCommandManager.setBluzManager(sBluzManager);
                    sBluzManager.setOnGlobalUIChangedListener(BluetoothDeviceManager.this);
                    sBluzManager.setOnCustomCommandListener(BluetoothDeviceManager.this);
                    sBluzManager.setOnHotplugChangedListener(BluetoothDeviceManager.this);
                    if (sOnBluetoothDeviceManagerReadyListener != null)
                        sOnBluetoothDeviceManagerReadyListener.onBluetoothDeviceManagerReady();
                    // After 6000 ms, if ToastManager.sContinue is still true, the device type is
                    // checked again and the toast follows 2000 ms later, about 8 s after ready;
                    // showToastDialog checks the flag once more, so clearing it in that gap still
                    // prevents the toast.
                    BluetoothDeviceVerificationManager.verificate(sContext, sDeviceTypes);
                    sHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (ToastManager.sContinue) {
                                BluetoothDeviceVerificationManager.verificateDeviceType(sContext, sDeviceTypes);
                                sHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToastDialog();
                                    }
                                }, 2000L);
                            }
                        }
                    }, 6000L);
                }
            }
        });
    }

    /**
     * Failed verification attempts since the last success, shared by both failure paths in onReady
     * and reset on disconnect.
     */
    private int mVerificateCount = 0;

    private void showToastDialog() {
        // The toast stays for 15000 ms and is shown only while ToastManager.sContinue is true.
        if (ToastManager.sContinue) {
            ToastManager.show(sContext, VersionUtil.getVerificateString(sContext), 15000);
        }
    }

    @Override
    public void onModeChanged(int mode) {
        // Raw record modes 11, 12 and 13 are reported as Mode.RECORD (20).
        if (mode == 11 || mode == 12 || mode == 13) mode = Mode.RECORD;
        sModeCurrent = mode;
        // A repeat of the last reported mode stops before the listener and manager setup, e.g. 1
        // then 1 notifies once; since 11 to 13 all become 20, switching among them is also one
        // report.
        if (sModeCurrent == sModeLastTime) {
            return;
        }
        sModeLastTime = mode;
        if (sOnBluetoothDeviceGlobalUIChangedListener != null) {
            if (sModeSetting - 240 == sModeCurrent)
                sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceModeChanged(sModeCurrent);
            else sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceModeChanged(mode);
        }
        // UNKNOWN and A2DP attach no manager. The default branch covers CARD and every unlisted
        // mode, such as the folder and card-record modes; USB, LINE_IN, RADIO and ALARM still go
        // to their own labels even though default is written first.
        switch (sModeCurrent) {
            case Mode.UNKNOWN:
            case Mode.A2DP:
                break;
            default:
                resetManagerReadyStatus(Mode.CARD);
                sBluetoothDeviceCardMusicManager = BluetoothDeviceCardMusicManager.getInstance();
                // sBluzManager must be non-null here; the wrapper receives the IMusicManager at
                // once, before its ready callback sets the card flag.
                sIMusicManager = sBluzManager.getMusicManager(new BluzManagerData.OnManagerReadyListener() {
                    @Override
                    public void onReady() {
                        sIsBluetoothDeviceCardMusicManagerReady = true;
                        if (sOnBluetoothDeviceCardMusicManagerReadyListener != null)
                            sOnBluetoothDeviceCardMusicManagerReadyListener.onBluetoothDeviceCardMusicManagerReady();
                    }
                });
                if (sBluetoothDeviceCardMusicManager != null && sIMusicManager != null)
                    sBluetoothDeviceCardMusicManager.setIMusicManager(sIMusicManager);
                break;
            case Mode.USB:
            // USB playback and USB recording share the USB music manager, while card recording
            // (CRECORD) falls into the default card branch.
            case Mode.URECORD: {
                resetManagerReadyStatus(Mode.USB);
                sBluetoothDeviceUsbMusicManager = BluetoothDeviceUsbMusicManager.getInstance();
                sIMusicManager = sBluzManager.getMusicManager(new BluzManagerData.OnManagerReadyListener() {
                    @Override
                    public void onReady() {
                        sIsBluetoothDeviceUsbMusicManagerReady = true;
                        if (sOnBluetoothDeviceUsbMusicManagerReadyListener != null)
                            sOnBluetoothDeviceUsbMusicManagerReadyListener.onBluetoothDeviceUsbMusicManagerReady();
                    }
                });
                if (sBluetoothDeviceUsbMusicManager != null && sIMusicManager != null)
                    sBluetoothDeviceUsbMusicManager.setIMusicManager(sIMusicManager);
                break;
            }
            case Mode.LINE_IN:
                resetManagerReadyStatus(Mode.LINE_IN);
                sBluetoothDeviceAuxManager = BluetoothDeviceAuxManager.getInstance();
                sIAuxManager = sBluzManager.getAuxManager(new BluzManagerData.OnManagerReadyListener() {
                    @Override
                    public void onReady() {
                        sIsBluetoothDeviceAuxManagerReady = true;
                        if (sOnBluetoothDeviceAuxManagerReadyListener != null)
                            sOnBluetoothDeviceAuxManagerReadyListener.onBluetoothDeviceAuxManagerReady();
                    }
                });
                if (sBluetoothDeviceAuxManager != null && sIAuxManager != null)
                    sBluetoothDeviceAuxManager.setIAuxManager(sIAuxManager);
                break;
            case Mode.RADIO:
                resetManagerReadyStatus(Mode.RADIO);
                sBluetoothDeviceRadioManager = BluetoothDeviceRadioManager.getInstance();
                sIRadioManager = sBluzManager.getRadioManager(new BluzManagerData.OnManagerReadyListener() {
                    @Override
                    public void onReady() {
                        sIsBluetoothDeviceRadioManagerReady = true;
                        if (sOnBluetoothDeviceRadioManagerReadyListener != null)
                            sOnBluetoothDeviceRadioManagerReadyListener.onBluetoothDeviceRadioManagerReady();
                    }
                });
                if (sBluetoothDeviceRadioManager != null && sIRadioManager != null)
                    sBluetoothDeviceRadioManager.setIRadioManager(sIRadioManager);
                break;
            case Mode.ALARM:
                resetManagerReadyStatus(Mode.ALARM);
                sBluetoothDeviceAlarmManager = BluetoothDeviceAlarmManager.getInstance();
                sIAlarmManager = sBluzManager.getAlarmManager(new BluzManagerData.OnManagerReadyListener() {
                    @Override
                    public void onReady() {
                        sIsBluetoothDeviceAlarmManagerReady = true;
                        if (sOnBluetoothDeviceAlarmManagerReadyListener != null)
                            sOnBluetoothDeviceAlarmManagerReadyListener.onBluetoothDeviceAlarmManagerReady();
                    }
                });
                if (sBluetoothDeviceAlarmManager != null && sIAlarmManager != null)
                    sBluetoothDeviceAlarmManager.setIAlarmManager(sIAlarmManager);
                break;
        }
    }

    private void resetManagerReadyStatus(int type) {
        // Clears the ready flags of the other four managers and leaves the entered mode's flag as
        // it was, since its own ready callback sets it; other types do nothing.
        switch (type) {
            case Mode.CARD:
                sIsBluetoothDeviceAlarmManagerReady = false;
                sIsBluetoothDeviceAuxManagerReady = false;
                sIsBluetoothDeviceUsbMusicManagerReady = false;
                sIsBluetoothDeviceRadioManagerReady = false;
                break;
            case Mode.USB:
                sIsBluetoothDeviceAlarmManagerReady = false;
                sIsBluetoothDeviceAuxManagerReady = false;
                sIsBluetoothDeviceCardMusicManagerReady = false;
                sIsBluetoothDeviceRadioManagerReady = false;
                break;
            case Mode.RADIO:
                sIsBluetoothDeviceAlarmManagerReady = false;
                sIsBluetoothDeviceAuxManagerReady = false;
                sIsBluetoothDeviceCardMusicManagerReady = false;
                sIsBluetoothDeviceUsbMusicManagerReady = false;
                break;
            case Mode.LINE_IN:
                sIsBluetoothDeviceAlarmManagerReady = false;
                sIsBluetoothDeviceCardMusicManagerReady = false;
                sIsBluetoothDeviceUsbMusicManagerReady = false;
                sIsBluetoothDeviceRadioManagerReady = false;
                break;
            case Mode.ALARM:
                sIsBluetoothDeviceAuxManagerReady = false;
                sIsBluetoothDeviceCardMusicManagerReady = false;
                sIsBluetoothDeviceUsbMusicManagerReady = false;
                sIsBluetoothDeviceRadioManagerReady = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onVolumeChanged(int volume, boolean isMuting) {
        if (sOnBluetoothDeviceGlobalUIChangedListener != null)
            sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceVolumeChanged(volume, isMuting);
    }

    @Override
    public void onDisconnected(final BluetoothDevice bluetoothDevice) {
        // Disconnects for devices outside the prefix filter are ignored and keep the current
        // state.
        if (!isBluetoothDeviceValid(bluetoothDevice)) return;
        // If this runs on sHandler's thread, the posted DISCONNECTED callback runs only after
        // resetPartValues below has finished.
        if (sOnBluetoothDeviceConnectionStateChangedListener != null)
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    sOnBluetoothDeviceConnectionStateChangedListener
                            .onBluetoothDeviceConnectionStateChanged(bluetoothDevice, ConnectionState.DISCONNECTED);
                }
            });
        resetPartValues();
    }

    private boolean isBluetoothDeviceValid(BluetoothDevice bluetoothDevice) {
        // Common check for connection and command events: a device counts only with a non-null
        // address that passes the prefix filter.
        return bluetoothDevice != null && bluetoothDevice.getAddress() != null && isMacAddressFilterPrefix(bluetoothDevice.getAddress());
    }

    private boolean isMacAddressFilterPrefix(String macAddress) {
        // Starts as true, so a null prefix array accepts every address. Cases 1 to 3 test those
        // entries; the default branch covers zero, four and five entries, so an empty array
        // rejects every address. Example: prefix {"00:1A"} accepts "00:1A:7D:DA:71:13" and rejects
        // "00:1B:7D:DA:71:13".
        boolean isFilted;
        isFilted = true;
        if (sMacAddressFilterPrefix != null)
            switch (sMacAddressFilterPrefix.length) {
                case 1:
                    isFilted = macAddress.startsWith(sMacAddressFilterPrefix[0]);
                    break;
                case 2:
                    if (macAddress.startsWith(sMacAddressFilterPrefix[0]) || macAddress.startsWith(sMacAddressFilterPrefix[1]))
                        isFilted = true;
                    else isFilted = false;
                    break;
                case 3:
                    if (macAddress.startsWith(sMacAddressFilterPrefix[0]) || macAddress.startsWith(sMacAddressFilterPrefix[1]) || macAddress.startsWith(sMacAddressFilterPrefix[2]))
                        isFilted = true;
                    else isFilted = false;
                    break;
                default:
                    isFilted = false;
                    for (String prefix : sMacAddressFilterPrefix) {
                        if (macAddress.startsWith(prefix)) isFilted = true;
                    }
                    break;
            }
        return isFilted;
    }

    public static void dealWithRecordMode() {
        // Re-sends RECORD to the listener only when the current mode already is RECORD; being
        // static, it can be called without the instance.
        if (sModeCurrent == Mode.RECORD && sOnBluetoothDeviceGlobalUIChangedListener != null)
            sOnBluetoothDeviceGlobalUIChangedListener.onBluetoothDeviceModeChanged(Mode.RECORD);
    }

    /**
     * Run only by release(): clears the pre-build settings and the retry counters and drops the
     * singleton so getInstance creates a new one; listeners, sDeviceTypes, the filter prefixes and
     * sIBluzDevice are kept.
     */
    private void resetValues() {
        sConnectionFailureTimesRetryA2dp = 0;
        sConnectionFailureTimesRetrySpp = 0;
        sConnectionType = 0;
        sIsBluetoothOperationNotice = false;

        sFirmwareVersion = null;

        sIsPlugInCard = false;
        sIsPlugInLineIn = false;
        sIsPlugInUsb = false;

        sIMusicManager = null;
        sIRadioManager = null;
        sIAlarmManager = null;
        sIAuxManager = null;

        sBluzManager = null;
        sBluetoothDeviceManager = null;
    }

    /**
     * Run on every filtered disconnect and by release(): returns all per-connection state to its
     * start values; the BluzManager is released here, so release() afterwards finds it null.
     */
    private void resetPartValues() {
        sIsSupportOffLineAlarm = false;
        sIsBluetoothDeviceManagerReady = false;
        sBluetoothDevicesFound = new ArrayList();
        sTimeoutConnection = true;
        // Back to -2, so the first mode of the next connection is reported even if it equals the
        // last one.
        sModeCurrent = -2;
        sModeSetting = -2;
        sModeLastTime = -2;

        mVerificateCount = 0;
        ToastManager.stop();

        sIsBluetoothDeviceAlarmManagerReady = false;
        sIsBluetoothDeviceAuxManagerReady = false;
        sIsBluetoothDeviceCardMusicManagerReady = false;
        sIsBluetoothDeviceUsbMusicManagerReady = false;
        sIsBluetoothDeviceRadioManagerReady = false;

        // Clearing the wrappers makes the getters return null until the next ready callback runs
        // instantiateCustomManagers.
        sBluetoothDeviceFmSenderManager = null;
        sBluetoothDeviceCommonLampManager = null;
        sBluetoothDeviceColorLampManager = null;
        sBluetoothDeviceSoundBoxManager = null;
        sBluetoothDeviceReadingPenManager = null;
        sBluetoothDeviceRemoteControllerManager = null;
        sBluetoothDeviceOBDManager = null;
        sBluetoothDeviceAlarmClockManager = null;

        sBluetoothDeviceCardMusicManager = null;
        sBluetoothDeviceUsbMusicManager = null;
        sBluetoothDeviceRadioManager = null;
        sBluetoothDeviceAlarmManager = null;
        sBluetoothDeviceAuxManager = null;
        if (sBluzManager != null) sBluzManager.release();
        sBluzManager = null;
    }

    private void instantiateCustomManagers() {
        // Each wrapper comes from its own getInstance singleton; only the references are stored
        // here, and resetPartValues clears them.
        sBluetoothDeviceFmSenderManager = BluetoothDeviceFmSenderManager.getInstance();
        sBluetoothDeviceCommonLampManager = BluetoothDeviceCommonLampManager.getInstance();
        sBluetoothDeviceColorLampManager = BluetoothDeviceColorLampManager.getInstance();
        sBluetoothDeviceSoundBoxManager = BluetoothDeviceSoundBoxManager.getInstance();
        sBluetoothDeviceReadingPenManager = BluetoothDeviceReadingPenManager.getInstance();
        sBluetoothDeviceRemoteControllerManager = BluetoothDeviceRemoteControllerManager
                .getInstance();
        sBluetoothDeviceOBDManager = BluetoothDeviceOBDManager.getInstance();
        sBluetoothDeviceAlarmClockManager = BluetoothDeviceAlarmClockManager.getInstance();
    }

}
