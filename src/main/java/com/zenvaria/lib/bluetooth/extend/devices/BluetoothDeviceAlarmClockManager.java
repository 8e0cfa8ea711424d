/*
 * Connects an app to a Bluetooth alarm-clock device. Get and set methods encode requests as byte
 * frames that start with 0x08 and pass them to BluetoothDeviceCommandManager. The device's replies
 * come back as byte arrays through setCommand, and parse routes them by data[0] and data[1] to
 * small handlers that call the registered listeners. Most requests and replies share a sub-id,
 * such as 0x02 for screen brightness, so a getScreenBrightness call is answered by the screen
 * brightness listener. There is one static listener field per interface, shared by every instance;
 * callbacks run synchronously inside setCommand and are skipped when the listener is null.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.ifeegoo.lib.toolbox.log.LogManager;

/**
 * Meant to be used through getInstance, but the implicit constructor is public, so other instances
 * can be created; they all share the same static listener fields.
 */
public class BluetoothDeviceAlarmClockManager {

	/**
	 * Created eagerly when the class loads, so getInstance normally just returns this object.
	 */
	private static BluetoothDeviceAlarmClockManager sBluetoothDeviceAlarmClockManager = new BluetoothDeviceAlarmClockManager();

	/**
	 * Key event codes carried in the event byte of IOT key requests, and in data[3] of 0x03 and
	 * 0x13 replies.
	 */
	public static final class AlarmClockIOTKeyEvent {
		public final static int EventClickSingle = 1;
		public final static int EventClickDouble = 2;
		public final static int EventClickLong = 3;
		public final static int EventUp = 4;
		public final static int EventDown = 5;
	}

	/**
	 * Function codes for IOT keys. handleIOTCustomCommand switches on 0x04, 0x05 and 0x06 to
	 * decide how many custom parameter bytes follow the function byte; every other code has none.
	 */
	public static final class AlarmClockIOTKeyFunction {
		public final static int None = 0x00;
		public final static int OnOffFM = 0x01;
		public final static int ModeSnooze = 0x02;
		public final static int ModeSleep = 0x03;
		public final static int OnOffLampWhite = 0x04;
		public final static int OnOffLampColorWithEffect = 0x05;
		public final static int OnOffLampColorWithRGB = 0x06;
		public static final int BluetoothDeviceAlarmClockIOTKeyFunctionSleep = 0x07;
		public static final int BluetoothDeviceAlarmClockIOTKeyFunctionFM = 0x08;
		public static final int BluetoothDeviceAlarmClockIOTKeyFunctionLineIn = 0x09;
		public static final int BluetoothDeviceAlarmClockIOTKeyFunctionSiri = 0x0a;
	}

	public static final class AlarmClockTimeType {
		public final static int TypeHourTwelve = 0x01;
		public final static int TypeHourTwentyFour = 0x02;
	}

	public static final class AlarmClockSleepModeTimeLevel {
		public final static int LevelZero = 0x00;
		public final static int LevelOne = 0x01;
		public final static int LevelTwo = 0x02;
		public final static int LevelThree = 0x03;
		public final static int LevelFour = 0x04;
	}

	public static final class AlarmClockSnoozeModeTimeLevel {
		public final static int SnoozeModeTimeLevelZero = 0x00;
		public final static int SnoozeModeTimeLevelOne = 0x01;
		public final static int SnoozeModeTimeLevelTwo = 0x02;
		public final static int SnoozeModeTimeLevelThree = 0x03;
		public final static int SnoozeModeTimeLevelFour = 0x04;
	}

	public static final class AlarmClockModeType {
		public final static int ModeEnhancement = 0x01;
		public final static int ModeStandard = 0x02;
	}

	public static final class AlarmClockBluetoothConnectionMode {
		public final static int ModeAuto = 0x01;
		public final static int ModeManual = 0x02;
	}

	public static class AlarmClockStopedType {
		public final static int SNOOZE = 0x01;
		public final static int STOP = 0x02;
	}

	/**
	 * The two groups use separate ranges: source types run from 0 to 7 with a count of 8, and
	 * functions start at 100, so a value from one group is never equal to a value from the other.
	 */
	public static final class AlarmClockAlarmWithCustomFunction
	{
        // 闹钟类型
        public final static int AlarmUhost = 0; // 闹钟来自UHOST
		public final static int AlarmCard = 1; // 闹钟来自SD卡
		public final static int AlarmFM = 2; // 闹钟来自FM
		public final static int AlarmInternal = 3; // 内置闹铃
		public final static int AlarmExternal1 = 4; // 外置1的闹铃
		public final static int AlarmExternal2 = 5; // 外置2的闹铃
		public final static int AlarmExternal3 = 6; // 外置3的闹铃
		public final static int AlarmExternal4 = 7; // 外置4的闹铃
		public final static int AlarmSource_count = 8; // 总共的闹铃类型

		// 闹钟功能
		public final static int AlarmWithCustomFunctionNone = 100; // 啥也不干
		public final static int AlarmWithCustomFunctionPlayMusic = 101; // 暂停/播放 音乐
		public final static int AlarmWithCustomFunctionMute = 102; // 静音
	}

	/**
	 * Chooses how enableAlarmRightNowWithRingSourceType encodes its value and how parse decodes a
	 * 0x0f reply. NORMAL carries no value, FM carries a converted int byte array, and RING carries
	 * a single byte.
	 */
	public static class BluetoothDeviceAlarmRingSourceType {
		public final static int NORMAL = 0x00;
		public final static int FM = 0x01;
		public final static int RING = 0x02;
	}

	/**
	 * Returns the shared instance; the null check recreates it only if the static field is null.
	 */
	public static BluetoothDeviceAlarmClockManager getInstance() {
		if (sBluetoothDeviceAlarmClockManager == null) {
			sBluetoothDeviceAlarmClockManager = new BluetoothDeviceAlarmClockManager();
		}

		return sBluetoothDeviceAlarmClockManager;
	}

	/**
	 * 最大亮度白灯开启改变监听
	 */
	public interface OnAlarmClockMaxBrightnessWhiteLampTurnedOnChangeListener {
		/**
		 * 最大亮度白灯开启改变回调
		 * 
		 * @param brightnessWhiteLampTurnedOn
		 *            最大亮度白灯开启参数：需要设备发送
		 *            {@link #getMaxBrightnessWhiteLampTurnedOn()}命令获取
		 */
		void onBluetoothDeviceAlarmClockMaxBrightnessWhiteLampTurnedOnChanged(int brightnessWhiteLampTurnedOn);
	}

	/**
	 * 屏幕亮度改变监听
	 */
	public interface OnAlarmClockScreenBrightnessChangeListener {
		/**
		 * 屏幕亮度改变回调
		 * 
		 * @param brightness
		 *            屏幕亮度参数：需要设备发送
		 *            {@link #getScreenBrightness()}或{@link #setScreenBrightness(int)}
		 *            命令获取
		 */
		void onBluetoothDeviceAlarmClockScreenBrightnessChanged(int brightness);
	}

	/**
	 * 12/24小时改变监听
	 */
	public interface OnAlarmClockTimeTypeChangeListener {
		/**
		 * 12/24小时改变回调
		 * 
		 * @param timeType
		 *            12/24小时参数：
		 *            需要设备 发送{@link #getTimeType()}或{@link #setTimeType(int)}命令获取
		 */
		void onBluetoothDeviceAlarmClockTimeTypeChanged(int timeType);
	}

	/**
	 * 闹钟定制事件监听
	 */
	public interface OnAlarmClockAlarmCustomFunctionChangeListener {
		/**
		 * 闹钟定制事件回调
		 * 
		 * @param customFunctionAlarmSourceType
		 *            闹钟定制事件：0来自uhost，1来自SD卡，2来自FM，3索引内置的，4索引外置1，5索引外置2..
		 * 
		 * 
		 * @param customFunctionType
		 *            闹钟定制事件：需要设备发送
		 *            {@link #getAlarmWithCustomFunctionStatusWithAlarmIndex
		 *            (int)}或{@link #setAlarmWithCustomFunctionWithAlarmIndex(int, int)}
		 *            命令获取
		 */
		void onBluetoothDeviceAlarmClockAlarmCustomFunctionChanged(int customFunctionAlarmSourceType, int customFunctionType);
	}

	/**
	 * 闹钟提前点亮台灯事件监听
	 */
	public interface OnAlarmClockAlarmWithWhiteLampOnAheadOfTimeChangeListener {
		/**
		 * 闹钟提前点亮台灯事件回调
		 * 
		 * @param customFunctionAlarmSourceType
		 *            闹钟定制事件：0来自uhost，1来自SD卡，2来自FM，3索引内置的，4索引外置1，5索引外置2..
		 * 
		 * @param alarmWithWhiteLampOnAheadOfTime
		 *            提前点亮时间事件：
		 *            需要设备发送{@link #getAlarmWithWhiteLampOnAheadOfTimeStatusWithAlarmIndex(int)}
		 *            或{@link #setAlarmWithWhiteLampOnAheadOfTimeWithAlarmIndex(int, int)}
		 *            命令获取
		 */
		void onBluetoothDeviceAlarmClockAlarmWithWhiteLampOnAheadOfTime(int customFunctionAlarmSourceType, int alarmWithWhiteLampOnAheadOfTime);
	}

	/**
	 * FM默认频道改变监听
	 */
	public interface OnAlarmClockFMDefaultChannelChangeListener {
		/**
		 * FM默认频道改变回调
		 * 
		 * @param channel
		 *            FM默认频道（频率）：
		 *            需要设备发送{@link #getFMDefaultChannel()}
		 *            或{@link #setFMDefaultChannel(int)}命令获取FM默认频道
		 */
		void onBluetoothDeviceAlarmClockFMDefaultChannelChanged(int channel);
	}

	/**
	 * 闹钟模式改变监听
	 */
	public interface OnAlarmClockAlarmGlobalModeChangeListener {
		/**
		 * 休眠模式等时间鉴权等级改变回调
		 * 
		 * @param level
		 *            休眠模式等时间鉴权等级：
		 *            需要设备发送{@link #getSleepModeTimeLevel()}{@link #setSleepModeTimeLevel(int)}
		 */
		void onBluetoothDeviceAlarmClockSleepModeTimeLevelChanged(int level);

		/**
		 * 休眠模式时间间隔改变回调
		 * 
		 * @param interval
		 *            休眠模式时间间隔：
		 *            需要设备发送{@link #getSleepModeTimeInterval()}{@link #setSleepModeTimeInterval(int)}
		 */
		void onBluetoothDeviceAlarmClockSleepModeTimeIntervalChanged(int interval);

		/**
		 * 休眠模式状态改变回调
		 * 
		 * @param enabled
		 *            休眠模式状态
		 */
		void onBluetoothDeviceAlarmClockSleepModeStatusChanged(boolean enabled);

		/**
		 * 小睡模式等时间鉴权等级改变回调
		 * 
		 * @param level
		 *            小睡模式等时间鉴权等级：
		 *            需要设备发送{@link #getSnoozeModeTimeLevel()}{@link #setSnoozeModeTimeLevel(int)}
		 */
		void onBluetoothDeviceAlarmClockSnoozeModeTimeLevelChanged(int level);

		/**
		 * 小睡模式时间间隔改变回调
		 * 
		 * @param interval
		 *            小睡模式时间间隔：
		 *            需要设备发送{@link #getSnoozeModeTimeInterval()}{@link #setSnoozeModeTimeInterval(int)}
		 */
		void onBluetoothDeviceAlarmClockSnoozeModeTimeIntervalChanged(int interval);

		/**
		 * 小睡模式状态改变回调
		 * 
		 * @param enabled
		 *            小睡模式状态
		 */
		void onBluetoothDeviceAlarmClockSnoozeModeStatusChanged(boolean enabled);

		/**
		 * 闹钟小睡时间改变回调
		 * 
		 * @param interval
		 *            闹钟小睡：
		 *            需要设备发送{@link #getAlarmSnoozeTime()}{@link #setAlarmSnoozeTime(int)}
		 */
		void onBluetoothDeviceAlarmClockAlarmSnoozeTimeChanged(int interval);

		/**
		 * 蓝牙模式改变回调
		 * 
		 * @param mode
		 *            蓝牙：
		 *            需要设备发送{@link #getBluetoothConnectionMode()}
		 *            {@link #setBluetoothConnectionMode(int)}
		 */
		void onBluetoothDeviceAlarmClockModeBluetoothConnectionChanged(int mode);

		/**
		 * 闹钟模式改变回调
		 * 
		 * @param mode
		 *            模式：
		 *            需要设备发送{@link #getMode()}
		 *            {@link #setMode(int)}
		 */
		void onBluetoothDeviceAlarmClockModeChanged(int mode);
	}

	/**
	 * 闹钟全局改变监听
	 */
	public interface OnAlarmClockAlarmGlobalStateChangeListener {
		/**
		 * Receives data[2] of a 0x0e reply. The raw byte is sign-extended, so values above 0x7f
		 * arrive negative; for example, 0xC8 arrives as -56.
		 */
		void onBluetoothDeviceAlarmClockAlarmVolumeChanged(int volume);

		/**
		 * 闹钟提示提前多久出现改变回调
		 * 
		 * @param enable
		 *            是否为定时闹钟
		 * @param isAhead
		 *            提前后面是否携带具体时间
		 * @param hour
		 *            提前小时数
		 * @param min
		 *            提前分钟数
		 * @param second
		 *            提前秒钟数
		 * @param repeats
		 *            提前多久的星期哪几天，1为星期1，一次类推，星期日对应为7.
		 */
		void onBluetoothDeviceAlarmClockAlarmNoticeAheadOfAlarmTime(boolean enable, boolean isAhead, int hour, int min, int second,
			int[] repeats);

		/**
		 * 立即响闹钟Callback
		 * 
		 * @param source
		 *            :闹钟的源 0 普通闹钟 1 FM同步闹钟 2 点歌闹钟
		 * @param value
		 *            :FM同步闹钟的值或点歌闹钟的值
		 */
		void onBluetoothDeviceAlarmClockAlarmRingingRightNow(int source, int value);

		/**
		 * 设置多久后关闭闹钟提示Callback
		 * 
		 * @param time
		 *            ：多久关闭
		 */
		void onBluetoothDeviceAlarmClockAlarmRingTurnedOffTimeChanged(int time);

		/**
		 * 设置闹钟多久没按键后重新响Callback
		 * 
		 * @param type
		 * @param value
		 */
		void onBluetoothDeviceAlarmClockAlarmRingReturnModeChanged(int type, int value);

        /**
         * 闹钟响起Callback
         *
         * @param alarmIndex
         *            闹钟的索引，
         */
        void onBluetoothDeviceAlarmClockAlarmRinging(int alarmIndex, int sourceType);

        /**
         * 闹钟关闭类型Callback
         *
         * @param alarmIndex
         *            闹钟的索引，
         */
        void onBluetoothDevicealarmClockAlarmStoped(int alarmIndex, int stopType);
        /**
         * 设置闹钟提示Callback
         *
         * @param enable
         *            是否打开
         * @param minutes
         *            多久之后提示
         * @param hour
         *            提示小时
         * @param min
         *            提示分钟
         * @param second
         *            提示秒
         * @param repeats
         *            提示星期，1为星期一，一次类推，星期日对应为7
         */
        void onBluetoothDeviceAlarmClockAlarmNotice(boolean enable, int minutes, int hour, int min, int second, int[] repeats);

        /**
		 * 设置闹钟提示Callback
		 *
		 * @param alarmIndex
		 *            闹钟的索引，
		 * @param enable
		 *            是否打开
		 * @param isSpecified
		 *            是否为指定时间
		 */
		void onBluetoothDeviceAlarmClockAlarmNoticeStateChanged(int alarmIndex, boolean enable, boolean isSpecified);
		/**
		 * 设置提前时间闹钟Callback
		 *
		 * @param alarmIndex
		 *            闹钟的索引，
		 * @param hour
		 *            小时
		 * @param min
		 *            分钟
		 * @param repeats
		 *            星期，1为星期一，一次类推，星期日对应为7
		 */
		void onBluetoothDeviceAlarmClockAlarmNoticeAheadOfAlarmTime(int alarmIndex, int hour, int min, int[] repeats);

	}

	/**
	 * 按键监听
	 */
	public interface OnBluetoothDeviceAlarmClockKeyChangeListener {
		/**
		 * IOT按键事件改变回调
		 * 
		 * @param keyNumber
		 *            按键编号
		 * @param event
		 *            按键事件：同{@link #AlarmClockIOTKeyEvent}
		 */
		void onBluetoothDeviceAlarmClockIOTKeyEventChanged(int keyNumber, int event);

		/**
		 * IOT按键功能改变回调
		 * 
		 * @param keyNumber
		 *            按键编号
		 * @param event
		 *            按键事件：同{@link #AlarmClockIOTKeyEvent}
		 * @param function
		 *            按键功能：同{@link #AlarmClockIOTKeyFunction}
		 * @param custom
		 *            按键定制功能参数：功能为
		 *            {@link #OnOffLampWhite}或{@link #OnOffLampColorWithEffect}时1个，
		 *            {@link #OnOffLampColorWithRGB}时3个，其余为空
		 */
		void onBluetoothDeviceAlarmClockIOTKeyFunctionChanged(int keyNumber, int event, int function, int[] custom);

		/**
		 * Called for sub-id 0x16, which carries no payload after the two header bytes.
		 */
		void onBluetoothDeviceAlarmClockPLAYKeyEventChanged();
	}

	/**
	 * IOT按键监听
	 */
	private static OnBluetoothDeviceAlarmClockKeyChangeListener sAlarmClockKeyChangeListener;

	/**
	 * 最大亮度白灯开启监听
	 */
	private static OnAlarmClockMaxBrightnessWhiteLampTurnedOnChangeListener sMaxBrightnessWhiteLampTurnedOnChangeListener;

	/**
	 * 屏幕亮度改变监听
	 */
	private static OnAlarmClockScreenBrightnessChangeListener sScreenBrightnessChangeListener;

	/**
	 * 12/24改变监听
	 */
	private static OnAlarmClockTimeTypeChangeListener sAlarmClockTimeTypeChangeListener;

	/**
	 * 闹钟定制事件监听
	 */
	private static OnAlarmClockAlarmCustomFunctionChangeListener sAlarmClockAlarmCustomFunctionChangeListener;

	/**
	 * 闹钟提前点亮台灯监听
	 */
	private static OnAlarmClockAlarmWithWhiteLampOnAheadOfTimeChangeListener sAlarmWithWhiteLampOnAheadOfTimeChangeListener;

	/**
	 * FM默认频道改变监听
	 */
	private static OnAlarmClockFMDefaultChannelChangeListener sAlarmClockFMDefaultChannelChangeListener;

	/**
	 * 闹钟模式改变监听
	 */
	private static OnAlarmClockAlarmGlobalModeChangeListener sAlarmClockAlarmGlobalModeChangeListener;

	/**
	 * 闹钟全局改变监听
	 */
	private static OnAlarmClockAlarmGlobalStateChangeListener sAlarmClockAlarmGlobalChangeListener;

	/**
	 * These setters are instance methods but write static fields, so the last call made through
	 * any instance wins for all instances. Passing null stops that kind of callback, because every
	 * dispatch checks for null first.
	 */
	public void setOnBluetoothDeviceAlarmClockKeyChangeListener(OnBluetoothDeviceAlarmClockKeyChangeListener sAlarmClockKeyChangeListener) {
		BluetoothDeviceAlarmClockManager.sAlarmClockKeyChangeListener = sAlarmClockKeyChangeListener;
	}

	public void setOnMaxBrightnessWhiteLampTurnedOnChangeListener(OnAlarmClockMaxBrightnessWhiteLampTurnedOnChangeListener sMaxBrightnessWhiteLampTurnedOnChangeListener) {
		BluetoothDeviceAlarmClockManager.sMaxBrightnessWhiteLampTurnedOnChangeListener = sMaxBrightnessWhiteLampTurnedOnChangeListener;
	}

	public void setOnBluetoothDeviceAlarmClockScreenBrightnessChangeListener(OnAlarmClockScreenBrightnessChangeListener sScreenBrightnessChangeListener) {
		BluetoothDeviceAlarmClockManager.sScreenBrightnessChangeListener = sScreenBrightnessChangeListener;
	}

	public void setOnAlarmClockTimeTypeChangeListener(OnAlarmClockTimeTypeChangeListener sAlarmClockTimeTypeChangeListener) {
		BluetoothDeviceAlarmClockManager.sAlarmClockTimeTypeChangeListener = sAlarmClockTimeTypeChangeListener;
	}

	public void setOnAlarmClockAlarmCustomFunctionChangeListener(OnAlarmClockAlarmCustomFunctionChangeListener sAlarmClockAlarmCustomFunctionChangeListener) {
		BluetoothDeviceAlarmClockManager.sAlarmClockAlarmCustomFunctionChangeListener = sAlarmClockAlarmCustomFunctionChangeListener;
	}

	public void setOnAlarmClockAlarmWithWhiteLampOnAheadOfTimeChangeListener(OnAlarmClockAlarmWithWhiteLampOnAheadOfTimeChangeListener sAlarmWithWhiteLampOnAheadOfTimeChangeListener) {
		BluetoothDeviceAlarmClockManager.sAlarmWithWhiteLampOnAheadOfTimeChangeListener = sAlarmWithWhiteLampOnAheadOfTimeChangeListener;
	}

	public void setOnAlarmClockFMDefaultChannelChangeListener(OnAlarmClockFMDefaultChannelChangeListener sAlarmClockFMDefaultChannelChangeListener) {
		BluetoothDeviceAlarmClockManager.sAlarmClockFMDefaultChannelChangeListener = sAlarmClockFMDefaultChannelChangeListener;
	}

	public void setOnAlarmClockAlarmGlobalModeChangeListener(OnAlarmClockAlarmGlobalModeChangeListener sAlarmClockAlarmGlobalModeChangeListener) {
		BluetoothDeviceAlarmClockManager.sAlarmClockAlarmGlobalModeChangeListener = sAlarmClockAlarmGlobalModeChangeListener;
	}

	public void setOnAlarmClockAlarmGlobalStateChangeListener(OnAlarmClockAlarmGlobalStateChangeListener sAlarmClockAlarmGlobalChangeListener) {
		BluetoothDeviceAlarmClockManager.sAlarmClockAlarmGlobalChangeListener = sAlarmClockAlarmGlobalChangeListener;
	}

	/**
	 * 获取最大亮度白灯开启，结果见setCommand()
	 */
	public void getMaxBrightnessWhiteLampTurnedOn() {
		// Frames are built as group 0x08, then 0x02 for a read or 0x03 for a write, then the
		// sub-id and any arguments. This method only sends; the value arrives later, when a reply
		// with data[1] 0x01 is passed to setCommand and reaches handleMaxLightCommand.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x02, 0x01));
	}

	/**
	 * 最大亮度白灯开启设置，结果见setCommand()
	 * 
	 * @param brightnessWhiteLampTurnedOn
	 */
	public void setMaxBrightnessWhiteLampTurnedOn(int brightnessWhiteLampTurnedOn) {
		// Uses the same sub-id as the read with the value appended, so any reply with data[1] 0x01
		// goes through the same handler and listener.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x03, 0x01, brightnessWhiteLampTurnedOn));
	}

	/**
	 * 获取屏幕亮度，结果见setCommand()
	 */
	public void getScreenBrightness() {
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x02, 0x02));
	}

	/**
	 * 屏幕亮度设置，结果见setCommand()
	 * 
	 * @param brightness
	 */
	public void setScreenBrightness(int brightness) {
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x03, 0x02, brightness));
	}

	/**
	 * 获取12/24小时制，结果见setCommand()
	 */
	public void getTimeType() {
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x02, 0x04));
	}

	/**
	 * 12/24小时制设置，结果见setCommand()
	 * 
	 * @param timeType
	 */
	public void setTimeType(int timeType) {
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x03, 0x04, timeType));
	}

	/**
	 * 获取休眠模式时间鉴权等级，结果见setCommand()
	 */
	public void getSleepModeTimeLevel() {
		// The fourth byte 0x01 selects the level item of sub-id 0x05. handleSleepModeCommand reads
		// the same selector from data[2], where 0x02 means interval and 0x03 means on/off status.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x02, 0x05, 0x01));
	}

	/**
	 * 休眠模式时间鉴权等级设置，结果见setCommand()
	 * 
	 * @param level
	 */
	public void setSleepModeTimeLevel(int level) {
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x03, 0x05, 0x01, level));
	}

	/**
	 * 获取休眠模式时间间隔，结果见setCommand()
	 */
	public void getSleepModeTimeInterval() {
		// Selector 0x02 asks for the sleep interval; the answer reaches
		// onBluetoothDeviceAlarmClockSleepModeTimeIntervalChanged with data[3] as the value.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x02, 0x05, 0x02));
	}

	/**
	 * 休眠模式时间间隔设置，结果见setCommand()
	 * 
	 * @param interval
	 */
	public void setSleepModeTimeInterval(int interval) {
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x03, 0x05, 0x02, interval));
	}

	/**
	 * 获取小睡模式时间鉴权等级，结果见setCommand()
	 */
	public void getSnoozeModeTimeLevel() {
		// Snooze mode mirrors sleep mode under sub-id 0x06, with the same 0x01 level and 0x02
		// interval selectors, which handleSnoozeModeCommand decodes.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x02, 0x06, 0x01));
	}

	/**
	 * 小睡模式时间鉴权等级设置，结果见setCommand()
	 * 
	 * @param level
	 */
	public void setSnoozeModeTimeLevel(int level) {
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x03, 0x06, 0x01, level));
	}

	/**
	 * 获取小睡模式时间间隔，结果见setCommand()
	 */
	public void getSnoozeModeTimeInterval() {
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x02, 0x06, 0x02));
	}

	/**
	 * 小睡模式时间间隔设置，结果见setCommand()
	 * 
	 * @param interval
	 */
	public void setSnoozeModeTimeInterval(int interval) {
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x03, 0x06, 0x02, interval));
	}

	/**
	 * 获取闹钟小睡时间，结果见setCommand()
	 */
	public void getAlarmSnoozeTime() {
		// Sub-id 0x07 has no selector byte, unlike sleep and snooze modes, so the reply's value
		// sits directly in data[2].
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x02, 0x07));
	}

	/**
	 * 闹钟小睡时间设置，结果见setCommand()
	 * 
	 * @param snoozeTime
	 */
	public void setAlarmSnoozeTime(int snoozeTime) {
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x03, 0x07, snoozeTime));
	}

	/**
	 * 设置闹钟提示时间
	 * 
	 * @param repeats 1为星期一，依次类推，星期日为7。
	 */
	public void setNoticeTimeAheadOfAlarmTime(int hour, int min, int second, int[] repeats) {
		// The weekday list is packed into one mask by getAlarmRepeat; for example, Monday and
		// Sunday {1, 7} become 2 + 1 = 3.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x03, 0x14, hour, min, second, getAlarmRepeat(repeats)));
	}

	/**
	 * 打开指定闹钟的闹钟提示
	 * 
	 * @param alarmIndex 闹钟索引
	 * 
	 */
	public void setTurnOnAlarmNotice(int alarmIndex) {
		// Sub-id 0x17 with a trailing 1 turns the notice on, and setTurnOffAlarmNotice sends 2
		// instead. A reply with data[1] 0x17 is decoded in handleAlarmNoticeReTurnCommand, which
		// counts only data[3] == 1 as on.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x03, 0x17, alarmIndex, 1));
	}
    /**
     * 关闭指定闹钟的闹钟提示
     *
     * @param alarmIndex 闹钟索引
     *
     */
    public void setTurnOffAlarmNotice(int alarmIndex) {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x03, 0x17, alarmIndex, 2));
    }

	/**
	 * 获取闹钟提示时间
	 */
	public void getNoticeTimeAheadOfAlarmTime(int alarmIndex) {
		// Reads the notice settings of one alarm. The reply is decoded under sub-id 0x14: in parse
		// when data[0] is 0x02, or in handleAlarmNoticeReTurnCommand when data[0] is 0x04.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x02, 0x14, alarmIndex));
	}

	// 星期转为位掩码：星期一至星期六对应第1至6位，星期日（7）对应第0位
	private int getAlarmRepeat(int[] repeats) {
		// Each day adds one power of two: day d from 1 to 6 adds 2^d, and Sunday (7) adds 2^(7-7)
		// = 1, as does 0. Values are summed rather than ORed, so a repeated day counts twice; {1,
		// 1} gives 4, the same as {2}. The += casts the double from Math.pow back to int. A null
		// array throws NullPointerException in the loop.
		int weekday = 0;
		for (int i : repeats) {
			if (i != 7) {
				weekday += Math.pow(2, i);
			} else {
				weekday += Math.pow(2, 7 - i);
			}
		}
		// For example, Monday, Wednesday and Friday {1, 3, 5} return 2 + 8 + 32 = 42;
		// getSendAlarmRepeats turns such a mask back into days when a reply arrives.
		return weekday;
	}

	/**
	 * 获取闹钟返回模式
	 */
	public void getAlarmRingReturnMode() {
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x02, 0x11));
	}

	/**
	 * 设置闹钟返回模式
	 * 
	 * @param type 1时time按4字节发送，2时time按1字节发送，其余忽略
	 */
	public void setAlarmRingReturnMode(int type, int time) {
		// Type 1 sends time as the byte array from convertIntToByteArray, and type 2 sends it as
		// one argument. This matches handleRingReTurnCommand, which reads data[3..6] for type 1
		// and data[3] for type 2. Any other type sends nothing and logs nothing.
		switch (type) {
			case 1:
				BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x03, 0x11, type,
					BluetoothDeviceCommandUtils.convertIntToByteArray(time)));
				break;
			case 2:
				BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x03, 0x11, type, time));
				break;
			default:
				break;
		}
	}

	/**
	 * 获取闹钟提示关闭时间
	 */
	public void getAlarmRingTurnedOffTime() {
		// Sub-id 0x10; the reply's single value is read from data[2] by
		// handleRingTurnedOffTimeCommand.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x02, 0x10));
	}

	/**
	 * 设置闹钟提示关闭时间
	 * 
	 * @param time
	 *            多久关闭
	 */
	public void setAlarmRingTurnedOffTime(int time) {
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x03, 0x10, time));
	}

	/**
	 * 闹钟立即开启
	 */
	public void enableAlarmRightNowWithRingSourceType(int type, int value) {
		// The value's encoding depends on the source. NORMAL sends only the type, FM sends the
		// value as a converted int byte array, and RING sends it as one argument. An unknown type
		// logs an invalid-command message and sends nothing. parse decodes the 0x0f reply the same
		// way.
		switch (type) {
			case BluetoothDeviceAlarmRingSourceType.NORMAL:
				BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x03, 0x0f, type));
				break;
			case BluetoothDeviceAlarmRingSourceType.FM:
				BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x03, 0x0f, type, 
					BluetoothDeviceCommandUtils.convertIntToByteArray(value)));
				break;
			case BluetoothDeviceAlarmRingSourceType.RING:
				BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x03, 0x0f, type, value));
				break;
			default:
                showInValidLog();
				break;
		}
	}

	/**
	 * 获取闹钟音量
	 */
	public void getAlarmVolume() {
		// Replies with sub-id 0x0e go to the global state listener, not the mode listener.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x02, 0x0e));
	}

	/**
	 * 闹钟音量设置
	 * 
	 * @param volume
	 */
	public void setAlarmVolume(int volume) {
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x03, 0x0e, volume));
	}

	/**
	 * 获取模式
	 */
	public void getMode() {
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x02, 0x0d));
	}

	/**
	 * 设置模式
	 */
	public void setMode(int mode) {
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x03, 0x0d, mode));
	}

	/**
	 * 获取蓝牙连接方式
	 */
	public void getBluetoothConnectionMode() {
		// The reply under sub-id 0x0c reaches the global mode listener, with data[2] as the
		// connection mode.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x02, 0x0c));
	}

	/**
	 * 设置蓝牙连接方式
	 * 
	 * @param mode
	 *            手动-自动 0x02 手动 0x01 自动
	 */
	public void setBluetoothConnectionMode(int mode) {
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x03, 0x0c, mode));
	}

	/**
	 * 设置FM默认频道改变
	 * 
	 * @param channel
	 *            FM默认频道（频率）
	 */
	public void setFMDefaultChannel(int channel) {
		// The channel is sent as the byte array from convertIntToByteArray.
		// handleFMDefaultChannelCommand accepts only six-byte replies: two header bytes plus four
		// channel bytes.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x03, 0x0b, 
			BluetoothDeviceCommandUtils.convertIntToByteArray(channel)));
	}

	/**
	 * 获取FM默认频道 结果由OnAlarmClockFMDefaultChannelChangeListener获取
	 */
	public void getFMDefaultChannel() {
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x02, 0x0b));
	}

	/**
	 * 获取指定闹钟的定制事件
	 */
	public void getAlarmWithCustomFunctionStatusWithAlarmIndex(int alarmIndex) {
		// The reply under sub-id 0x08 carries the alarm source type in data[2] and the function
		// code in data[3].
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x02, 0x08, alarmIndex));
	}

	/**
	 * 设置指定闹钟的定制事件，结果由
	 * OnAlarmClockAlarmCustomFunctionChangeListener获取
	 */
	public void setAlarmWithCustomFunctionWithAlarmIndex(int alarmIndex, int customFunction) {
		// The write uses the same sub-id 0x08 as the read, so the listener receives the same
		// callback for either request and cannot tell which one caused it.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x03, 0x08, alarmIndex, customFunction));
	}

	/**
	 * 获取闹钟提前点亮台灯事件 结果由OnAlarmClockAlarmWithWhiteLampOnAheadOfTimeChangeListener
	 * 获取
	 * 
	 * @see OnAlarmClockAlarmWithWhiteLampOnAheadOfTimeChangeListener
	 *      #onBluetoothDeviceAlarmClockAlarmWithWhiteLampOnAheadOfTime()
	 */
	public void getAlarmWithWhiteLampOnAheadOfTimeStatusWithAlarmIndex(int alarmIndex) {
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x02, 0x09, alarmIndex));
	}

	/**
	 * 设置闹钟提前点亮台灯事件
	 * 
	 * @param alarmIndex
	 *            闹钟索引
	 * @param minutes
	 *            提前点亮台灯多少分钟，须在0-255之间
	 */
	public void setAlarmWithWhiteLampOnAheadOfTimeWithAlarmIndex(int alarmIndex, int minutes) {
		// Minutes outside 0 to 255, such as 300 or -1, are logged as invalid and no frame is sent;
		// 0 and 255 themselves are sent.
		if (minutes > 0xff || minutes < 0x00) {
			showInValidLog();
			return;
		}

		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x03, 0x09, alarmIndex, minutes));
	}

	/**
	 * 获取IOT键值定义 结果由OnBluetoothDeviceAlarmClockKeyChangeListener 获取
	 * 
	 * @param keyNumber
	 *            第i个按键
	 * @param event
	 *            {@link #EventClickSingle} ...
	 */
	public void getIOTKeyCustomFucntion(int keyNumber, int event) {
		// Asks which function is bound to one key and event; handleIOTCustomCommand decodes the
		// reply under sub-id 0x03.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x08, 0x02, 0x03, keyNumber, event));
	}

	/**
	 * 设置IOT键值定义
	 * 
	 * @param keyNumber
	 *            第i个按键
	 * @param event
	 *            {@link #EventClickSingle} ...
	 * @param function
	 *            功能码 {@link #None}{@link #OnOffFM}{@link #ModeSnooze}{@link #ModeSleep}{@link #OnOffLampWhite}{@link #OnOffLampColorWithEffect}{@link #OnOffLampColorWithRGB}
	 * @param customArray
	 *            自定义参数，每个按一个字节发送
	 */
	public void setIOTKeyCustomFunctionWithKeyNumber(int keyNumber, int event, int function, int[] customArray) {
		// Each custom value is narrowed to a byte that keeps only its low 8 bits, so 300 is sent
		// as 44. An empty array adds no custom bytes, and a null array throws NullPointerException
		// here.
		int len = customArray.length;
		byte[] newCustomArray = new byte[len];
		for (int i = 0; i < len; i++) {
			newCustomArray[i] = (byte) customArray[i];
		}

		BluetoothDeviceCommandManager.send(
			BluetoothDeviceCommandManager.build(0x08, 0x03, 0x03, keyNumber, event, function, newCustomArray));
	}

	/**
	 * 处理设备返回的数据
	 * 
	 * @param data
	 */
	public void setCommand(byte[] data) {
		// Entry point for bytes received from the device. The caller passes one complete reply,
		// and the matching listener has already been called by the time this returns.
		parse(data);
	}

	/**
	 * 按data[0]和data[1]分发处理数据
	 * 
	 * @param data
	 */
	private void parse(byte[] data) {

		// data must hold at least two bytes, because data[0] and data[1] are read without a length
		// check. For data[0] 0x02, the sub-ids listed here are handled and the method returns. Any
		// other sub-id breaks out of the labeled switch into the second switch below, which also
		// receives every data[0] 0x04 reply. All other data[0] values are ignored.
		dispatch: switch (data[0]) {
			case 0x02:
				switch (data[1]) {
					case 0x01:
						handleMaxLightCommand(data);
						break;
					case 0x02:
						handleScreenBrightCommand(data);
						break;
					case 0x03:
						handleIOTCustomCommand(data);
						break;
					case 0x04:
						handleTimeTypeCommand(data);
						break;
					case 0x05:
						handleSleepModeCommand(data);
						break;
					case 0x06:
						handleSnoozeModeCommand(data);
						break;
					case 0x07:
						handleAlarmSnoozeTimeCommand(data);
						break;
					case 0x08:
						handleAlarmCustomCommand(data);
						break;
					case 0x09:
						handleAlarmWithWhiteLampCommand(data);
						break;
					case 0x0b:
						handleFMDefaultChannelCommand(data);
						break;
					case 0x0c:
						handleBluetoothConnectionCommand(data);
						break;
					case 0x0d:
						handleAlarmClockModeCommand(data);
						break;
					case 0x0e:
						handleAlarmVolumeCommand(data);
						break;
					case 0x10:
						handleRingTurnedOffTimeCommand(data);
						break;
					case 0x11:
						handleRingReTurnCommand(data);
						break;
					// Here sub-id 0x14 must be exactly 8 bytes: the enable and isAhead flags, then
					// hour, minute, second and a weekday mask. For example, {0x02, 0x14, 1, 0, 7,
					// 30, 0, 3} reports an enabled notice at 7:30:00 with days {7, 1}.
					case 0x14:
						if (data.length == 8) {
							if (sAlarmClockAlarmGlobalChangeListener != null) {
								sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockAlarmNoticeAheadOfAlarmTime(data[2] == 1, data[3] == 1, data[4],
									data[5], data[6], getSendAlarmRepeats(data[7]));
							}
						} else {
							showInValidLog();
						}
						break;
					default:
						// Sub-ids not listed above, including 0x0a, 0x0f, 0x12, 0x13, 0x15, 0x16
						// and 0x17, leave the labeled switch and are handled by the second switch.
						break dispatch;
				}
				// Reached after a handled 0x02 sub-id, so that the second switch does not dispatch
				// the same reply a second time.
				return;
			case 0x04:
				break;
			default:
				return;
		}

		// 0x04及上面未处理的0x02项会继续按data[1]处理
		switch (data[1]) {
			case 0x01:
				handleMaxLightCommand(data);
				break;
			case 0x02:
				handleScreenBrightCommand(data);
				break;
			case 0x03:
				handleIOTCustomCommand(data);
				break;
			case 0x04:
				handleTimeTypeCommand(data);
				break;
			case 0x05:
				handleSleepModeCommand(data);
				break;
			case 0x06:
				handleSnoozeModeCommand(data);
				break;
			case 0x07:
				handleAlarmSnoozeTimeCommand(data);
				break;
			case 0x08:
				handleAlarmCustomCommand(data);
				break;
			case 0x09:
				handleAlarmWithWhiteLampCommand(data);
				break;
			case 0x0a:
				handleAlarmCustomRingingCommand(data);
				break;
			case 0x0b:
				handleFMDefaultChannelCommand(data);
				break;
			case 0x0c:
				handleBluetoothConnectionCommand(data);
				break;
			case 0x0d:
				handleAlarmClockModeCommand(data);
				break;
			case 0x0e:
				handleAlarmVolumeCommand(data);
				break;
			case 0x0f:
				// Ring-now reply: data[2] is the source type. FM carries its value in data[3..6]
				// and RING in data[3], mirroring enableAlarmRightNowWithRingSourceType; NORMAL
				// reports 0 as its value, and unknown types are ignored.
				if (sAlarmClockAlarmGlobalChangeListener != null) {
					switch (data[2]) {
						case BluetoothDeviceAlarmRingSourceType.NORMAL:
							sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockAlarmRingingRightNow(data[2], 0);
							break;
						case BluetoothDeviceAlarmRingSourceType.FM:
							sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockAlarmRingingRightNow(data[2], 
								BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] { data[3], data[4], data[5], data[6] }));
							break;
						case BluetoothDeviceAlarmRingSourceType.RING:
							sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockAlarmRingingRightNow(data[2], data[3]);
							break;
						default:
							break;
					}
				}
				break;
			case 0x10:
				handleRingTurnedOffTimeCommand(data);
				break;
			case 0x11:
				handleRingReTurnCommand(data);
				break;
			case 0x12:
				if (sAlarmClockAlarmGlobalChangeListener != null) {
					// Alarm stopped: data[2] is the alarm index and data[3] the stop type, both
					// passed as raw bytes.
					sAlarmClockAlarmGlobalChangeListener.onBluetoothDevicealarmClockAlarmStoped(data[2], data[3]);
				}
				break;
			case 0x13:
				// A key event reply must be exactly four bytes, with the key number in data[2] and
				// the event code in data[3].
				if (data.length == 4) {
					if (sAlarmClockKeyChangeListener != null) {
						sAlarmClockKeyChangeListener.onBluetoothDeviceAlarmClockIOTKeyEventChanged(data[2], data[3]);
					}
				} else {
					showInValidLog();
				}
				break;
			// Reached for 0x14 only when data[0] is 0x04, because the 0x02 case returned earlier.
			// This path decodes the notice without the length check used in the first switch.
			case 0x14:
				handleAlarmNoticeReTurnCommand(data);
				break;
			case 0x15:
				handleAlarmNoticeReTurnCommand(data);
				break;
			case 0x16:
				// The PLAY key notice reads nothing beyond the header, so any reply of at least
				// two bytes triggers it.
				if (sAlarmClockKeyChangeListener != null) {
					sAlarmClockKeyChangeListener.onBluetoothDeviceAlarmClockPLAYKeyEventChanged();
				}
				break;
			case 0x17:
				handleAlarmNoticeReTurnCommand(data);
				break;
		}
	}

	/**
	 * 处理最大亮度白灯开启回调
	 */
	private void handleMaxLightCommand(byte[] commandData) {
		// Passes data[2] straight through. Like the other single-value handlers, it needs at least
		// three bytes and sign-extends values above 0x7f.
		if (sMaxBrightnessWhiteLampTurnedOnChangeListener != null) {
			sMaxBrightnessWhiteLampTurnedOnChangeListener.onBluetoothDeviceAlarmClockMaxBrightnessWhiteLampTurnedOnChanged(commandData[2]);
		}
	}

	/**
	 * 处理屏幕亮度回调
	 */
	private void handleScreenBrightCommand(byte[] commandData) {
		if (sScreenBrightnessChangeListener != null) {
			sScreenBrightnessChangeListener.onBluetoothDeviceAlarmClockScreenBrightnessChanged(commandData[2]);
		}
	}

	/**
	 * 处理IOT按键回调
	 */
	private void handleIOTCustomCommand(byte[] commandData) {
		if (sAlarmClockKeyChangeListener != null) {
			// The length check covers the key number, event and function bytes at indexes 2 to 4.
			// Custom parameters, when the function has any, start at index 5.
			if (commandData.length >= 5) {
				switch (commandData[4]) {
					// The white lamp and colour-effect functions each carry one parameter byte,
					// which is converted with convertByteToInt.
					case AlarmClockIOTKeyFunction.OnOffLampWhite: {
						sAlarmClockKeyChangeListener.onBluetoothDeviceAlarmClockIOTKeyFunctionChanged(commandData[2], commandData[3],
							commandData[4], new int[] { BluetoothDeviceCommandUtils.convertByteToInt(commandData[5]) });
						break;
					}
					case AlarmClockIOTKeyFunction.OnOffLampColorWithEffect: {
						sAlarmClockKeyChangeListener.onBluetoothDeviceAlarmClockIOTKeyFunctionChanged(commandData[2], commandData[3],
							commandData[4], new int[] {
								BluetoothDeviceCommandUtils.convertByteToInt(commandData[5]), });
						break;
					}
					// This function carries three parameter bytes, at indexes 5, 6 and 7,
					// delivered in that order.
					case AlarmClockIOTKeyFunction.OnOffLampColorWithRGB: {
						sAlarmClockKeyChangeListener.onBluetoothDeviceAlarmClockIOTKeyFunctionChanged(commandData[2], commandData[3],
							commandData[4], new int[] {
								BluetoothDeviceCommandUtils.convertByteToInt(commandData[5]),
								BluetoothDeviceCommandUtils.convertByteToInt(commandData[6]),
								BluetoothDeviceCommandUtils.convertByteToInt(commandData[7]), });
						break;
					}
					// Any other function code, including 0x00 and 0x07 to 0x0a, is reported with
					// an empty parameter array.
					default: {
						sAlarmClockKeyChangeListener.onBluetoothDeviceAlarmClockIOTKeyFunctionChanged(commandData[2], commandData[3],
							commandData[4], new int[] {});
						break;
					}
				}
			} else {
				showInValidLog();
			}
		}
	}

	/**
	 * 处理12/24时改变回调
	 */
	private void handleTimeTypeCommand(byte[] commandData) {
		if (sAlarmClockTimeTypeChangeListener != null) {
			sAlarmClockTimeTypeChangeListener.onBluetoothDeviceAlarmClockTimeTypeChanged(commandData[2]);
		}
	}

	/**
	 * 处理休眠模式改变回调
	 */
	private void handleSleepModeCommand(byte[] commandData) {
		// Requires exactly four bytes: the header, a selector in data[2] and a value in data[3].
		// Selectors other than 1, 2 and 3 are ignored, and the status counts as enabled only when
		// the value is 0x01.
		if (commandData.length == 4) {
			if (sAlarmClockAlarmGlobalModeChangeListener != null) {
				switch (commandData[2]) {
					case 0x01: {
						sAlarmClockAlarmGlobalModeChangeListener.onBluetoothDeviceAlarmClockSleepModeTimeLevelChanged(commandData[3]);
						break;
					}
					case 0x02: {
						sAlarmClockAlarmGlobalModeChangeListener.onBluetoothDeviceAlarmClockSleepModeTimeIntervalChanged(commandData[3]);
						break;
					}
					case 0x03: {
						sAlarmClockAlarmGlobalModeChangeListener.onBluetoothDeviceAlarmClockSleepModeStatusChanged(commandData[3] == 0x01);
						break;
					}
				}
			}
		} else {
			showInValidLog();
		}
	}

	/**
	 * 处理小睡模式改变回调
	 */
	private void handleSnoozeModeCommand(byte[] commandData) {
		// Same layout and rules as handleSleepModeCommand, routed to the snooze callbacks.
		if (commandData.length == 4) {
			if (sAlarmClockAlarmGlobalModeChangeListener != null) {
				switch (commandData[2]) {
					case 0x01: {
						sAlarmClockAlarmGlobalModeChangeListener.onBluetoothDeviceAlarmClockSnoozeModeTimeLevelChanged(commandData[3]);
						break;
					}
					case 0x02: {
						sAlarmClockAlarmGlobalModeChangeListener.onBluetoothDeviceAlarmClockSnoozeModeTimeIntervalChanged(commandData[3]);
						break;
					}
					case 0x03: {
						sAlarmClockAlarmGlobalModeChangeListener.onBluetoothDeviceAlarmClockSnoozeModeStatusChanged(commandData[3] == 0x01);
						break;
					}
				}
			}
		} else {
			showInValidLog();
		}
	}

	/**
	 * 处理闹钟小睡改变回调
	 */
	private void handleAlarmSnoozeTimeCommand(byte[] commandData) {
		if (sAlarmClockAlarmGlobalModeChangeListener != null) {
			// The snooze time is delivered to the global mode listener, not the state listener.
			sAlarmClockAlarmGlobalModeChangeListener.onBluetoothDeviceAlarmClockAlarmSnoozeTimeChanged(commandData[2]);
		}
	}

	/**
	 * Reads data[2] as the alarm source type and data[3] as the function code. Function codes 100
	 * to 102 fit in a signed byte and arrive unchanged.
	 */
	private void handleAlarmCustomCommand(byte[] commandData) {
		if (sAlarmClockAlarmCustomFunctionChangeListener != null) {
			sAlarmClockAlarmCustomFunctionChangeListener.onBluetoothDeviceAlarmClockAlarmCustomFunctionChanged(commandData[2],
				commandData[3]);
		}
	}

	/**
	 * Handles sub-id 0x0a, which only the second switch in parse routes; data[2] is the alarm
	 * index and data[3] the ring source type.
	 */
	private void handleAlarmCustomRingingCommand(byte[] commandData) {
		if (sAlarmClockAlarmGlobalChangeListener != null) {
			sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockAlarmRinging(commandData[2], commandData[3]);
		}
	}

	/**
	 * data[3] holds the minutes, which the setter allows up to 255. As a raw byte, values above
	 * 127 reach the listener negative; for example, 200 arrives as -56.
	 */
	private void handleAlarmWithWhiteLampCommand(byte[] commandData) {
		if (sAlarmWithWhiteLampOnAheadOfTimeChangeListener != null) {
			sAlarmWithWhiteLampOnAheadOfTimeChangeListener.onBluetoothDeviceAlarmClockAlarmWithWhiteLampOnAheadOfTime(commandData[2],
				commandData[3]);
		}
	}

	/**
	 * 处理FM默认频道改变回调
	 */
	private void handleFMDefaultChannelCommand(byte[] commandData) {
		// Exactly six bytes: two header bytes and four bytes that convertByteArrayToInt combines
		// into the channel.
		if (commandData.length == 6) {
			if (sAlarmClockFMDefaultChannelChangeListener != null) {
				sAlarmClockFMDefaultChannelChangeListener.onBluetoothDeviceAlarmClockFMDefaultChannelChanged(
					BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] { commandData[2], commandData[3], commandData[4], commandData[5] }));
			}
		} else {
			showInValidLog();
		}
	}

	/**
	 * 处理蓝牙连接模式改变回调
	 */
	private void handleBluetoothConnectionCommand(byte[] commandData) {
		if (sAlarmClockAlarmGlobalModeChangeListener != null) {
			// The connection mode also goes to the global mode listener, alongside sleep, snooze
			// and alarm mode.
			sAlarmClockAlarmGlobalModeChangeListener.onBluetoothDeviceAlarmClockModeBluetoothConnectionChanged(commandData[2]);
		}
	}

	/**
	 * 处理闹钟模式改变回调
	 */
	private void handleAlarmClockModeCommand(byte[] commandData) {
		if (sAlarmClockAlarmGlobalModeChangeListener != null) {
			sAlarmClockAlarmGlobalModeChangeListener.onBluetoothDeviceAlarmClockModeChanged(commandData[2]);
		}
	}

	/**
	 * 处理闹钟音量改变回调
	 */
	private void handleAlarmVolumeCommand(byte[] commandData) {
		if (sAlarmClockAlarmGlobalChangeListener != null) {
			// The volume goes to the global state listener, which is also used for ring-now, stop
			// and notice events.
			sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockAlarmVolumeChanged(commandData[2]);
		}
	}

	/**
	 * 处理闹钟提示关闭时间改变回调
	 */
	private void handleRingTurnedOffTimeCommand(byte[] commandData) {
		if (sAlarmClockAlarmGlobalChangeListener != null) {
			sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockAlarmRingTurnedOffTimeChanged(commandData[2]);
		}
	}

	/**
	 * 处理闹钟提示相关回调
	 */
	private void handleAlarmNoticeReTurnCommand(byte[] commandData) {
		if (sAlarmClockAlarmGlobalChangeListener != null) {
			// Dispatches again on data[1] because parse routes 0x14, 0x15 and 0x17 here. For 0x14,
			// data[3] is passed as minutes, then hour, minute, second, and a mask at data[7]. For
			// 0x15, the values are alarm index, hour, minute and a mask at data[5]. For 0x17, the
			// alarm index and data[3] == 1 are passed, the latter as both enable and isSpecified.
			switch (commandData[1]) {
				case 0x14:
					sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockAlarmNotice(commandData[2] == 1, commandData[3],
						commandData[4], commandData[5], commandData[6], getSendAlarmRepeats(commandData[7]));
					break;
				case 0x15:
					sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockAlarmNoticeAheadOfAlarmTime(commandData[2], commandData[3],
						commandData[4], getSendAlarmRepeats(commandData[5]));
					break;
				case 0x17:
					sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockAlarmNoticeStateChanged(commandData[2], commandData[3] == 1,  commandData[3] == 1);
					break;
			}
		}
	}

	private int[] getSendAlarmRepeats(byte alarmRepeat) {
		// Reverses getAlarmRepeat. The mask becomes a binary string and then a bit array with the
		// lowest bit first. Each set bit's position is appended as a digit, and position 0 becomes
		// 7 for Sunday. For example, 42 is "101010", which gives positions 1, 3 and 5 and so days
		// {1, 3, 5}; 3 gives {7, 1} with Sunday first, and 0 gives an empty array.
		int readValue = BluetoothDeviceCommandUtils.convertByteToInt(alarmRepeat);
		String binstr = Integer.toBinaryString(readValue);
		int[] binarray = BinstrToIntArray(binstr);
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < binarray.length; i++) {
			if (binarray[i] == 1) {
				buffer.append(i);
			}
		}
		// Positions are stored as single characters and turned back into ints by subtracting '0',
		// so each set position must be a single digit.
		char[] array = buffer.toString().toCharArray();
		int[] ret = new int[array.length];
		for (int i = 0; i < array.length; i++) {
			if (array[i] - '0' == 0) {
				ret[i] = 7;
			} else {
				ret[i] = array[i] - '0';
			}
		}
		return ret;
	}

	// 二进制字符串转为数组，低位在前
	private int[] BinstrToIntArray(String binstr) {
		// Reverses the string so that index i holds bit i; for example, "110" becomes [0, 1, 1].
		char[] temp = binstr.toCharArray();
		int[] b = new int[temp.length];
		for (int i = 0; i < temp.length; i++) {
			b[i] = temp[temp.length - i - 1] - '0';
		}
		return b;
	}

	/**
	 * 处理闹钟返回回调
	 */
	private void handleRingReTurnCommand(byte[] commandData) {
		if (sAlarmClockAlarmGlobalChangeListener != null) {
			// The type in data[2] picks the layout: 1 reads a four-byte value from data[3..6], and
			// 2 reads one byte from data[3]. Other types are ignored. This mirrors
			// setAlarmRingReturnMode.
			switch (commandData[2]) {
				case 0x01:
					sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockAlarmRingReturnModeChanged(commandData[2], BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[] { commandData[3], commandData[4],
						commandData[5], commandData[6] }));
					break;
				case 0x02:
					sAlarmClockAlarmGlobalChangeListener.onBluetoothDeviceAlarmClockAlarmRingReturnModeChanged(commandData[2], commandData[3]);
					break;
			}
		}
	}

	private void showInValidLog() {
		// Only writes a debug log entry and throws nothing; callers decide whether to return or
		// drop the frame.
		LogManager.d("command", "无效命令");
	}
}
