/*
 * Builds lamp control commands and sends them through BluetoothDeviceCommandManager, and decodes
 * the lamp's reply frames into listener callbacks, all through one shared instance. Outbound, each
 * public method packs its arguments into an int or byte payload, passes it to
 * BluetoothDeviceCommandManager.build with a command code, and sends the result. Inbound, received
 * frames enter through setCommand and parse, which switches on bytes[0] (inquiry or feedback) and
 * then on bytes[1] (command code), and calls whichever static listener is registered for that
 * code. Some calls are linked through shared state: getSupportFunction arms a 2000 ms timeout that
 * a code-20 reply cancels, getStatus keeps asking for brightness support until a code-13 reply
 * sets isGetFunction, and group node info is gathered across several code-15 replies before its
 * listener fires.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import android.os.Handler;
import android.util.SparseArray;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceGroupSubInfoEntity;
import com.ifeegoo.lib.toolbox.log.LogManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public final class BluetoothDeviceColorLampManager {

    private static final int TYPE_CANCELGROUP = 0;
    private static final int TYPE_MAINGROUP = 1;
    private static final int TYPE_MAINSUBGROUPT = 3;
    private static final int TYPE_SUBGROUP = 2;

    /**
     * Created eagerly when the class is initialized, so getInstance normally returns this object
     * and its null branch runs only if the field is null at that point.
     */
    private static BluetoothDeviceColorLampManager sBluetoothDeviceCommonLampManager = new BluetoothDeviceColorLampManager();

    /**
     * Each listener is held in a static field, and a later setter or query call replaces the
     * earlier listener. parse checks a listener for null before calling it, so a reply that
     * arrives while its listener is null is dropped or only logged.
     */
    private static OnBluetoothDeviceColorLampStatusChangedListener sOnBluetoothDeviceColorLampStatusChangedListener;

    private static OnBluetoothDeviceColorLampStatusLightOnListener sOnBluetoothDeviceColorLampStatusLightOnListener;

    private static OnBluetoothDeviceColorLampSupportFunctionListener sOnBluetoothDeviceColorLampSupportFunctionListener;

    private static OnBluetoothDeviceColorLampNightEffectListener sOnBluetoothDeviceColorLampNightEffectListener;

    private static OnBluetoothDeviceColorLampAlarmWithLightChangedListener sOnBluetoothDeviceColorLampAlarmWithLightChangedListener;

    private static OnBluetoothDeviceColorLampAutoChangedListener sOnBluetoothDeviceAutoChangedListener;

    private static OnBluetoothDeviceColorLampAutoInquiryListener sOnBluetoothDeviceColorLampAutoInquiryListener;

    private static OnBluetoothDeviceColorLampSensorChangedListener sOnBluetoothDeviceColorLampSensorChangedListener;

    private static OnBluetoothDeviceColorLampRingingAlarmIndexListener sOnBluetoothDeviceColorLampRingingAlarmIndexListener;

    private static OnBluetoothDeviceColorLampGroupControlInfoListener sOnBluetoothDeviceColorLampGroupInfoListener;

    private static OnBluetoothDeviceColorLampGroupChildInfoListener sOnBluetoothDeviceColorLampGroupChildInfoListener;

    private static OnBluetoothDeviceColorLampGroupSub24GInfoListener sBluetoothDeviceColorLampGroupSub24GInfoListener;

    /**
     * Parallel lists filled in the constructor: index i of mColors is the reported colour to look
     * for, and index i of mColorsCalibration is the colour passed to the status listener in its
     * place when calibration is on.
     */
    private List<int[]> mColors = new ArrayList<>();
    private List<int[]> mColorsCalibration = new ArrayList<>();

    /**
     * Holds the function numbers from the latest code-20 reply. getSupportFunction clears it, and
     * the same list object is handed to the listener, so a listener that keeps the reference sees
     * it emptied by the next query.
     */
    private List<Integer> mFunctionSupport = new ArrayList<>();
    /**
     * Stays false until parse handles a code-13 reply. While it is false, every getStatus call
     * also sends the brightness-support query.
     */
    private boolean isGetFunction;
    /**
     * The handler and runnable of the pending support-function timeout. parse uses them in case 20
     * to cancel the timeout once a valid reply arrives.
     */
    private Handler mSupportTimeoutHandler;
    private Runnable mSupportTimeoutRunnable;

    /**
     * Default true. When false, parse skips the colour lookup and reports raw RGB bytes unchanged.
     */
    private static boolean sIsColorCalibration = true;

    /**
     * Rebuilt from mTempMap once seven distinct nodes are held, then passed to the child-info
     * listener.
     */
    private List<BluetoothDeviceGroupSubInfoEntity> mGroupSubInfoEntities;//灯控节点
    /**
     * Collects group node entities keyed by node number while code-15 replies arrive one node at a
     * time.
     */
    private SparseArray<BluetoothDeviceGroupSubInfoEntity> mTempMap = new SparseArray<>();

    /**
     * Both lists are filled in COLOR_1 to COLOR_18 order so that the same index in each refers to
     * the same colour pair. Reordering one list without the other would break the substitution in
     * parse.
     */
    private BluetoothDeviceColorLampManager() {
        mColors.add(Color.COLOR_1);
        mColors.add(Color.COLOR_2);
        mColors.add(Color.COLOR_3);
        mColors.add(Color.COLOR_4);
        mColors.add(Color.COLOR_5);
        mColors.add(Color.COLOR_6);
        mColors.add(Color.COLOR_7);
        mColors.add(Color.COLOR_8);
        mColors.add(Color.COLOR_9);
        mColors.add(Color.COLOR_10);
        mColors.add(Color.COLOR_11);
        mColors.add(Color.COLOR_12);
        mColors.add(Color.COLOR_13);
        mColors.add(Color.COLOR_14);
        mColors.add(Color.COLOR_15);
        mColors.add(Color.COLOR_16);
        mColors.add(Color.COLOR_17);
        mColors.add(Color.COLOR_18);

        mColorsCalibration.add(ColorCalibration.COLOR_1);
        mColorsCalibration.add(ColorCalibration.COLOR_2);
        mColorsCalibration.add(ColorCalibration.COLOR_3);
        mColorsCalibration.add(ColorCalibration.COLOR_4);
        mColorsCalibration.add(ColorCalibration.COLOR_5);
        mColorsCalibration.add(ColorCalibration.COLOR_6);
        mColorsCalibration.add(ColorCalibration.COLOR_7);
        mColorsCalibration.add(ColorCalibration.COLOR_8);
        mColorsCalibration.add(ColorCalibration.COLOR_9);
        mColorsCalibration.add(ColorCalibration.COLOR_10);
        mColorsCalibration.add(ColorCalibration.COLOR_11);
        mColorsCalibration.add(ColorCalibration.COLOR_12);
        mColorsCalibration.add(ColorCalibration.COLOR_13);
        mColorsCalibration.add(ColorCalibration.COLOR_14);
        mColorsCalibration.add(ColorCalibration.COLOR_15);
        mColorsCalibration.add(ColorCalibration.COLOR_16);
        mColorsCalibration.add(ColorCalibration.COLOR_17);
        mColorsCalibration.add(ColorCalibration.COLOR_18);
        mGroupSubInfoEntities = new ArrayList<>();
    }

    /**
     * Returns the single shared instance. All listener fields and the calibration flag are static,
     * so they are shared no matter which reference is used.
     */
    public static BluetoothDeviceColorLampManager getInstance() {
        if (sBluetoothDeviceCommonLampManager == null) {
            sBluetoothDeviceCommonLampManager = new BluetoothDeviceColorLampManager();
        }
        return sBluetoothDeviceCommonLampManager;
    }

    /**
     * Registers the listener used by the status replies in parse (inquiry codes 2 and 3, feedback
     * codes 1 and 2).
     */
    public void setOnBluetoothDeviceColorLampStatusChangedListener(OnBluetoothDeviceColorLampStatusChangedListener onBluetoothDeviceColorLampStatusChangedListener){
        sOnBluetoothDeviceColorLampStatusChangedListener = onBluetoothDeviceColorLampStatusChangedListener;
    }

    /**
     * Registers the listener that handleCommand calls for code-11 replies, which report which
     * light-on mode is active.
     */
    public void setOnBluetoothDeviceColorLampStatusLightOnListener(OnBluetoothDeviceColorLampStatusLightOnListener onBluetoothDeviceColorLampStatusLightOnListener){
        sOnBluetoothDeviceColorLampStatusLightOnListener = onBluetoothDeviceColorLampStatusLightOnListener;
    }

    //查询灯功能支持
    public void getSupportFunction(OnBluetoothDeviceColorLampSupportFunctionListener onBluetoothDeviceColorLampSupportFunctionListener){
        // Clearing before the query keeps results from an earlier reply out of the list passed
        // with this query's reply.
        mFunctionSupport.clear();
        sOnBluetoothDeviceColorLampSupportFunctionListener = onBluetoothDeviceColorLampSupportFunctionListener;
        int[] value = {};
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 2, 20,
                value));
        // new Handler() binds to the calling thread's Looper, so call this from a thread that has
        // one, such as the main thread. The runnable fires 2000 ms after the call unless a case-20
        // reply is parsed first or a later call replaces it. It reads the static listener field
        // when it fires.
        if (mSupportTimeoutHandler != null) {
            mSupportTimeoutHandler.removeCallbacks(mSupportTimeoutRunnable);
        }
        mSupportTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (sOnBluetoothDeviceColorLampSupportFunctionListener != null) {
                    sOnBluetoothDeviceColorLampSupportFunctionListener.onBluetoothDeviceColorLampTimeOut();
                }
            }
        };
        mSupportTimeoutHandler = new Handler();
        mSupportTimeoutHandler.postDelayed(mSupportTimeoutRunnable, 2000);

    }

    /**
     * Static result of the brightness-support query. It is false until a code-13 reply with
     * bytes[2] == 1 arrives.
     */
    private static boolean sIsSupportBrightnessValue;

    /**
     * Resets the flag to false before sending query code 13, so isSupportBrightness reports false
     * until the reply sets it again.
     */
    private void getIsSupportBrightness() {
        sIsSupportBrightnessValue = false;
        int[] value = {};
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 2, 13,
                value));
    }

    /**
     * Returns only what the last parsed code-13 reply reported. Because the query is sent
     * asynchronously, calling this straight after getStatus can still return the earlier value.
     */
    public boolean isSupportBrightness() {
        return sIsSupportBrightnessValue;
    }

    //==================================start 组灯=============================================
    public void setSubRF433ColorLampPaired(){
        int[] value = {};
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 21,
               value));
    }

    /**
     * A null or empty name sends nothing. Otherwise the payload is function type
     * GROUP_DESTRIBUTION, the node number, 0x00, and then the UTF-8 bytes of the name. Every Java
     * platform supports UTF-8, so the catch branch is not expected to run.
     */
    public void addGroupSubColorLampRF433(int color_sub_no, String name) {
        if (name != null && name.length() > 0) {
            try {
                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 15,
                        GroupFunctionType.GROUP_DESTRIBUTION, color_sub_no, 0x00, name.getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lays out a 24G group frame: bytes 0 to 5 come from the hex MAC parts, byte 6 is power, and
     * the name's bytes start at offset 7 in the platform default charset. Example: macs
     * {"0A","1B","2C","3D","4E","5F"}, power 3 and name "ab" give 9 bytes: 0x0A, 0x1B, 0x2C, 0x3D,
     * 0x4E, 0x5F, 3, 'a', 'b'. name must not be null, and each MAC part must parse as hex, or
     * parseInt throws NumberFormatException.
     */
    private byte[] getGroup24GByte(String[] macs, int power, String name) {
        int offset = 7;
        int deviceName = name.getBytes().length;
        byte[] sendByte = new byte[deviceName + offset];
        for (int i = 0; i < macs.length; i++) {
            sendByte[i] = (byte) Integer.parseInt(macs[i], 16);
        }
        // Power is cast to a byte, so only its low eight bits are kept.
        sendByte[6] = (byte) power;
        System.arraycopy(name.getBytes(), 0, sendByte, offset, deviceName);
        return sendByte;
    }

    /**
     * Uses set code 15, the same code as the group functions below, but with a single value
     * instead of the three-value function-type layout.
     */
    public void setCancelSubColorLamp(int subdevice_no) {
        int[] value = {subdevice_no};
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 15,
                value));
    }


    /**
     * 删除组节点RF433灯
     *
     * @param group_sub_no 灯编号
     */
    public void deleteGroupSubColorLampRF433(int group_sub_no) {
        // Payload layout for code 15 is {function type, node number, 0x00}. The delete-all and
        // reset forms pass 0x00 as the node number.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 15,
                new int[]{GroupFunctionType.GROUP_DELETE, group_sub_no, 0x00}));
    }

    /**
     * 删除所有组节点RF433灯
     */
    public void deleteAllGroupSubColorLampRF433() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 15,
                new int[]{GroupFunctionType.GROUP_DELETE_ALL, 0x00, 0x00}));
    }

    /**
     * 重置组节点RF433灯
     */
    public void resetAllGroupSubColorLampsRF433() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 15,
                new int[]{GroupFunctionType.GROUP_RESET, 0x00, 0x00}));
    }

    /**
     * 修改组节点RF433灯信息
     */
    public void updateGroupSubColorLampRF433(int group_sub_no, int brightness, String name) {
        // name must not be null, because getBytes is called on it. The brightness value takes the
        // third slot, where the other code-15 forms send 0x00.
        try {
            BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 15,
                    GroupFunctionType.GROUP_UPDATE, group_sub_no, brightness, name.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前组控灯信息
     */
    public void getGroupControlColorLampRF433CurrentInfo(OnBluetoothDeviceColorLampGroupControlInfoListener onBluetoothDeviceColorLampGroupInfoListener) {
        // Stores the listener that parse calls in inquiry case 16, then sends query code 16.
        sOnBluetoothDeviceColorLampGroupInfoListener = onBluetoothDeviceColorLampGroupInfoListener;
        int[] value = {};
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 2, 16,
               value));
    }

    /**
     * 获取组节点信息
     */
    public void getGroupSubColorLampRF433CurrentInfo(OnBluetoothDeviceColorLampGroupChildInfoListener onBluetoothDeviceColorLampGroupInfoListener) {
        sOnBluetoothDeviceColorLampGroupChildInfoListener = onBluetoothDeviceColorLampGroupInfoListener;
        // The list and map are emptied before the query, because parse fires the child-info
        // listener only when the map reaches seven distinct nodes. Entries left from an earlier
        // query would count toward that seven.
        mGroupSubInfoEntities.clear();
        mTempMap.clear();
        int[] value = {};
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 2, 15,
                 value));
    }

    /**
     * 主机选择
     */
    public void setGroupMainColorLampRF433() {
        // Code 16 with the single value 1. The sub and main-plus-sub forms below send three
        // values: type, 0x00 and a lamp bitmask.
        int main_type = 1;//主机
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 16,
                new int[]{main_type}));
    }

    /**
     * 子机选择，其参数将是选中的灯
     */
    public void setGroupSubColorLampRF433(int[] selectLamps) {
        // selectLamps is turned into a bitmask with one bit per lamp number from 1 to 8. Example:
        // {2, 5} gives mask 18 and payload {2, 0x00, 18}.
        int value = getColorLampChildsCountRF433(selectLamps);
        int sub_type = 2;//子机
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 16,
                new int[]{sub_type, 0x00, value}));
    }

    /**
     * 主机与子机选择，其参数将是选中的灯
     */
    public void setGroupMainSubColorLampRF433(int[] selectLamps) {
        int value = getColorLampChildsCountRF433(selectLamps);
        int main_sub_type = 3;//主机和子机
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 16,
                new int[]{main_sub_type, 0x00, value}));
    }

    /**
     * Adds 2^(n-1) for each n from 1 to 8, so lamp 1 is bit 0 and lamp 8 is bit 7. Values outside
     * 1..8 are skipped. Example: {1, 3, 9} gives 1 + 4 = 5. A number listed twice is added twice,
     * so {1, 1} gives 2, the same mask as {2}. The compound += narrows Math.pow's double result
     * back to int.
     */
    private int getColorLampChildsCountRF433(int[] params) {
        int max = 8;
        int min = 1;
        int value = 0;
        for (int param : params) {
            if (param <= max && param >= min) {
                value += Math.pow(2, param - 1);
            }
        }
        return value;
    }

    /**
     * Same arithmetic as the RF433 version. getSendArray24G reverses it: a mask of 18 built from
     * {2, 5} decodes back to [2, 5].
     */
    private int getColorLampChildsCount24G(int[] params) {
        int max = 8;
        int min = 1;
        int value = 0;
        for (int param : params) {
            if (param <= max && param >= min) {
                value += Math.pow(2, param - 1);
            }
        }
        return value;
    }

    //===================================end 组灯==========================================

    //===================================start 24G组灯========================================

    public void setOnBluetoothDeviceColorLampGroupSub24GInfoListener(OnBluetoothDeviceColorLampGroupSub24GInfoListener listener) {
        sBluetoothDeviceColorLampGroupSub24GInfoListener = listener;
    }

    /**
     * A null mac sends nothing. The MAC is split on ':' and each part is parsed as hex into the
     * first six bytes of the payload. The split must produce six parts, or the bytes that
     * getGroup24GByte leaves unset stay zero. Set code 19 is used, and parse reports feedback code
     * 19 through onBlueoothDeviceColorLampGroup24GName.
     */
    public void updateGroupSubColorLamp24G(String mac, int power, String name) {
        if (mac != null) {
            String[] macs = mac.split(":");
            BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 19,
                    getGroup24GByte(macs, power, name)));
        }
    }

    /**
     * 获取组节点连接情况
     */
    public void getGroupSubColorLamp24GConnection() {
        // Query code 17. Replies go to handleGroupSub24GConnectCommand, which decodes one node's
        // number, MAC, power and name.
        int[] value = {};
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 2, 17,
                value));
    }

    public void getGroupSubColorLamp24GOfA2DP() {

    }

    /**
     * 获取当前组控灯信息
     */
    public void getGroupSubColorLamp24GCurrentInfo() {
        // Query code 18. Replies go to handleGroupSub24GCommand, which decodes type, power and a
        // node bitmask.
        int[] value = {};
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 2, 18,
                value));
    }

    /**
     * 组控灯主机配置
     */
    public void setGroupMainColorLamp24G(int power) {
        // Payload {power, 0x01}. The sub and main-plus-sub forms add 0x00 and the lamp bitmask,
        // giving four values.
        int sub_type = 0x01;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 18,
                new int[]{power, sub_type}));
    }

    public void setGroupSubColorLamp24G(int power, int[] selectLamps) {
        int value = getColorLampChildsCount24G(selectLamps);
        // Example: power 5 and lamps {1, 2} give mask 3, so the payload is {5, 0x02, 0x00, 3}.
        int sub_type = 0x02;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 18,
                new int[]{power, sub_type, 0x00, value}));
    }

    public void setGroupMainSubColorLamp24G(int power, int[] selectLamps) {
        int value = getColorLampChildsCount24G(selectLamps);
        int sub_type = 0x03;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 18,
                new int[]{power, sub_type, 0x00, value}));
    }

    /**
     * 主机设定
     */
    public void setGroupMainColorLamp24GOfA2DP() {
        // Same set code 18 as the power variants, but the payload leaves power out, so the type
        // moves to the first value: {0x01} here and {type, 0x00, mask} below.
        int sub_type = 0x01;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 18,
               new int[]{sub_type}));
    }

    public void setGroupSubColorLamp24GOfA2DP(int[] selectLamps) {
        int value = getColorLampChildsCount24G(selectLamps);
        int sub_type = 0x02;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 18,
                new int[]{sub_type, 0x00, value}));
    }

    public void setGroupMainSubColorLamp24GOfA2DP(int[] selectLamps) {
        int value = getColorLampChildsCount24G(selectLamps);
        int sub_type = 0x03;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 18,
                new int[]{sub_type, 0x00, value}));
    }

    //===================================end 24G组灯=========================================

    /**
     * 查询灯开关状态
     */
    public void getStatusLightOn() {
        // Query code 11. handleCommand decodes the reply and reports the light-on mode.
        int[] value = {};
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 2, 11,
         value));
    }

    /**
     * 设置开灯状态(LightOnType)
     */
    public void setStatusLightOn(int type) {
        // Only the plain white and colour modes are sent here, as the single value {type}. The
        // custom modes 3 and 4 need extra values and go through the two custom methods below. Any
        // other value is logged as invalid and nothing is sent.
        switch (type) {
            case LightOnType.WHITELAMP:
            case LightOnType.COLORLAMP:
                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 11,
                        new int[]{type}));
                break;
            default:
                LogManager.e("command", "命令无效");
                break;
        }
    }

    /**
     * Payload {3, brightness, cold_white}. The leading 3 equals LightOnType.WHITELAMP_CUSTOM.
     */
    public void setStatusLightOnWhiteCustom(int brightness, int cold_white) {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 11,
                new int[]{3, brightness, cold_white}));
    }

    /**
     * Payload {4, brightness, r, g, b}. The leading 4 equals LightOnType.COLORLAMP_CUSTOM.
     */
    public void setStatusLightOnColorCustom(int brightness, int r, int g, int b) {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 11,
             new int[]{4, brightness, r, g, b}));
    }


    /**
     * Registers the listener for code-14 replies. parse reports bytes[2] == 1 as true (on) and any
     * other value as false.
     */
    public void setOnBluetoothDeviceColorLampNightEffectListener(OnBluetoothDeviceColorLampNightEffectListener onBluetoothDeviceColorLampNightEffectListener) {
        sOnBluetoothDeviceColorLampNightEffectListener = onBluetoothDeviceColorLampNightEffectListener;
    }

    public void getStatusNightEffect() {
        int[] value = {};
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 2, 14,
               value));
    }

    /**
     * Uses the on/off encoding found across this class: 1 means on and 2 means off. turnOn and
     * turnOff, the alarm isOn flag, the auto enabled flag and the sensor enabled flag all use it
     * too.
     */
    public void turnOnNightEffect() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 14,
              new int[]{1}));
    }

    public void turnOffNightEffect() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 14,
            new int[]{2}));
    }

    /**
     * 查询灯当前状态
     *
     * @param statusType StatusType.STATUS / StatusType.STATUS_WITH_EFFECT_SPEED
     */
    public void getStatus(int statusType) {
        // STATUS sends query code 2 with six zero values, and STATUS_WITH_EFFECT_SPEED sends code
        // 3 with ten zeros. The StatusType values double as the command codes. Any other
        // statusType sends no status query, but the brightness step below still runs.
        switch (statusType) {
            case StatusType.STATUS:
                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 2, 2,
                        new int[6]));
                break;
            case StatusType.STATUS_WITH_EFFECT_SPEED:
                BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 2, 3,
                        new int[10]));
                break;
            default:
                break;
        }
        // Until a code-13 reply has been parsed, each status query is followed by a
        // brightness-support query. The 30 ms sleep between them blocks the calling thread.
        if (!isGetFunction) {
            sleepMoment();
            getIsSupportBrightness();
        }

    }

    /**
     * Blocks the current thread for 30 ms. If interrupted, it prints the stack trace and returns
     * early. Catching the exception clears the thread's interrupt flag.
     */
    private static void sleepMoment() {
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开灯
     */
    public void turnOn() {
        // Set code 1 with {1}. turnOff sends {2} on the same code.
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 1,
                new int[]{1}));
    }

    /**
     * 关灯
     */
    public void turnOff() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 1,
                new int[]{2}));
    }

    /**
     * Set code 3 with {r, g, b}. The addressed overloads below use code 12 and put addr first.
     */
    public void setColor(int r, int g, int b) {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 3,
              new int[]{r, g, b}));
    }

    /**
     * rgbBrightness must hold at least three values. Only indexes 0 to 2 are sent, and a shorter
     * array throws ArrayIndexOutOfBoundsException.
     */
    public void setColor(int addr, int[] rgbBrightness) {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 12,
                new int[]{addr, rgbBrightness[0], rgbBrightness[1], rgbBrightness[2]}));
    }

    public void setColor(int addr, int r, int g, int b) {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 12,
               new int[]{addr, r, g, b}));
    }

    /**
     * Effect codes: 4 for effect only, 5 for effect and speed, and 10 for effect with colour, with
     * speed added as a fifth value in the last overload.
     */
    public void setEffect(int effect) {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 4,
                new int[]{effect}));
    }

    public void setEffect(int effect, int speed) {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 5,
                new int[]{effect, speed}));
    }

    public void setEffect(int effect, int r, int g, int b) {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 10,
                new int[]{effect, r, g, b}));
    }

    public void setEffect(int effect, int r, int g, int b, int speed) {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 10,
           new int[]{effect, r, g, b, speed}));
    }

    /**
     * Registers the listener for code-9 replies. Inquiry replies report commandType 1 and feedback
     * replies report 2.
     */
    public void setOnBluetoothDeviceColorLampAlarmWithLightListener(OnBluetoothDeviceColorLampAlarmWithLightChangedListener onBluetoothDeviceColorLampAlarmWithLightChangedListener) {
        sOnBluetoothDeviceColorLampAlarmWithLightChangedListener = onBluetoothDeviceColorLampAlarmWithLightChangedListener;
    }

    /**
     * The query carries eight values, the same length as the set payload: the alarm index and
     * seven zeros.
     */
    public void getStatusAlarmWithLight(int index) {
        int[] value = {index, 0, 0, 0, 0, 0, 0, 0};
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 2, 9,
         value));
    }

    /**
     * Payload {index, option, hour, min, on-flag, r, g, b}. The plain-light form uses option 1 and
     * zero RGB, and the colour form uses option 2 with the given RGB.
     */
    public void setAlarmWithCommonLight(int index, int hour, int min, boolean isOn) {
        int commonOption = 1;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 9,
              new int[]{index, commonOption, hour, min, (isOn ? 1 : 2), 0, 0, 0}));
    }

    public void setAlarmWithColorLight(int index, int hour, int min, boolean isOn, int r, int g, int b) {
        int commonOption = 2;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 9,
            new int[]{index, commonOption, hour, min, (isOn ? 1 : 2), r, g, b}));
    }

    /**
     * Registers the listener for feedback code-3 replies. Nine-byte frames reach the
     * seven-argument overload, and seven-byte frames reach the five-argument one.
     */
    public void setOnBluetoothDeviceColorLampAutoChangedListener(OnBluetoothDeviceColorLampAutoChangedListener onBluetoothDeviceAutoChangedListener) {
        sOnBluetoothDeviceAutoChangedListener = onBluetoothDeviceAutoChangedListener;
    }

    /**
     * Set code 6 with {kind, enabled, hour, min, duration, interval}. The leading 1, 2 and 3 in
     * these three methods match AutoType's LIGHT, MUSIC and ALARM. The alarm form leaves out
     * duration and interval.
     */
    public void setAutoLight(boolean enabled, int timeHour, int timeMin, int duration, int interval) {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 6,
              new int[]{1, (enabled ? 1 : 2), timeHour, timeMin, duration, interval}));
    }

    public void setAutoMusic(boolean enabled, int timeHour, int timeMin, int duration, int interval) {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 6,
              new int[]{2, (enabled ? 1 : 2), timeHour, timeMin, duration, interval}));
    }

    public void setAutoAlarm(boolean enabled, int timeHour, int timeMin) {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 6,
           new int[]{3, (enabled ? 1 : 2), timeHour, timeMin}));
    }

    /**
     * Registers the listener for inquiry code-4 replies. Eight-byte frames reach the six-argument
     * overload, and nine-byte frames reach the seven-argument one.
     */
    public void setOnBluetoothDeviceColorLampAutoInquiryListener(OnBluetoothDeviceColorLampAutoInquiryListener onBluetoothDeviceColorLampAutoInquiryListener) {
        sOnBluetoothDeviceColorLampAutoInquiryListener = onBluetoothDeviceColorLampAutoInquiryListener;
    }

    /**
     * Query code 4 carrying only the AutoType value, which selects which schedule the lamp
     * reports.
     */
    public void getAutoMusicTime() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 2, 4,
               new int[]{BluetoothDeviceColorLampManager.AutoType.AUTO_MUSIC}));
    }

    public void getAutoAlarmTime() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 2, 4,
               new int[]{BluetoothDeviceColorLampManager.AutoType.AUTO_ALARM}));
    }

    public void getAutoLightTime() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 2, 4,
                new int[]{BluetoothDeviceColorLampManager.AutoType.AUTO_LIGHT}));
    }

    public void setOnBluetoothDeviceColorLampSensorChangedListener(OnBluetoothDeviceColorLampSensorChangedListener onBluetoothDeviceColorLampSensorChangedListener) {
        sOnBluetoothDeviceColorLampSensorChangedListener = onBluetoothDeviceColorLampSensorChangedListener;
    }

    /**
     * The query payload is {type, 0}, where type is a Sensor value. The set form sends {type, 1 or
     * 2}.
     */
    public void getSensorStatus(int type) {
        int[] value = new int[]{type, 0};
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 2, 8,
               value));
    }

    public void setSensorStatus(int type, boolean enabled) {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 8,
             new int[]{type, (enabled ? 1 : 2)}));
    }

    /**
     * Stores the listener, then sends query code 100 with a single 0x00. A reply of exactly three
     * bytes delivers bytes[2] as the index.
     */
    public void getRingingAlarmIndex(OnBluetoothDeviceColorLampRingingAlarmIndexListener onBluetoothDeviceColorLampRingingAlarmIndexListener) {
        sOnBluetoothDeviceColorLampRingingAlarmIndexListener = onBluetoothDeviceColorLampRingingAlarmIndexListener;
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 2, 100,
                new int[]{0x00}));
    }

    /**
     * Takes effect on the next parsed status frame, because parse reads the static flag each time.
     */
    public void setColorCalibration(boolean isColorCalibration) {
        sIsColorCalibration = isColorCalibration;
    }

    /**
     * Set code 7 with {0x01}.
     */
    public void powerOff() {
        BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(2, 3, 7,
                new int[]{0x01}));
    }

    /**
     * 自动开关类型
     */
    public static final class AutoType {
        /**
         * Values sent as the first payload value of code-4 queries.
         */
        public static final int AUTO_LIGHT = 1;
        public static final int AUTO_MUSIC = 2;
        public static final int AUTO_ALARM = 3;
    }

    /**
     * 颜色色值校正常量
     */
    public static final class ColorCalibration {
        /**
         * Read only through mColorsCalibration, at the index of a Color entry that matched a
         * reported RGB. An entry whose Color partner has fewer than three values is never read.
         */
        public static final int[] COLOR_1 = {0, 0, 220};
        public static final int[] COLOR_2 = {13, 69, 200};
        public static final int[] COLOR_3 = {0, 110, 184};
        public static final int[] COLOR_4 = {66, 1, 193};
        public static final int[] COLOR_5 = {135, 71, 255};
        public static final int[] COLOR_6 = {61, 196, 251};
        public static final int[] COLOR_7 = {0, 120};
        public static final int[] COLOR_8 = {184, 97, 255};
        public static final int[] COLOR_9 = {249, 11, 208};
        public static final int[] COLOR_10 = {0, 154, 68};
        public static final int[] COLOR_11 = {129, 194, 31};
        public static final int[] COLOR_12 = {195, 13, 35};
        public static final int[] COLOR_13 = {199, 218, 129};
        public static final int[] COLOR_14 = {255, 255, 1};
        public static final int[] COLOR_15 = {248, 182, 42};
        public static final int[] COLOR_16 = {255, 125, 150};
        public static final int[] COLOR_17 = {233, 84, 18};
        public static final int[] COLOR_18 = {243, 152, 1};
    }

    public static final class Brightness {
        /**
         * The range is not checked by the send methods in this class. Callers pass brightness
         * through unchanged.
         */
        public static final int MAX = 16;
        public static final int MIN = 1;
    }


    /**
     * 十八色常量
     */
    public static class Color {
        /**
         * parse compares reported bytes 4 to 6 with entries of length three or more. Entries with
         * fewer values, such as COLOR_7 or COLOR_12, never match, so those reports pass through
         * without calibration.
         */
        public static final int[] COLOR_1 = {0, 0, 255};
        public static final int[] COLOR_2 = {0, 89, 255};
        public static final int[] COLOR_3 = {0, 163, 255};
        public static final int[] COLOR_4 = {105, 0, 255};
        public static final int[] COLOR_5 = {66, 0, 77};
        public static final int[] COLOR_6 = {25, 38, 69};
        public static final int[] COLOR_7 = {0, 255};
        public static final int[] COLOR_8 = {255, 0, 178};
        public static final int[] COLOR_9 = {255, 0, 64};
        public static final int[] COLOR_10 = {136, 255};
        public static final int[] COLOR_11 = {0, 255, 50};
        public static final int[] COLOR_12 = {255};
        public static final int[] COLOR_13 = {210, 88, 8};
        public static final int[] COLOR_14 = {255, 134};
        public static final int[] COLOR_15 = {255, 54};
        public static final int[] COLOR_16 = {226, 15, 6};
        public static final int[] COLOR_17 = {255, 17};
        public static final int[] COLOR_18 = {255, 36};
    }

    /**
     * 灯当前类型（冷暖白/彩灯）
     */
    public static final class LightOnType {
        /**
         * Compared with bytes[2] of code-11 replies in handleCommand. Only WHITELAMP and COLORLAMP
         * are accepted by setStatusLightOn.
         */
        public static final int WHITELAMP = 0x01;//白灯
        public static final int COLORLAMP = 0x02;//彩灯
        public static final int WHITELAMP_CUSTOM = 0x03;//白灯自定义
        public static final int COLORLAMP_CUSTOM = 0x04;//彩灯自定义
    }

    /**
     * 组节点灯数量
     */
    public static final class GroupSubColorLampNumber {
        public static final int GROUP_TWO = 2;
        public static final int GROUP_THREE = 3;
        public static final int GROUP_FOUR = 4;
        public static final int GROUP_FIVE = 5;
        public static final int GROUP_SIX = 6;
        public static final int GROUP_SEVEN = 7;
        public static final int GROUP_EIGHT = 8;
    }

    /**
     * Constants for the two 24G control modes. No method in this class reads them.
     */
    public static class BluetoothDeviceColorLamp24GType {
        public static final int CONTROL_ONLY_LAMP = 1;//只用APP控制灯
        public static final int CONTROL_ONLY_A2DP = 2;//主要只用A2DP控制灯
    }

    /**
     * 组灯功能类型
     */
    public static final class GroupFunctionType {
        /**
         * Sent as the first value of set code 15 by the RF433 group methods.
         */
        public static final int GROUP_DESTRIBUTION = 1;//分配
        public static final int GROUP_DELETE = 2;//删除
        public static final int GROUP_DELETE_ALL = 3;//删除所有
        public static final int GROUP_UPDATE = 4;//修改
        public static final int GROUP_RESET = 5;//重置
    }

    /**
     * 灯功能支持
     */
    public static final class FunctionSupport {
        /**
         * These equal k - 1 for reply byte k in parse case 20, so bytes[2] set to 0x01 reports 1
         * (COLDWARMWHITE) and bytes[7] reports 6 (PAIRRF433).
         */
        public static final int COLDWARMWHITE = 1;//冷暖白
        public static final int COLORLIGHT = 2;//彩灯
        public static final int LIGHTON_SETTING = 3;//灯开设置
        public static final int GROUPSUBRF433 = 4;//组节点
        public static final int GROUPSUB24G = 5;//组节点 24G
        public static final int PAIRRF433 = 6;//绑定配对RF433
    }

    public static final class StatusType {
        /**
         * Used both as the getStatus selector and as the query command code it sends.
         */
        public static final int STATUS = 0x02;
        public static final int STATUS_WITH_EFFECT_SPEED = 0x03;
    }

    /**
     * 命令类型
     */
    public static final class CommandType {
        /**
         * Matched against bytes[0] in parse. Frames with any other first byte are ignored without
         * a log.
         */
        public static final int INQUIRY = 0x02;//查询
        public static final int FEEDBACK = 0x04;//反馈
    }

    public static final class Sensor {
        /**
         * Matched against bytes[2] of code-8 replies. bytes[3] == 1 is reported as true and 2 as
         * false.
         */
        public static final int VIBRATION = 0x01;/* 震动监测 */
        public static final int LIGHT = 0x02;/* 遮光监测 */
    }

    /**
     * 灯显示效果
     */
    public static class Effect {
        /**
         * Values passed unchanged as the first value of the setEffect payloads.
         */
        public static final int NORMAL = 0;/* 常亮 */
        public static final int BREATH = 1;/* 呼吸 */
        public static final int RANDOM = 2;/* 变换 */
        public static final int RHYTHM = 3;/* 节奏 */
        public static final int RAINBOW = 4;/* 渐变 */
        public static final int PULSE = 5;/* 脉冲 */
        public static final int FLASHING = 6;/* 闪烁 */
        public static final int CANDLE = 7;/* 烛光 */
        public static final int CYCLE = 8;/* 循环 */
        public static final int DYNAMIC = 9;/* 动态 */
        public static final int RETURN = 10;/* 回归 */
        public static final int BREATH_FOURCOLOR = 11;/* 呼吸四色 */
    }

    /**
     * In this class's parse, case_number is 2 for inquiry replies and 4 for feedback replies. The
     * seven-argument form comes from eight-byte frames and the eleven-argument form from
     * twelve-byte frames. When calibration matched, the colour arguments are replaced by
     * calibrated values.
     */
    public interface OnBluetoothDeviceColorLampStatusChangedListener {

        /**
         * 冷暖白灯状态改变回调
         *
         * @param case_number 情形编号
         * @param isON        是否开
         * @param brightness  亮度
         * @param white_red   白红
         * @param white_green 白绿
         * @param white_blue  白蓝
         * @param effect      显示效果
         */
        void onBluetoothDeviceColorLampStatusChanged(int case_number, boolean isON, int brightness, int white_red, int white_green, int white_blue, int effect);

        /**
         * 彩灯状态改变回调
         *
         * @param case_number 情形编号
         * @param isON        是否开
         * @param brightness  亮度
         * @param r           红
         * @param g           绿
         * @param b           蓝
         * @param effect      效果
         * @param speed       速度
         * @param color_r     自定义红
         * @param color_g     自定义绿
         * @param color_b     自定义蓝
         */
        void onBluetoothDeviceColorLampStatusChanged(int case_number,
                                                     boolean isON,
                                                     int brightness,
                                                     int r,
                                                     int g,
                                                     int b,
                                                     int effect,
                                                     int speed,
                                                     int color_r,
                                                     int color_g,
                                                     int color_b);
    }

    /**
     * For types 1 and 2 ints is empty. For type 3 it holds two unsigned values (bytes 3 and 4),
     * and for type 4 it holds four (bytes 3 to 6).
     */
    public interface OnBluetoothDeviceColorLampStatusLightOnListener {

        //int type > 命令0x01(冷暖白)/0x02(彩灯)/0x03(冷暖白自定义) / 0x04(彩灯自定义)
        void onBluetoothDeviceColorLampStatusLightOnListener(int type, int[] ints);
    }

    /**
     * The functions list is mFunctionSupport itself, not a copy. The timeout callback runs on the
     * Looper of the thread that called getSupportFunction.
     */
    public interface OnBluetoothDeviceColorLampSupportFunctionListener {
        void onBluetoothDeviceColorLampSupportFunctionStatus(List<Integer> functions);

        /**
         * 超时未响应
         */
        void onBluetoothDeviceColorLampTimeOut();
    }

    public interface OnBluetoothDeviceColorLampSensorChangedListener {
        void onBluetoothDeviceColorLampSensorVibrationChanged(boolean confirmed);

        void onBluetoothDeviceColorLampSensorLightChanged(boolean confirmed);
    }

    /**
     * Receives bytes[2] of a three-byte code-100 reply as a signed byte widened to int.
     */
    public interface OnBluetoothDeviceColorLampRingingAlarmIndexListener {
        void onBluetoothDeviceColorLampRingingAlarmIndex(int index);
    }

    /**
     * The arguments are filled from reply bytes 2 to 9 in order. hour, commonLight and the RGB
     * values are unsigned, while index and enabled are raw signed bytes.
     */
    public interface OnBluetoothDeviceColorLampAlarmWithLightChangedListener {
        void onBluetoothDeviceColorLampAlarmWithLightChanged(int commandType, int index, int enabled, int commonLight, int hour, boolean isOn, int r, int g, int b);
    }

    /**
     * result and enabled are true only when their byte equals 1. The other numeric arguments are
     * raw signed bytes.
     */
    public interface OnBluetoothDeviceColorLampAutoChangedListener {
        void onBluetoothDeviceColorLampAutoChanged(boolean enabled, int music, boolean result, int hour, int min, int duration, int interval);

        void onBluetoothDeviceColorLampAutoChanged(boolean enabled, int music, boolean result, int hour, int min);
    }

    /**
     * In the seven-argument form, music_type is bytes[6] == 1, and duration and interval shift to
     * bytes 7 and 8.
     */
    public interface OnBluetoothDeviceColorLampAutoInquiryListener {
        void onBluetoothDeviceColorLampAutoInquiry(int music, boolean result, int hour, int min, boolean music_type, int duration, int interval);

        void onBluetoothDeviceColorLampAutoInquiry(int music, boolean result, int hour, int min, int duration, int interval);
    }

    /**
     * power is bytes[2] of a code-16 reply. nodes are the 1-based bit positions set in bytes[4].
     */
    public interface OnBluetoothDeviceColorLampGroupControlInfoListener {
        void onBluetoothDeviceColorLampGroupInfoListener(int power, int[] nodes);
    }

    /**
     * Receives mGroupSubInfoEntities, which is cleared and refilled on later parses and queries,
     * and is sorted by node number.
     */
    public interface OnBluetoothDeviceColorLampGroupChildInfoListener {
        void onBluetoothDeviceColorLampGroupChildInfoListener(List<BluetoothDeviceGroupSubInfoEntity> entities);
    }

    /**
     * Every 24G reply goes through this one listener. The MAC strings come from getAddress, and
     * the names are decoded with the platform default charset.
     */
    public interface OnBluetoothDeviceColorLampGroupSub24GInfoListener {
        void onBluetoothDeviceColorLampGroup24GConnectChanged(int number, String mac, int power, String name);

        void onBluetoothDeviceColorLampGroup24GOfA2DPInfo(int power, int[] nodes);

        void onBluetoothDeviceColorLampGroup24GInfo(int type, int power, int[] nodes);

        void onBlueoothDeviceColorLampGroup24GName(String mac, int power, String name);
    }

    public interface OnBluetoothDeviceColorLampNightEffectListener {
        void onBluetoothDeviceColorLampNightEffectListener(boolean isON);
    }

    /**
     * Entry point for a received frame. bytes[0] is the command type and bytes[1] the command
     * code. Decoding happens synchronously on the caller's thread, which is also the thread the
     * listeners run on.
     */
    public void setCommand(byte[] bytes) {
        parse(bytes);
    }

    private void parse(byte[] bytes) {
        // At least the type and code bytes are needed before either switch can read them.
        if (bytes == null || bytes.length < 2) {
            showInValidLog();
            return;
        }
        switch (bytes[0]) {
            case CommandType.INQUIRY:
                switch (bytes[1]) {
                    case 2:
                        if (bytes.length == 8) {
                            if (sOnBluetoothDeviceColorLampStatusChangedListener != null) {
                                // Accepts bytes[2] of 1 or 2 as a valid on/off state, but only 1
                                // is reported as on. The effect byte must be at most 100 here.
                                // Feedback code 1 applies a limit of 127 instead.
                                if ((getResult(bytes[2]) || bytes[2] == 0x02) && bytes[7] <= 100) {
                                    if (mColors != null && mColors.size() > 0) {
                                        boolean flag = false;
                                        // Looks for a mColors entry equal to the unsigned RGB in
                                        // bytes 4 to 6, and on the first match reports the
                                        // calibration colour at the same index instead. Example: a
                                        // reported 0, 0, 255 matches Color.COLOR_1, so the
                                        // listener gets ColorCalibration.COLOR_1, which is 0, 0,
                                        // 220.
                                        if (sIsColorCalibration) {
                                            for (int i = 0; i < mColors.size(); i++) {
                                                int[] color = mColors.get(i);
                                                if (color.length > 2 && BluetoothDeviceCommandUtils.convertByteToInt(bytes[4]) == color[0]
                                                        && BluetoothDeviceCommandUtils.convertByteToInt(bytes[5]) == color[1]
                                                        && BluetoothDeviceCommandUtils.convertByteToInt(bytes[6]) == color[2]) {
                                                    sOnBluetoothDeviceColorLampStatusChangedListener.onBluetoothDeviceColorLampStatusChanged(2,
                                                            getResult(bytes[2]),
                                                            BluetoothDeviceCommandUtils.convertByteToInt(bytes[3]),
                                                            mColorsCalibration.get(i)[0],
                                                            mColorsCalibration.get(i)[1],
                                                            mColorsCalibration.get(i)[2],
                                                            bytes[7]);
                                                    flag = true;
                                                    break;
                                                }
                                            }
                                        }
                                        // Reached when calibration is off or no palette entry
                                        // matched. The raw RGB is reported converted to unsigned
                                        // ints, while effect stays a raw byte.
                                        if (!flag) {
                                            sOnBluetoothDeviceColorLampStatusChangedListener.onBluetoothDeviceColorLampStatusChanged(2,
                                                    getResult(bytes[2]),
                                                    BluetoothDeviceCommandUtils.convertByteToInt(bytes[3]),
                                                    BluetoothDeviceCommandUtils.convertByteToInt(bytes[4]),
                                                    BluetoothDeviceCommandUtils.convertByteToInt(bytes[5]),
                                                    BluetoothDeviceCommandUtils.convertByteToInt(bytes[6]),
                                                    bytes[7]);
                                        }
                                    }
                                } else {
                                    LogManager.d("colorlamp", "无效命令");
                                }
                            }
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                    case 3:
                        if (sOnBluetoothDeviceColorLampStatusChangedListener != null) {
                            if (bytes.length == 12) {
                                // Same calibration lookup as the eight-byte case. The extra bytes
                                // 7 to 11 (effect, speed and custom RGB) are passed as raw signed
                                // bytes.
                                if (getResult(bytes[2]) || bytes[2] == 0x02) {
                                    if (mColors != null && mColors.size() > 0) {
                                        boolean flag = false;
                                        if (sIsColorCalibration) {
                                            for (int i = 0; i < mColors.size(); i++) {
                                                int[] color = mColors.get(i);
                                                if (color.length > 2 && BluetoothDeviceCommandUtils.convertByteToInt(bytes[4]) == color[0]
                                                        && BluetoothDeviceCommandUtils.convertByteToInt(bytes[5]) == color[1]
                                                        && BluetoothDeviceCommandUtils.convertByteToInt(bytes[6]) == color[2]) {
                                                    sOnBluetoothDeviceColorLampStatusChangedListener.onBluetoothDeviceColorLampStatusChanged(2,
                                                            getResult(bytes[2]),
                                                            BluetoothDeviceCommandUtils.convertByteToInt(bytes[3]),
                                                            mColorsCalibration.get(i)[0],
                                                            mColorsCalibration.get(i)[1],
                                                            mColorsCalibration.get(i)[2],
                                                            bytes[7],
                                                            bytes[8],
                                                            bytes[9],
                                                            bytes[10],
                                                            bytes[11]
                                                    );
                                                    flag = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (!flag) {
                                            sOnBluetoothDeviceColorLampStatusChangedListener.onBluetoothDeviceColorLampStatusChanged(2,
                                                    getResult(bytes[2]),
                                                    BluetoothDeviceCommandUtils.convertByteToInt(bytes[3]),
                                                    BluetoothDeviceCommandUtils.convertByteToInt(bytes[4]),
                                                    BluetoothDeviceCommandUtils.convertByteToInt(bytes[5]),
                                                    BluetoothDeviceCommandUtils.convertByteToInt(bytes[6]),
                                                    bytes[7],
                                                    bytes[8],
                                                    bytes[9],
                                                    bytes[10],
                                                    bytes[11]
                                            );
                                        }
                                    }
                                } else {
                                    LogManager.d("command", "无效命令");
                                }
                            }
                        }
                        break;
                    case 4:
                        if (sOnBluetoothDeviceColorLampAutoInquiryListener != null) {
                            if (bytes.length == 8) {
                                // Eight-byte layout: kind, result flag, hour, minute, duration,
                                // interval.
                                sOnBluetoothDeviceColorLampAutoInquiryListener.onBluetoothDeviceColorLampAutoInquiry(bytes[2], getResult(bytes[3]), bytes[4], bytes[5], bytes[6], bytes[7]);
                            } else if (bytes.length == 9) {
                                // Nine-byte layout inserts a music_type flag at bytes[6], which
                                // moves duration and interval to bytes 7 and 8.
                                sOnBluetoothDeviceColorLampAutoInquiryListener.onBluetoothDeviceColorLampAutoInquiry(bytes[2], getResult(bytes[3]), bytes[4], bytes[5], bytes[6] == 1, bytes[7], bytes[8]);
                            } else {
                                LogManager.d("command", "无效命令");
                            }
                        }
                        break;
                    case 8:
                        if (sOnBluetoothDeviceColorLampSensorChangedListener != null) {
                            if (bytes.length == 4) {
                                // bytes[2] selects the sensor and bytes[3] its state. Values other
                                // than 1 or 2 in either byte produce no callback.
                                if (bytes[2] == 0x01) {
                                    if (bytes[3] == 0x01) {
                                        sOnBluetoothDeviceColorLampSensorChangedListener.onBluetoothDeviceColorLampSensorVibrationChanged(true);
                                    } else if (bytes[3] == 0x02) {
                                        sOnBluetoothDeviceColorLampSensorChangedListener.onBluetoothDeviceColorLampSensorVibrationChanged(false);
                                    }
                                } else if (bytes[2] == 0x02) {
                                    if (bytes[3] == 0x01) {
                                        sOnBluetoothDeviceColorLampSensorChangedListener.onBluetoothDeviceColorLampSensorLightChanged(true);
                                    } else if (bytes[3] == 0x02) {
                                        sOnBluetoothDeviceColorLampSensorChangedListener.onBluetoothDeviceColorLampSensorLightChanged(false);
                                    }
                                }
                            }
                        }
                        break;
                    case 9:
                        if (sOnBluetoothDeviceColorLampAlarmWithLightChangedListener != null) {
                            if (bytes.length == 10) {
                                // Ten-byte alarm frame: index, enabled, option, hour, on flag and
                                // RGB at bytes 2 to 9. Hour and RGB are passed unsigned.
                                sOnBluetoothDeviceColorLampAlarmWithLightChangedListener.onBluetoothDeviceColorLampAlarmWithLightChanged(1,
                                        bytes[2],
                                        bytes[3],
                                        BluetoothDeviceCommandUtils.convertByteToInt(bytes[4]),
                                        BluetoothDeviceCommandUtils.convertByteToInt(bytes[5]),
                                        bytes[6] == 1,
                                        BluetoothDeviceCommandUtils.convertByteToInt(bytes[7]),
                                        BluetoothDeviceCommandUtils.convertByteToInt(bytes[8]),
                                        BluetoothDeviceCommandUtils.convertByteToInt(bytes[9])
                                );
                                handleCommand(bytes);
                            }
                        }
                        break;
                    case 11:
                        handleCommand(bytes);
                        break;
                    case 13:
                        // Sets both the brightness flag and isGetFunction. From then on, getStatus
                        // stops sending the brightness query, even when this reply reports no
                        // support.
                        if (bytes.length >= 3) {
                            if (bytes[2] == 0x01) {
                                sIsSupportBrightnessValue = true;
                            } else {
                                sIsSupportBrightnessValue = false;
                            }
                            isGetFunction = true;
                        } else {
                            showInValidLog();
                        }
                        break;
                    case 14:
                        if (sOnBluetoothDeviceColorLampNightEffectListener != null) {
                            if (bytes.length >= 3) {
                                sOnBluetoothDeviceColorLampNightEffectListener.onBluetoothDeviceColorLampNightEffectListener(getResult(bytes[2]));
                            } else {
                                showInValidLog();
                            }
                        }
                        break;
                    case 15:
                        if (sOnBluetoothDeviceColorLampGroupChildInfoListener != null) {
                            if (bytes.length >= 4) {
                                byte[] sub_name = new byte[bytes.length - 4];
                                System.arraycopy(bytes, 4, sub_name, 0, bytes.length - 4);
                                BluetoothDeviceGroupSubInfoEntity bluetoothDeviceGroupSubInfoEntity = new BluetoothDeviceGroupSubInfoEntity(bytes[2], bytes[3] == 0x01, new String(sub_name));
                                mTempMap.put(bytes[2], bluetoothDeviceGroupSubInfoEntity);
                                // Each case-15 reply carries one node: bytes[2] is its number,
                                // bytes[3] == 1 is its flag, and the name starts at bytes[4] in
                                // the platform default charset. Nodes collect in mTempMap keyed by
                                // number, so a repeated reply for one node replaces it instead of
                                // counting twice. The listener fires once seven distinct numbers
                                // are held. SparseArray.valueAt walks keys in ascending order, so
                                // the list comes out sorted by node number. Only
                                // getGroupSubColorLampRF433CurrentInfo clears the map; the list is
                                // rebuilt each time seven are held.
                                if (mTempMap.size() == 7) {
                                    mGroupSubInfoEntities.clear();
                                    for (int i = 0; i < 7; i++) {
                                        mGroupSubInfoEntities.add(mTempMap.valueAt(i));
                                    }
                                    sOnBluetoothDeviceColorLampGroupChildInfoListener.onBluetoothDeviceColorLampGroupChildInfoListener(mGroupSubInfoEntities);
                                }
                            } else {
                                LogManager.d("command", "无效命令");
                            }
                        }
                        break;
                    case 16:
                        // nodes come from bytes[4] through the 8-bit decoder, so a mask of 0x05
                        // gives [1, 3]. A frame shorter than five bytes is dropped without a log.
                        if (bytes.length >= 5) {
                            if (sOnBluetoothDeviceColorLampGroupInfoListener != null) {
                                sOnBluetoothDeviceColorLampGroupInfoListener.onBluetoothDeviceColorLampGroupInfoListener(bytes[2], getSendArray24G(bytes[4]));
                            } else {
                                LogManager.d("command", "无效命令");
                            }
                        }
                        break;
                    case 17:
                        handleGroupSub24GConnectCommand(bytes);
                        break;
                    case 18:
                        handleGroupSub24GCommand(bytes);
                        break;
                    case 20:
                        if (sOnBluetoothDeviceColorLampSupportFunctionListener != null) {
                            // Cancelling the timeout here means onBluetoothDeviceColorLampTimeOut
                            // is not called for a query that got a valid reply. A short frame
                            // leaves the timeout pending.
                            if (bytes.length >= 7) {
                                if (mSupportTimeoutHandler != null) {
                                    mSupportTimeoutHandler.removeCallbacks(mSupportTimeoutRunnable);
                                }
                                // Every payload byte equal to 0x01 adds its function number k - 1.
                                // Example: {0x02, 20, 1, 0, 1, 0, 0, 1} gives [1, 3, 6]. The list
                                // is appended to, so a second reply before the next
                                // getSupportFunction adds its numbers to the first.
                                for (int k = 2; k < bytes.length; k++) {
                                    if (bytes[k] == 0x01) {
                                        mFunctionSupport.add(k - 1);
                                    }
                                }
                                sOnBluetoothDeviceColorLampSupportFunctionListener.onBluetoothDeviceColorLampSupportFunctionStatus(mFunctionSupport);
                            } else {
                                showInValidLog();
                            }
                        }
                        break;
                    case 100:
                        if (sOnBluetoothDeviceColorLampRingingAlarmIndexListener != null) {
                            if (bytes.length == 3) {
                                sOnBluetoothDeviceColorLampRingingAlarmIndexListener.onBluetoothDeviceColorLampRingingAlarmIndex(bytes[2]);
                            } else {
                                LogManager.d("command", "无效命令");
                            }
                        }
                        break;
                }
                break;
            case CommandType.FEEDBACK:
                switch (bytes[1]) {
                    case 1:
                        if (sOnBluetoothDeviceColorLampStatusChangedListener != null) {
                            if (bytes.length == 8) {
                                // Same decoding as inquiry code 2, but reported with case_number 4
                                // and with 127 as the limit on the effect byte.
                                if ((getResult(bytes[2]) || bytes[2] == 0x02) && bytes[7] <= 127) {
                                    if (mColors != null && mColors.size() > 0) {
                                        boolean flag = false;
                                        if (sIsColorCalibration) {
                                            for (int i = 0; i < mColors.size(); i++) {
                                                int[] color = mColors.get(i);
                                                if (color.length > 2 && BluetoothDeviceCommandUtils.convertByteToInt(bytes[4]) == color[0]
                                                        && BluetoothDeviceCommandUtils.convertByteToInt(bytes[5]) == color[1]
                                                        && BluetoothDeviceCommandUtils.convertByteToInt(bytes[6]) == color[2]) {
                                                    sOnBluetoothDeviceColorLampStatusChangedListener.onBluetoothDeviceColorLampStatusChanged(4,
                                                            getResult(bytes[2]),
                                                            BluetoothDeviceCommandUtils.convertByteToInt(bytes[3]),
                                                            mColorsCalibration.get(i)[0],
                                                            mColorsCalibration.get(i)[1],
                                                            mColorsCalibration.get(i)[2],
                                                            bytes[7]);
                                                    flag = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (!flag) {
                                            sOnBluetoothDeviceColorLampStatusChangedListener.onBluetoothDeviceColorLampStatusChanged(4,
                                                    getResult(bytes[2]),
                                                    BluetoothDeviceCommandUtils.convertByteToInt(bytes[3]),
                                                    BluetoothDeviceCommandUtils.convertByteToInt(bytes[4]),
                                                    BluetoothDeviceCommandUtils.convertByteToInt(bytes[5]),
                                                    BluetoothDeviceCommandUtils.convertByteToInt(bytes[6]),
                                                    bytes[7]);
                                        }
                                    }
                                } else {
                                    LogManager.d("colorlamp", "无效命令");
                                }
                            }
                        }
                        break;
                    case 2:
                        if (sOnBluetoothDeviceColorLampStatusChangedListener != null) {
                            if (bytes.length == 12) {
                                // Twelve-byte feedback frame, decoded like inquiry code 3 but
                                // reported with case_number 4.
                                if (getResult(bytes[2]) || bytes[2] == 0x02) {
                                    if (mColors != null && mColors.size() > 0) {
                                        boolean flag = false;
                                        if (sIsColorCalibration) {
                                            for (int i = 0; i < mColors.size(); i++) {
                                                int[] color = mColors.get(i);
                                                if (color.length > 2 && BluetoothDeviceCommandUtils.convertByteToInt(bytes[4]) == color[0]
                                                        && BluetoothDeviceCommandUtils.convertByteToInt(bytes[5]) == color[1]
                                                        && BluetoothDeviceCommandUtils.convertByteToInt(bytes[6]) == color[2]) {
                                                    sOnBluetoothDeviceColorLampStatusChangedListener.onBluetoothDeviceColorLampStatusChanged(4,
                                                            getResult(bytes[2]),
                                                            BluetoothDeviceCommandUtils.convertByteToInt(bytes[3]),
                                                            mColorsCalibration.get(i)[0],
                                                            mColorsCalibration.get(i)[1],
                                                            mColorsCalibration.get(i)[2],
                                                            bytes[7],
                                                            bytes[8],
                                                            bytes[9],
                                                            bytes[10],
                                                            bytes[11]
                                                    );
                                                    flag = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (!flag) {
                                            sOnBluetoothDeviceColorLampStatusChangedListener.onBluetoothDeviceColorLampStatusChanged(4,
                                                    getResult(bytes[2]),
                                                    BluetoothDeviceCommandUtils.convertByteToInt(bytes[3]),
                                                    BluetoothDeviceCommandUtils.convertByteToInt(bytes[4]),
                                                    BluetoothDeviceCommandUtils.convertByteToInt(bytes[5]),
                                                    BluetoothDeviceCommandUtils.convertByteToInt(bytes[6]),
                                                    bytes[7],
                                                    bytes[8],
                                                    bytes[9],
                                                    bytes[10],
                                                    bytes[11]
                                            );
                                        }
                                    }
                                } else {
                                    LogManager.d("colorlamp", "无效命令");
                                }
                            }
                        }
                        break;
                    case 3:
                        if (sOnBluetoothDeviceAutoChangedListener != null) {
                            if (bytes.length == 9) {
                                // Nine-byte frames report enabled, kind, result, hour, minute,
                                // duration and interval. Seven-byte frames stop after the minute.
                                // The two flags are true only when their byte equals 1.
                                sOnBluetoothDeviceAutoChangedListener.onBluetoothDeviceColorLampAutoChanged(getResult(bytes[2]), bytes[3], getResult(bytes[4]), bytes[5], bytes[6], bytes[7], bytes[8]);
                            } else if (bytes.length == 7) {
                                sOnBluetoothDeviceAutoChangedListener.onBluetoothDeviceColorLampAutoChanged(getResult(bytes[2]), bytes[3], getResult(bytes[4]), bytes[5], bytes[6]);
                            } else {
                                LogManager.d("colorlamp", "无效命令");
                            }
                        }
                        break;
                    case 8:
                        if (sOnBluetoothDeviceColorLampSensorChangedListener != null) {
                            if (bytes.length == 4) {
                                if (bytes[2] == 0x01) {
                                    if (bytes[3] == 0x01) {
                                        sOnBluetoothDeviceColorLampSensorChangedListener.onBluetoothDeviceColorLampSensorVibrationChanged(true);
                                    } else if (bytes[3] == 0x02) {
                                        sOnBluetoothDeviceColorLampSensorChangedListener.onBluetoothDeviceColorLampSensorVibrationChanged(false);
                                    }
                                } else if (bytes[2] == 0x02) {
                                    if (bytes[3] == 0x01) {
                                        sOnBluetoothDeviceColorLampSensorChangedListener.onBluetoothDeviceColorLampSensorLightChanged(true);
                                    } else if (bytes[3] == 0x02) {
                                        sOnBluetoothDeviceColorLampSensorChangedListener.onBluetoothDeviceColorLampSensorLightChanged(false);
                                    }
                                }
                            }
                        }
                        break;
                    case 9:
                        if (sOnBluetoothDeviceColorLampAlarmWithLightChangedListener != null) {
                            if (bytes.length == 10) {
                                sOnBluetoothDeviceColorLampAlarmWithLightChangedListener.onBluetoothDeviceColorLampAlarmWithLightChanged(2, bytes[2], bytes[3],
                                        BluetoothDeviceCommandUtils.convertByteToInt(bytes[4]),
                                        BluetoothDeviceCommandUtils.convertByteToInt(bytes[5]),
                                        bytes[6] == 1,
                                        BluetoothDeviceCommandUtils.convertByteToInt(bytes[7]),
                                        BluetoothDeviceCommandUtils.convertByteToInt(bytes[8]),
                                        BluetoothDeviceCommandUtils.convertByteToInt(bytes[9]));
                            }
                        }
                        break;
                    case 11:
                        handleCommand(bytes);
                        break;
                    case 14:
                        if (sOnBluetoothDeviceColorLampNightEffectListener != null) {
                            if (bytes.length >= 3) {
                                sOnBluetoothDeviceColorLampNightEffectListener.onBluetoothDeviceColorLampNightEffectListener(getResult(bytes[2]));
                            } else {
                                showInValidLog();
                            }
                        }
                        break;
                    case 17:
                        handleGroupSub24GConnectCommand(bytes);
                        break;
                    case 18:
                        handleGroupSub24GCommand(bytes);
                        break;
                    case 19:
                        if (sBluetoothDeviceColorLampGroupSub24GInfoListener != null) {
                            if (bytes.length >= 9) {
                                // The MAC sits in bytes 2 to 7 and power in bytes[8], and the name
                                // starts at bytes[9]. A nine-byte frame gives an empty name.
                                byte[] name = new byte[bytes.length - 9];
                                System.arraycopy(bytes, 9, name, 0, bytes.length - 9);
                                sBluetoothDeviceColorLampGroupSub24GInfoListener.onBlueoothDeviceColorLampGroup24GName(getAddress(bytes, 2), bytes[8], new String(name));
                            } else {
                                showInValidLog();
                            }
                        }
                        break;
                }

                break;
        }
    }

    /**
     * Needs exactly six bytes: bytes[2] is the type, bytes[3] the power, and bytes[5] the node
     * bitmask decoded by getSendArray24G. bytes[4] is not read.
     */
    private void handleGroupSub24GCommand(byte[] bytes) {
        if (bytes.length == 6) {
            if (sBluetoothDeviceColorLampGroupSub24GInfoListener != null) {
                sBluetoothDeviceColorLampGroupSub24GInfoListener.onBluetoothDeviceColorLampGroup24GInfo(bytes[2], bytes[3], getSendArray24G(bytes[5]));
            }
        } else {
            showInValidLog();
        }
    }

    /**
     * Needs exactly five bytes: power is bytes[2], and nodes come from bytes[4] through the RF433
     * decoder.
     */
    private void handleGroupSub24GOfA2DPCommand(byte[] bytes) {
        if (bytes.length == 5) {
            if (sBluetoothDeviceColorLampGroupSub24GInfoListener != null) {
                sBluetoothDeviceColorLampGroupSub24GInfoListener.onBluetoothDeviceColorLampGroup24GOfA2DPInfo(bytes[2], getSendArrayRF433(bytes[4]));
            }
        } else {
            showInValidLog();
        }
    }

    /**
     * Needs at least ten bytes: bytes[2] is the node number, bytes 3 to 8 the MAC, bytes[9] the
     * power, and the rest the name. The length check also covers getAddress, which reads up to
     * index 8.
     */
    private void handleGroupSub24GConnectCommand(byte[] bytes) {
        if (bytes.length >= 10) {
            if (sBluetoothDeviceColorLampGroupSub24GInfoListener != null) {
                byte[] name = new byte[bytes.length - 10];
                System.arraycopy(bytes, 10, name, 0, bytes.length - 10);
                sBluetoothDeviceColorLampGroupSub24GInfoListener.onBluetoothDeviceColorLampGroup24GConnectChanged(bytes[2], getAddress(bytes, 3), bytes[9], new String(name));
            }
        } else {
            showInValidLog();
        }
    }

    /**
     * Joins six bytes starting at space into a colon-separated hex string, using convertByteToHex
     * on each byte. The caller must make sure bytes holds at least space + 6 entries. The frame
     * length checks in parse and in handleGroupSub24GConnectCommand do this.
     */
    private String getAddress(byte[] bytes, int space) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < 6; i++) {
            stringBuffer.append(BluetoothDeviceCommandUtils.convertByteToHex(bytes[i + space]));
            if (i != 5) {
                stringBuffer.append(":");
            }
        }
        return stringBuffer.toString();
    }


    /**
     * Decodes a seven-byte light-on frame. bytes[2] selects the mode, and custom modes carry
     * unsigned values in bytes 3 onward. Type values outside 1 to 4 give no callback and no log.
     */
    private void handleCommand(byte[] bytes) {
        if (sOnBluetoothDeviceColorLampStatusLightOnListener != null) {
            if (bytes.length == 7) {
                switch (bytes[2]) {
                    case LightOnType.WHITELAMP:
                    case LightOnType.COLORLAMP:
                        sOnBluetoothDeviceColorLampStatusLightOnListener.onBluetoothDeviceColorLampStatusLightOnListener(bytes[2], new int[]{});
                        break;
                    case LightOnType.WHITELAMP_CUSTOM:
                        sOnBluetoothDeviceColorLampStatusLightOnListener.onBluetoothDeviceColorLampStatusLightOnListener(bytes[2], new int[]{BluetoothDeviceCommandUtils.convertByteToInt(bytes[3]), BluetoothDeviceCommandUtils.convertByteToInt(bytes[4])});
                        break;
                    case LightOnType.COLORLAMP_CUSTOM:
                        sOnBluetoothDeviceColorLampStatusLightOnListener.onBluetoothDeviceColorLampStatusLightOnListener(bytes[2], new int[]{
                                BluetoothDeviceCommandUtils.convertByteToInt(bytes[3]),
                                BluetoothDeviceCommandUtils.convertByteToInt(bytes[4]),
                                BluetoothDeviceCommandUtils.convertByteToInt(bytes[5]),
                                BluetoothDeviceCommandUtils.convertByteToInt(bytes[6])
                        });
                        break;
                }
            } else {
                LogManager.e("command", "无效命令");
            }
        }
    }

    /**
     * The scan starts one character before the end of the binary string, so bit 0 is skipped, and
     * position 1 stands for bit 1. The returned array's length equals the number of set bits among
     * bits 1 to 7.
     */
    private int[] getSendArrayRF433(byte sendElement) {
        int sub_devices = 7;
        int result[] = new int[sub_devices];
        int position = 0;//是第几个如果其值是1
        int index = 0;
        int nums = 0;
        String binarySendElement = Integer.toBinaryString(BluetoothDeviceCommandUtils.convertByteToInt(sendElement));
        for (int i = binarySendElement.length() - 2; i >= 0; i--) {
            position++;
            if ("1".equals(String.valueOf(binarySendElement.charAt(i))) && position != 8) {
                result[nums++] = position;
                index++;
            }
        }

        int[] array = new int[index];
        for (int i = 0; i < result.length; i++) {
            if (result[i] != 0) {
                result[i] = result[i] + 1;
            }
        }
        return array;
    }

    /**
     * Turns a byte mask into the 1-based numbers of its set bits, lowest bit first. Example: 0x05
     * is "101", which gives [1, 3]. Zero gives an empty array. The nonzero result entries are
     * packed at the front, so copying them by index fills the array exactly.
     */
    private int[] getSendArray24G(byte sendElement) {
        int sub_devices = 8;
        int result[] = new int[sub_devices];
        int position = 0;//是第几个如果其值是1
        int index = 0;
        int nums = 0;
        String binarySendElement = Integer.toBinaryString(BluetoothDeviceCommandUtils.convertByteToInt(sendElement));
        // The binary string has no leading zeros, so the last character is bit 0, and walking
        // backwards counts positions up from 1.
        for (int i = binarySendElement.length() - 1; i >= 0; i--) {
            position++;
            if ("1".equals(String.valueOf(binarySendElement.charAt(i)))) {
                result[nums++] = position;
                index++;
            }
        }

        int[] array = new int[index];
        for (int i = 0; i < result.length; i++) {
            if (result[i] != 0) {
                array[i] = result[i];
            }
        }
        return array;
    }

    /**
     * Logs at debug level. The frame is still dropped by the caller.
     */
    private void showInValidLog() {
        LogManager.d("command", "无效命令");
    }

    /**
     * 是否开
     */
    private boolean getResult(byte result) {
        return result == 0x01;
    }
}
