/*
 * Sends lamp control and query commands through BluetoothDeviceCommandManager and turns the
 * device's reply bytes into listener callbacks. Each outgoing method builds a frame with fixed
 * leading arguments plus its values, then sends it at once. Incoming payloads enter through
 * setCommand, and parse dispatches on byte 0 (query reply 2 or feedback 4) and then on byte 1 (the
 * item). The listeners and the cold/warm support timeout flag are static, so every instance shares
 * them. The support query sets that flag, and a 500 ms timer reports no support through sHandler
 * unless a matching 0x04 reply clears the flag first.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import android.os.Handler;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.ifeegoo.lib.toolbox.log.LogManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <h2>通用照明命令管理器</h2>
 *
 * <h3>属性</h3>
 * <h4>开关状态</h4>
 * <table>
 *  <tr>
 *      <th>字段</th>
 *      <th>1</th>
 *      <th>2</th>
 *  </tr>
 *  <tr>
 *      <td>值</td>
 *      <td>开</td>
 *      <td>关</td>
 *  </tr>
 * </table>
 */
public class BluetoothDeviceCommonLampManager {
    /**
     * 命令类型
     */
    public static final class CommandType {
        /**
         * 查询
         */
        public static final int INQUIRY = 2;
        /**
         * 反馈
         */
        public static final int FEEDBACK = 4;
    }

    /**
     * 亮度
     */
    public static class Brightness {
        /**
         * Bounds for the brightness argument of setBrightness and
         * setBrightnessAndColdAndWarmWhite; neither method checks its argument against them, so
         * values outside 1 to 16 are sent as given.
         */
        public static final int MIN = 1, MAX = 16;
    }

    /**
     * 开关灯状态变化监听器
     */
    private static OnBluetoothDeviceCommonLampStatusChangedListener sOnBluetoothDeviceCommonLampStatusChangedListener;

    /**
     * 冷暖白色变化监听器
     */
    private static OnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener sOnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener;

    /**
     * 全局UI变化监听器
     */
    private static OnBluetoothDeviceCommonLampGlobalUIChangedListener sOnBluetoothDeviceCommonLampGlobalUIChangedListener;

    /**
     * 开关灯定时数据监听器
     */
    private static OnBluetoothDeviceCommonLampOnOffDataListener sOnBluetoothDeviceCommonLampOnOffDataListener;

    /**
     * 获取 冷暖白状态 是否超时
     */
    private static volatile boolean sTimeOutSupportColdAndWarmWhite = true;

    /**
     * 管理器
     */
    private static BluetoothDeviceCommonLampManager sBluetoothDeviceCommonLampManager = new BluetoothDeviceCommonLampManager();

    /**
     * Handler
     */
    private static Handler sHandler = new Handler();

    /**
     * Returns the manager created when the class loads, and builds a new one only if that field is
     * null; since the listeners and the timeout flag are static, any instance reaches the same
     * state.
     */
    public static BluetoothDeviceCommonLampManager getInstance() {
        if (sBluetoothDeviceCommonLampManager == null)
            sBluetoothDeviceCommonLampManager = new BluetoothDeviceCommonLampManager();

        return sBluetoothDeviceCommonLampManager;
    }

    /**
     * 设置开关灯状态变化监听器
     * @param onBluetoothDeviceCommonLampStatusChangedListener
     */
    public void setOnBluetoothDeviceCommonLampStatusChangedListener(OnBluetoothDeviceCommonLampStatusChangedListener onBluetoothDeviceCommonLampStatusChangedListener) {
        // Replaces any earlier listener; passing null silences status callbacks, because parse
        // checks for null before each call.
        sOnBluetoothDeviceCommonLampStatusChangedListener = onBluetoothDeviceCommonLampStatusChangedListener;
    }

    /**
     * 设置亮度
     * @param brightness 亮度范围：1-16
     */
    public void setBrightness(int brightness) {
        // Setters pass 3 as the second build argument and queries pass 2; the third argument
        // selects the item, here 2, with the brightness as its only value.
        BluetoothDeviceCommandManager.send(
                BluetoothDeviceCommandManager.build(
                        1,
                        3,
                        2,
                        new int[]{brightness}
                )
        );
    }

    /**
     * 设置亮度、冷暖白
     * @param brightness 亮度范围：[Brightness.MIN, Brightness.MAX](1-16)
     * @param coldAndWarmWhite 冷暖白
     */
    public void setBrightnessAndColdAndWarmWhite(int brightness, int coldAndWarmWhite) {
        // Same setter frame as setBrightness but with item 4 and two values in order: brightness
        // first, then cold/warm white.
        BluetoothDeviceCommandManager.send(
                BluetoothDeviceCommandManager.build(
                        1,
                        3,
                        4,
                        new int[]{brightness, coldAndWarmWhite}
                )
        );
    }

    /**
     * 获取灯的状态
     */
    public void getLampstatus() {
        // Query with item 2, the sub-code that the CommandType.INQUIRY 0x02 branch of parse
        // handles; that branch expects a 4-byte reply carrying the on/off byte and a value.
        BluetoothDeviceCommandManager.send(
                BluetoothDeviceCommandManager.build(
                        1,
                        2,
                        2,
                        new int[]{0, 0}
                )
        );
    }

    /**
     * 开灯
     */
    public void turnOn() {
        // Item 1 with value 1 means on, per the class table; parse maps a FEEDBACK 0x01 reply
        // whose third byte is 1 back to true.
        BluetoothDeviceCommandManager.send(
                BluetoothDeviceCommandManager.build(
                        1,
                        3,
                        1,
                        new int[]{1}
                )
        );
    }

    /**
     * 关灯
     */
    public void turnOff() {
        // Same frame as turnOn, with value 2 for off; parse maps a FEEDBACK 0x01 reply whose third
        // byte is 2 to false.
        BluetoothDeviceCommandManager.send(
                BluetoothDeviceCommandManager.build(
                        1,
                        3,
                        1,
                        new int[]{2}
                )
        );
    }

    /**
     * 设置开关灯定时数据监听器
     * @param onBluetoothDeviceCommonLampOnOffDataListener
     */
    public void setOnBluetoothDeviceCommonLampOnOffDataListener(OnBluetoothDeviceCommonLampOnOffDataListener onBluetoothDeviceCommonLampOnOffDataListener) {
        // Stored statically like the other listeners; only a 0x05 query reply whose length matches
        // its entry count reaches it.
        sOnBluetoothDeviceCommonLampOnOffDataListener = onBluetoothDeviceCommonLampOnOffDataListener;
    }

    /**
     * 获取定时开关灯状态
     * @param isOnOrOff 查询开关灯状态
     *                  true：开
     *                  false：关
     * @param onOFFZeroPosition 开关灯定时配置项位置（从0开始）
     */
    public void getLampOnOffData(boolean isOnOrOff, int onOFFZeroPosition) {
        // The first value 2 is the same marker parse requires at index 2 of a 0x05 reply;
        // isOnOrOff becomes 1 or 2 in the on/off coding turnOn and turnOff use, and the position
        // is sent unchanged, so asking for the first off entry sends 2, 2, 0.
        BluetoothDeviceCommandManager.send(
                BluetoothDeviceCommandManager.build(
                        1,
                        2,
                        5,
                        new int[]{
                                2,
                                isOnOrOff ? 1 : 2,
                                onOFFZeroPosition
                        }
                )
        );
    }

    /**
     * 设置冷暖白色变化监听器
     * @param onBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener
     */
    public void setOnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener(OnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener onBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener) {
        sOnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener = onBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener;
    }

    /**
     * 获取冷暖白
     */
    public void getColdAndWarmWhite() {
        // Query with item 3; the INQUIRY 0x03 branch decodes its reply and requires exactly 3
        // bytes.
        BluetoothDeviceCommandManager.send(
                BluetoothDeviceCommandManager.build(
                        1,
                        2,
                        3,
                        new int[]{0}
                )
        );
    }

    /**
     * 设置冷暖白
     * @param coldAndWarmWhite 冷暖白
     */
    public void setColdAndWarmWhite(int coldAndWarmWhite) {
        // Setter with item 3, the same number as the FEEDBACK 0x03 branch that passes a value to
        // the cold/warm listener.
        BluetoothDeviceCommandManager.send(
                BluetoothDeviceCommandManager.build(
                        1,
                        3,
                        3,
                        new int[]{coldAndWarmWhite}
                )
        );
    }

    /**
     * 设置全局UI状态监听器
     * @param onBluetoothDeviceCommonLampGlobalUIChangedListener
     */
    public void setOnBluetoothDeviceCommonLampGlobalUIChangedListener(OnBluetoothDeviceCommonLampGlobalUIChangedListener onBluetoothDeviceCommonLampGlobalUIChangedListener) {
        // Besides 0x04 replies, this listener receives the timeout result of
        // getSupportColdAndWarmWhiteStatus, which is posted through sHandler instead of called
        // directly.
        sOnBluetoothDeviceCommonLampGlobalUIChangedListener = onBluetoothDeviceCommonLampGlobalUIChangedListener;
    }

    /**
     * 获取设置参数对支持冷暖白参数的支持状态
     */
    public void getSupportColdAndWarmWhiteStatus() {
        // Arms the timeout before sending so that a quick reply can clear it; parse sets the flag
        // to false only for a 4-byte 0x04 reply with 1 at index 2 and 1 or 2 at index 3, and only
        // while the global UI listener is set.
        sTimeOutSupportColdAndWarmWhite = true;
        BluetoothDeviceCommandManager.send(
                BluetoothDeviceCommandManager.build(
                        1,
                        2,
                        4,
                        new int[]{1, 0}
                )
        );

        // 500毫秒内未收到反馈则视为不支持冷暖白
        final Timer timer = new Timer();
        // Each call starts its own Timer thread; calls less than 500 ms apart share the one flag,
        // so a reply to either clears it for both timers.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the task ends this Timer's thread once the one-shot check has
                // run.
                timer.cancel();
                // Still true after 500 ms means no valid 0x04 reply cleared it, so the lamp is
                // reported as not supporting cold/warm white.
                if (sTimeOutSupportColdAndWarmWhite) {
                    // TimerTask runs on the Timer's background thread, so the callback is posted
                    // to sHandler, which was created without a Looper argument and so uses the
                    // Looper of the thread that initialized this class.
                    if (sOnBluetoothDeviceCommonLampGlobalUIChangedListener != null)
                        sHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                sOnBluetoothDeviceCommonLampGlobalUIChangedListener.onBluetoothDeviceCommonLampSupportColdAndWarmWhite(
                                        false
                                );
                            }
                        });
                    else
                        sTimeOutSupportColdAndWarmWhite = true;
                }
            }
        }, 500);
    }

    /**
     * Entry point for an incoming payload; parse calls the listeners synchronously on the caller's
     * thread, and only the timeout result goes through sHandler.
     */
    public void setCommand(byte[] paramBytes) {
        parse(paramBytes);
    }

    private void parse(byte[] paramsBytes) {
        // Byte 0 selects the reply kind and byte 1 the item, so the array needs at least two bytes
        // or an ArrayIndexOutOfBoundsException is thrown; kinds and items not listed here are
        // ignored without a log.
        switch (paramsBytes[0]) {
            case CommandType.INQUIRY:
                switch (paramsBytes[1]) {
                    case 0x02:
                        /*
                            查询反馈：开关状态
                         */
                        if (paramsBytes.length == 4) {
                            if (sOnBluetoothDeviceCommonLampStatusChangedListener != null) {
                                // Any byte other than 0x01 counts as off here, while the FEEDBACK
                                // 0x01 branch accepts only 1 or 2; byte 3 is passed on as the
                                // value.
                                boolean isOpen = paramsBytes[2] == 0x01;
                                sOnBluetoothDeviceCommonLampStatusChangedListener.onBluetoothDeviceCommonLampStatusChanged(
                                        BluetoothDeviceCommonLampManager.CommandType.INQUIRY,
                                        isOpen,
                                        paramsBytes[3]
                                );
                            }
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                    case 0x03:
                        /*
                        查询反馈：冷暖白
                         */
                        if (paramsBytes.length == 3) {
                            if (sOnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener != null) {
                                sOnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener.onBluetoothDeviceCommonLampColdAndWarmWhiteChanged(
                                        BluetoothDeviceCommonLampManager.CommandType.INQUIRY,
                                        BluetoothDeviceCommandUtils.convertByteToInt(paramsBytes[2])
                                );
                            }
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                    case 0x04:
                        // With no global UI listener set, the whole reply is skipped, including
                        // clearing the flag, so the flag stays set.
                        if (sOnBluetoothDeviceCommonLampGlobalUIChangedListener != null) {
                            if (paramsBytes.length == 4) {
                                // Only 0x01 at index 2 is handled, the same first value
                                // getSupportColdAndWarmWhiteStatus sends; any other value is
                                // dropped without a log.
                                if (paramsBytes[2] == 0x01) {
                                    if (paramsBytes[3] == 0x01) {
                                        // Clearing the flag before the callback keeps the pending
                                        // 500 ms timer from also reporting unsupported.
                                        sTimeOutSupportColdAndWarmWhite = false;
                                        sOnBluetoothDeviceCommonLampGlobalUIChangedListener.onBluetoothDeviceCommonLampSupportColdAndWarmWhite(
                                                true
                                        );
                                    } else if (paramsBytes[3] == 0x02) {
                                        // An explicit 0x02 answer also clears the flag, so
                                        // unsupported is reported once here and not again by the
                                        // timer.
                                        sTimeOutSupportColdAndWarmWhite = false;
                                        sOnBluetoothDeviceCommonLampGlobalUIChangedListener.onBluetoothDeviceCommonLampSupportColdAndWarmWhite(
                                                false
                                        );
                                    } else
                                        LogManager.d("command","命令无效");
                                }
                            } else
                                LogManager.d("command","命令无效");
                        }
                        break;
                    case 0x05:
                        // Index 2 must be 0x02, the marker getLampOnOffData sends first, and byte
                        // 3 holds the entry count; with 2 entries the array must be 2*10+4 = 24
                        // bytes, and 20 bytes are copied.
                        if (paramsBytes[2] == 0x02) {
                            // 每条定时数据占10字节，前4字节为头部
                            if (paramsBytes[3] * 10 + 4 == paramsBytes.length) {
                                // Copies everything after the 4-byte header, so the buffer length
                                // is always a multiple of 10 when it reaches
                                // convertByteArrayToListLongArray.
                                byte[] sentBuffer = new byte[paramsBytes.length - 4];
                                for (int i = 0; i < sentBuffer.length; i++)
                                    sentBuffer[i] = paramsBytes[i + 4];

                                if (sOnBluetoothDeviceCommonLampOnOffDataListener != null) {
                                    sOnBluetoothDeviceCommonLampOnOffDataListener.OnBluetoothDeviceCommonLampOnOffData(
                                            BluetoothDeviceCommandUtils.convertByteArrayToListLongArray(sentBuffer)
                                    );
                                }
                            } else {
                                LogManager.d("数据命令格式错误！");
                            }
                        }
                        break;
                }
                break;
            // The sub-codes 0x03 and 0x01 handled here are the same item numbers that
            // setColdAndWarmWhite and turnOn or turnOff send.
            case CommandType.FEEDBACK:
                switch (paramsBytes[1]) {
                    case 0x03:
                        if (paramsBytes.length == 3) {
                            if (sOnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener != null) {
                                sOnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener.onBluetoothDeviceCommonLampColdAndWarmWhiteChanged(CommandType.FEEDBACK, BluetoothDeviceCommandUtils.convertByteToInt(paramsBytes[2]));
                            }
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                    case 0x01:
                        // Unlike the other branches, a reply of the wrong length is dropped here
                        // without a log.
                        if (paramsBytes.length == 4) {
                            if (sOnBluetoothDeviceCommonLampStatusChangedListener != null) {
                                // Byte 2 uses the coding 1 for on and 2 for off; any other value
                                // is logged and no callback is made.
                                if (paramsBytes[2] == 0x01)
                                    sOnBluetoothDeviceCommonLampStatusChangedListener.onBluetoothDeviceCommonLampStatusChanged(CommandType.FEEDBACK, true, paramsBytes[3]);
                                else if (paramsBytes[2] == 0x02)
                                    sOnBluetoothDeviceCommonLampStatusChangedListener.onBluetoothDeviceCommonLampStatusChanged(CommandType.FEEDBACK, false, paramsBytes[3]);
                                else
                                    LogManager.d("lampdev", "无效命令");
                            }
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Receives the list that convertByteArrayToListLongArray builds from the payload of a valid
     * 0x05 query reply.
     */
    public static interface OnBluetoothDeviceCommonLampOnOffDataListener {
        void OnBluetoothDeviceCommonLampOnOffData(List<long[]> result);
    }

    /**
     * commandType is INQUIRY for a query reply or FEEDBACK for a setter reply; percentage is the
     * third reply byte after convertByteToInt.
     */
    public static interface OnBluetoothDeviceCommonLampColdAndWarmWhiteChangedListener {
        void onBluetoothDeviceCommonLampColdAndWarmWhiteChanged(int commandType, int percentage);
    }

    /**
     * power is the decoded on/off state and percentage the fourth reply byte; commandType tells
     * query replies apart from setter feedback.
     */
    public static interface OnBluetoothDeviceCommonLampStatusChangedListener {
        void onBluetoothDeviceCommonLampStatusChanged(int commandType, boolean power, int percentage);
    }

    /**
     * Called with true only from a 0x04 reply, and with false either from a 0x04 reply or from the
     * 500 ms timeout through sHandler.
     */
    public static interface OnBluetoothDeviceCommonLampGlobalUIChangedListener {
        /**
         * 冷暖白
         * @param isSupport 是否支持冷暖白
         */
        void onBluetoothDeviceCommonLampSupportColdAndWarmWhite(boolean isSupport);
    }
}
