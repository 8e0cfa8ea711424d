/*
 * Turns outgoing OBD requests into framed commands, and turns incoming reply bytes into listener
 * callbacks, all through one shared instance. Each request method passes the leading code 0x09, an
 * operation byte (0x02 for reads, 0x03 for settings, 0x05 for custom), a sub-command byte and its
 * parameters to BluetoothDeviceCommandManager.build, then sends the result. Replies enter through
 * setCommand. There, parse switches on the first byte (0x02 read, 0x04 setting, 0x05 custom) and
 * then on the second byte. Real-time, behavior and fault payloads go to helpers that check lengths
 * and decode fields. Listeners live in static fields, one per kind, and a reply whose listener is
 * unset produces no callback.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import android.util.Log;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceOBDBehaviorEntity;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceOBDFaultEntity;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceOBDManager {

    /**
     * Date pattern passed to Time2LongString together with the strings from getTimeString. Its six
     * dash-separated fields line up with the six time bytes that each record carries.
     */
    private final String DATETYPE = "yyyy-MM-dd-HH-mm-ss";

    /**
     * Named state values. The activation and ignition callbacks receive the raw reply byte as an
     * int, and nothing here maps or checks it against these constants.
     */
    public static final class OBDState {
        public static final int ACTIVATED = 0x01;
        public static final int UNKNOW = 0x02;
        public static final int UNIGNITION = 0x03;
        public static final int UNCONNECTED = 0x04;
    }

    /**
     * START and STOP equal the 0x01 and 0x02 that setInfoRealTime sends for open and closed. The
     * operateState reported in a status reply is passed through raw.
     */
    public static final class OperateState {
        public static final int START = 0x01;
        public static final int STOP = 0x02;
    }

    /**
     * Codes 1 to 7 are accepted by setInfoRealTime and getInfoCurrentData. ALL requests every
     * value at once. The other six give the order of the six floats in a full 15-byte reply, and
     * select the scaling that handleRealCommand applies to a single value.
     */
    public static final class RealTimeDataType {
        public static final int ALL = 0x01;
        public static final int MAF = 0x02;
        public static final int VOL = 0x03;
        public static final int ECT = 0x04;
        public static final int SPD = 0x05;
        public static final int RPM = 0x06;
        public static final int IAT = 0x07;
    }

    /**
     * Created eagerly when the class loads, and getInstance returns this object.
     */
    private static BluetoothDeviceOBDManager sBluetoothDeviceOBDManager = new BluetoothDeviceOBDManager();

    /**
     * Both lists are allocated once and reused: each batch reply clears and refills the same list
     * object.
     */
    private BluetoothDeviceOBDManager() {
        mObdBehaviorEntities = new ArrayList<>();
        mObdFaultEntities = new ArrayList<>();
    }

    public static BluetoothDeviceOBDManager getInstance() {
        if (sBluetoothDeviceOBDManager == null) {
            sBluetoothDeviceOBDManager = new BluetoothDeviceOBDManager();
        }
        return sBluetoothDeviceOBDManager;
    }

    //----------------------------------------------------------------------------------------------
    public interface OnBluetoothDeviceOBDRealTimeInfoListener {
        void onBluetoothDeviceOBDRealTimeInfo(int dataType, float[] array);

        void onBluetoothDeviceOBDRealTimeStatus(int operateState, int realDataType, boolean finish);
    }

    /**
     * Listener fields are static, so each setter replaces the single listener of that kind, and
     * passing null turns those callbacks off.
     */
    private static OnBluetoothDeviceOBDRealTimeInfoListener sOnBluetoothDeviceOBDRealTimeInfoListener;

    public void setOnbluetoothDeviceOBDRealTimeInfoListener(OnBluetoothDeviceOBDRealTimeInfoListener listener) {
        sOnBluetoothDeviceOBDRealTimeInfoListener = listener;
    }

    //----------------------------------------------------------------------------------------------
    public interface OnBluetoothDeviceOBDFaultInfoListener {

        void onBluetoothDeviceOBDFaultInfo(int size, List<BluetoothDeviceOBDFaultEntity> faultLists);

        void onBluetoothDeviceOBDFaultInfo(String date, String faultCode);
    }

    private static OnBluetoothDeviceOBDFaultInfoListener sOnBluetoothDeviceOBDFaultInfoListener;

    public void setOnbluetoothDeviceOBDFaultInfoListener(OnBluetoothDeviceOBDFaultInfoListener listener) {
        sOnBluetoothDeviceOBDFaultInfoListener = listener;
    }

    //----------------------------------------------------------------------------------------------
    public interface OnBluetoothDeviceOBDBehaviorInfoListener {
        void onBluetoothDeviceOBDBehaviorInfo(int size, List<BluetoothDeviceOBDBehaviorEntity> behaviorLists);

        void onBluetoothDeviceOBDBehaviorInfo(String date, int throttle, int score);
    }

    private static OnBluetoothDeviceOBDBehaviorInfoListener sOnBluetoothDeviceOBDBehaviorInfoListener;

    public void setOnbluetoothDeviceOBDBehaviorInfoListener(OnBluetoothDeviceOBDBehaviorInfoListener listener) {
        sOnBluetoothDeviceOBDBehaviorInfoListener = listener;
    }

    //----------------------------------------------------------------------------------------------
    public interface OnBluetoothDeviceOBDActivateInfoListener {
        void onBluetoothDeviceOBDActivateInfo(int state);
    }

    private static OnBluetoothDeviceOBDActivateInfoListener sOnBluetoothDeviceOBDActivateInfoListener;

    public void setOnBluetoothDeviceOBDActivateInfoListener(OnBluetoothDeviceOBDActivateInfoListener listener) {
        sOnBluetoothDeviceOBDActivateInfoListener = listener;
    }

    //----------------------------------------------------------------------------------------------
    public interface OnBluetoothDeviceOBDIgnitionInfoListener {
        void onBluetoothDeviceOBDIgnitionInfo(int state);
    }

    private static OnBluetoothDeviceOBDIgnitionInfoListener sOnBluetoothDeviceOBDIgnitionInfoListener;

    public void setOnBluetoothDeviceOBDIgnitionInfoListener(OnBluetoothDeviceOBDIgnitionInfoListener listener) {
        sOnBluetoothDeviceOBDIgnitionInfoListener = listener;
    }

    //----------------------------------------------------------------------------------------------
    public interface OnBluetoothDeviceOBDReceiveCustomCommandListener {
        void onBluetoothDeviceOBDReceiveCustomCommand(byte[] customCommand);
    }

    private static OnBluetoothDeviceOBDReceiveCustomCommandListener sObdReceiveCustomCommandListener;

    public void setOnBluetoothDeviceOBDReceiveCustomCommandListener(OnBluetoothDeviceOBDReceiveCustomCommandListener listener) {
        sObdReceiveCustomCommandListener = listener;
    }

    //----------------------------------------------------------------------------------------------
    // send command

    public void setCustomCommand(final int[] command) {
        // The caller's ints go out as the parameters of sub-command 0x01 under operation 0x05.
        // Replies that start with 0x05 are handed back whole to the custom command listener.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x09, 0x05, 0x01, command));
    }

    // 查询点火状态
    public void getInfoCurrentIgnition() {
        // Read request with no parameters. The reply, starting 0x02 0x08, reaches the ignition
        // listener with its third byte.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x09, 0x02, 0x08, new int[]{}));
    }

    // OBD激活切换
    public void activateOBDDevice() {
        // Setting request with sub-command 0x01. parse reports a three-byte setting reply for 0x01
        // to the activation listener.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x09, 0x03, 0x01, new int[]{}));
    }

    // 查询OBD激活状态
    public void getInfoActivate() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x09, 0x02, 0x01, new int[]{}));
    }

    // 实时数据 设置和关闭
    public void setInfoRealTime(final boolean open, final int dataType) {
        // Only codes 1 to 7 are sent; any other value is logged and nothing goes out. The first
        // parameter is 0x01 to start and 0x02 to stop, so setInfoRealTime(true,
        // RealTimeDataType.RPM) sends the parameters {0x01, 0x06}.
        if ((dataType > 0) && (dataType < 8)) {
            BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x09, 0x03, 0x02, new int[]{(open) ? 0x01 : 0x02, dataType}));
        } else {
            Log.d("command", "命令无效");
        }
    }

    // 查询当前实时数据
    public void getInfoCurrentData(int dataType) {
        // Same range check as setInfoRealTime. The reply comes back as a read reply with
        // sub-command 0x04 and is decoded by handleRealCommand.
        if ((dataType > 0) && (dataType < 8)) {
            BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x09, 0x02, 0x04, new int[]{dataType}));
        } else {
            Log.d("command", "命令无效");
        }
    }

    // 行为数据 读取和关闭
    public void getInfoBehavior(boolean open, int dataType) {
        // No range check is made on dataType here; it is sent as given, after the 0x01 open or
        // 0x02 close flag.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x09, 0x02, 0x05, new int[]{(open) ? 0x01 : 0x02, dataType}));
    }

    // 故障码 读取
    public void getInfoFault(boolean open, int dataType) {
        // Same layout as getInfoBehavior but under sub-command 0x07; the replies go to
        // handleFaultCommand.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(0x09, 0x02, 0x07, new int[]{(open) ? 0x01 : 0x02, dataType}));
    }

    //----------------------------------------------------------------------------------------------
    // parse data

    public void setCommand(final byte[] data) {
        // Entry point for raw reply bytes. The first byte is read as the operation and the second
        // as the sub-command.
        parse(data);
    }

    private void parse(final byte[] data) {
        // Null or empty input is rejected before data[0] is read. Each branch below checks its own
        // length before reading further bytes.
        if ((data == null) || (data.length < 1)) {
            Log.d("command", "命令无效");
            return;
        }
        switch (data[0]) {
            //--------------------------------------------------------------------------------------
            // read
            case 0x02:
                // A read reply needs a sub-command byte. Unknown sub-commands fall through with no
                // callback and no log.
                if (data.length < 2) {
                    Log.d("command", "命令无效");
                    break;
                }
                switch (data[1]) {
                    case 0x01:
                        // The third byte is the activation state. A reply of exactly two bytes is
                        // ignored without a log.
                        if ((sOnBluetoothDeviceOBDActivateInfoListener != null) && (data.length > 2)) {
                            sOnBluetoothDeviceOBDActivateInfoListener.onBluetoothDeviceOBDActivateInfo(data[2]);
                        }
                        break;

                    case 0x05:
                        handleBehaviorCommand(data);
                        break;

                    case 0x07:
                        handleFaultCommand(data);
                        break;

                    case 0x04:
                        handleRealCommand(data);
                        break;

                    case 0x08:
                        if ((sOnBluetoothDeviceOBDIgnitionInfoListener != null) && (data.length > 2)) {
                            sOnBluetoothDeviceOBDIgnitionInfoListener.onBluetoothDeviceOBDIgnitionInfo(data[2]);
                        }
                        break;
                }
                break;

            //--------------------------------------------------------------------------------------
            // setting
            case 0x04:
                // Setting replies use 0x03 for real-time data and 0x02 for the start or stop
                // status, whereas read replies carry real-time data under 0x04.
                if (data.length < 2) {
                    Log.d("command", "命令无效");
                    break;
                }
                switch (data[1]) {
                    case 0x01:
                        // Unlike the read branch, a setting reply for activation must be exactly
                        // three bytes long.
                        if (data.length == 3) {
                            if (sOnBluetoothDeviceOBDActivateInfoListener == null) {
                                break;
                            }
                            sOnBluetoothDeviceOBDActivateInfoListener.onBluetoothDeviceOBDActivateInfo(data[2]);
                        } else {
                            Log.d("command", "命令无效");
                        }
                        break;
                    case 0x05:
                        handleBehaviorCommand(data);
                        break;

                    case 0x07:
                        handleFaultCommand(data);
                        break;

                    case 0x03:
                        handleRealCommand(data);
                        break;

                    case 0x02:
                        if (data.length == 5) {
                            if (sOnBluetoothDeviceOBDRealTimeInfoListener == null) {
                                break;
                            }
                            // The status bytes are operate state, data type and a finish flag;
                            // only 0x01 in the flag counts as finished.
                            sOnBluetoothDeviceOBDRealTimeInfoListener.onBluetoothDeviceOBDRealTimeStatus(data[2], data[3], data[4] == 0x01);
                        } else {
                            Log.d("command", "命令无效");
                        }
                        break;

                    case 0x08:
                        if ((sOnBluetoothDeviceOBDIgnitionInfoListener != null) && (data.length > 2)) {
                            sOnBluetoothDeviceOBDIgnitionInfoListener.onBluetoothDeviceOBDIgnitionInfo(data[2]);
                        }
                        break;
                }
                break;

            // The whole array, including the leading 0x05, is passed on without any length check.
            case 0x05:
                if (sObdReceiveCustomCommandListener != null) {
                    sObdReceiveCustomCommandListener.onBluetoothDeviceOBDReceiveCustomCommand(data);
                }
                break;
        }
    }

    private void handleRealCommand(final byte[] data) {
        // Five bytes is the shortest reply: operation, sub-command, data type and one two-byte
        // value.
        if (data.length < 5) {
            Log.d("command", "命令无效");
            return;
        }
        // A full reply holds six two-byte values after the type byte, in order from MAF to IAT, so
        // its length is 3 + 6 × 2 = 15. The first two values are divided by 100, and the third and
        // sixth are lowered by 50, the same per-type scaling the single-value branch uses. A type
        // byte of 0x01 with any other length falls to the else branch and is reported as one
        // unscaled value under type 1.
        if ((data[2] == 0x01) && (data.length == 15)) {
            if (sOnBluetoothDeviceOBDRealTimeInfoListener != null) {
                sOnBluetoothDeviceOBDRealTimeInfoListener.onBluetoothDeviceOBDRealTimeInfo(data[2],
                        new float[]{
                                BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{data[3], data[4]}) / 100.0f,
                                BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{data[5], data[6]}) / 100.0f,
                                BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{data[7], data[8]}) - 50.0f,
                                BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{data[9], data[10]}),
                                BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{data[11], data[12]}),
                                BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{data[13], data[14]}) - 50.0f
                        });

            }
        } else {
            // a 5-byte reply for a single data type is reported here
            if (sOnBluetoothDeviceOBDRealTimeInfoListener != null) {
                // Scaling by type: a decoded 1250 for type 0x02 or 0x03 becomes 12.5, a decoded 90
                // for type 0x04 or 0x07 becomes 40.0, and other types are passed unscaled. Bytes
                // after the fifth are ignored.
                switch (data[2]) {
                    case 0x02:
                    case 0x03:
                        sOnBluetoothDeviceOBDRealTimeInfoListener.onBluetoothDeviceOBDRealTimeInfo(data[2],
                                new float[]{BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{data[3], data[4]}) / 100.0f});
                        break;

                    case 0x04:
                    case 0x07:
                        sOnBluetoothDeviceOBDRealTimeInfoListener.onBluetoothDeviceOBDRealTimeInfo(data[2],
                                new float[]{BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{data[3], data[4]}) - 50.0f});
                        break;

                    default:
                        sOnBluetoothDeviceOBDRealTimeInfoListener.onBluetoothDeviceOBDRealTimeInfo(data[2],
                                new float[]{BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{data[3], data[4]})});
                        break;
                }
            }
        }
    }

    /**
     * Builds the time text by prefixing "20" to the first byte and appending each following byte
     * after a dash, in signed decimal with no zero padding. A byte of 5 gives "5" rather than
     * "05", and a byte above 0x7F gives a negative number. With len 6 the string has six fields,
     * matching DATETYPE.
     */
    private String getTimeString(byte[] data, int start, int len) {
        StringBuffer sb = new StringBuffer();
        sb.append("20");
        sb.append(data[start]);
        for (int i = start + 1; i < (start + len); i++) {
            sb.append("-");
            sb.append(data[i]);
        }
        return sb.toString();
    }

    /**
     * Holds the last record built in a batch. The list below is the one object passed to the
     * listener on every batch reply, so its contents change when the next batch arrives.
     */
    private BluetoothDeviceOBDBehaviorEntity mObdBehaviorEntity;
    private List<BluetoothDeviceOBDBehaviorEntity> mObdBehaviorEntities;

    private void handleBehaviorCommand(final byte[] data) {
        // An 11-byte reply is one record: six time bytes from index 2, a throttle byte at 8 and a
        // two-byte score at 9 and 10.
        if (data.length == 11) {
            if (sOnBluetoothDeviceOBDBehaviorInfoListener != null) {
                sOnBluetoothDeviceOBDBehaviorInfoListener.onBluetoothDeviceOBDBehaviorInfo(
                        BluetoothDeviceCommandUtils.Time2LongString(getTimeString(data, 2, 6), DATETYPE),
                        BluetoothDeviceCommandUtils.convertByteToInt(data[8]),
                        BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{data[9], data[10]}));
            }
        } else if ((data.length % 9) == 0x03) {
            // A batch is a three-byte header, whose third byte is the count, followed by nine-byte
            // records. Two records give a length of 3 + 2 × 9 = 21; 21 % 9 = 3 and 21 / 9 = 2, so
            // the count check passes. A three-byte reply with a count of 0 yields an empty list. A
            // count byte above 127 is negative and never matches.
            int size = data[2];

            if ((data.length / 9) == size) {

                mObdBehaviorEntities.clear();
                // Record i starts at index 9i − 6: time bytes 9i − 6 to 9i − 1, throttle at 9i,
                // and score at 9i + 1 and 9i + 2. For i = 2 these are indices 12 to 17, 18, and 19
                // to 20.
                for (int i = 1; i <= size; i++) {
                    mObdBehaviorEntity = new BluetoothDeviceOBDBehaviorEntity(
                            BluetoothDeviceCommandUtils.Time2LongString(getTimeString(data, 3 + 9 * (i - 1), 6), DATETYPE),
                            BluetoothDeviceCommandUtils.convertByteToInt(data[9 * i]),
                            BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{data[9 * i + 1], data[9 * i + 2]})
                    );
                    mObdBehaviorEntities.add(mObdBehaviorEntity);
                }

                // The list is built even when no behavior listener is set; only the callback is
                // skipped.
                if (sOnBluetoothDeviceOBDBehaviorInfoListener != null) {
                    sOnBluetoothDeviceOBDBehaviorInfoListener.onBluetoothDeviceOBDBehaviorInfo(size, mObdBehaviorEntities);
                }
            } else {
                Log.d("command", "命令无效");
            }
        } else {
            Log.d("command", "命令无效");
        }
    }

    /**
     * As with behavior records, one list object is cleared and refilled for each fault batch.
     */
    private BluetoothDeviceOBDFaultEntity mObdFaultEntity;
    private List<BluetoothDeviceOBDFaultEntity> mObdFaultEntities;

    private void handleFaultCommand(final byte[] data) {
        // A 10-byte reply is one fault: six time bytes from index 2, and two code bytes at 8 and 9
        // converted by bytes2HexString.
        if (data.length == 10) {
            if (sOnBluetoothDeviceOBDFaultInfoListener != null) {
                sOnBluetoothDeviceOBDFaultInfoListener.onBluetoothDeviceOBDFaultInfo(
                        BluetoothDeviceCommandUtils.Time2LongString(getTimeString(data, 2, 6), DATETYPE),
                        BluetoothDeviceCommandUtils.bytes2HexString(new byte[]{data[8], data[9]}));
            }
        } else if ((data.length % 8) == 0x03) {
            // Without a fault listener the batch is neither parsed nor checked, so a bad count is
            // not logged in that case.
            if (sOnBluetoothDeviceOBDFaultInfoListener != null) {
                // Fault batches use eight-byte records after the three-byte header. Two faults
                // give 3 + 2 × 8 = 19 bytes; 19 % 8 = 3 and 19 / 8 = 2. Record i has time bytes 8i
                // − 5 to 8i and code bytes 8i + 1 and 8i + 2, so the second fault reads indices 11
                // to 16, then 17 and 18.
                int size = data[2];

                if ((data.length / 8) == size) {

                    mObdFaultEntities.clear();
                    for (int i = 1; i <= size; i++) {
                        mObdFaultEntity = new BluetoothDeviceOBDFaultEntity(
                                BluetoothDeviceCommandUtils.Time2LongString(getTimeString(data, 3 + 8 * (i - 1), 6), DATETYPE),
                                BluetoothDeviceCommandUtils.bytes2HexString(new byte[]{data[8 * i + 1], data[8 * i + 2]}));
                        mObdFaultEntities.add(mObdFaultEntity);
                    }
                    sOnBluetoothDeviceOBDFaultInfoListener.onBluetoothDeviceOBDFaultInfo(size, mObdFaultEntities);
                } else {
                    Log.d("command", "命令无效");
                }
            }
        } else {
            Log.d("command", "命令无效");
        }
    }
}
