/*
 * Drives a sound-box accessory over a Bluetooth command channel. Request methods build a GET or
 * SET from three command codes and an int payload with BluetoothDeviceCommandManager.build and
 * send it. Incoming reports come back as raw bytes through setCommand into parse. parse picks a
 * branch by the first byte (4 or 2), then by the feature group in byte 1 and usually a sub-code in
 * byte 2, checks the exact length, and forwards the decoded values to the listener registered for
 * that feature. Listeners and three cached flags live in static fields, and methods that take a
 * listener store it before sending. Favorite-list replies arrive in several packets that parse
 * buffers across calls until the expected count is reached.
 */
package com.zenvaria.lib.bluetooth.extend.devices;

import android.util.Log;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandUtils;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;
import com.ifeegoo.lib.toolbox.log.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance is created eagerly. Every listener and flag is static, so the instance
 * carries no state of its own and only gives access to the methods.
 */
public class BluetoothDeviceSoundBoxManager {

    /**
     * Created when the class loads, so the null check in getInstance only matters if this field is
     * null; nothing in this class assigns null to it.
     */
    private static BluetoothDeviceSoundBoxManager sBluetoothDeviceSoundBoxManager = new BluetoothDeviceSoundBoxManager();
    /**
     * Receives microphone plug-in changes (group 6, sub-code 4) and battery-display support (group
     * 9). parse also updates sIsMicrophonePlugin only when this listener is present.
     */
    private static OnBluetoothDeviceSoundBoxGlobalUIChangedListener sOnBluetoothDeviceSoundBoxGlobalUIChangedListener;

    /**
     * Only notified from first-byte-4 packets whose group is 101; no request method in this class
     * asks for album changes.
     */
    private static OnBluetoothDeviceSoundBoxAlbumStatusChangedListener sOnBluetoothDeviceSoundBoxAlbumStatusChangedListener;
    /**
     * Set by getUsbSoundCardStatus and kept afterwards, so later group 3 reports under either
     * first byte reach the same listener. Under first byte 2, sIsUsbSoundCardPlugIn is updated
     * only while this listener is present.
     */
    private static OnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener;
    private static OnBluetoothDeviceSoundBoxWakeUpListener sOnBluetoothDeviceSoundBoxWakeUpListener;
    private static OnBluetoothDeviceSoundBoxLampEffectStatusChangedListener sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener;
    private static OnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener;
    private static OnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener;
    /**
     * Fed from group 8 sub-code 1 packets, and only under first byte 4.
     */
    private static OnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener sOnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener;
    private static OnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener sOnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener;
    private static OnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener sOnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener;
    private static OnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener sOnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener;
    /**
     * Fed only from group 7 under first byte 2; under first byte 4, group 7 goes to the record
     * motion listener instead.
     */
    private static OnBluetoothDeviceSoundBoxRecordFileNumberListener sOnBluetoothDeviceSoundBoxRecordFileNumberListener;
    private static OnBluetoothDeviceSoundBoxSleepModeStatusChangedListener sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener;
    private static OnBluetoothDeviceSoundBoxDeviceTimeChangedListener sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener;
    private static OnBluetoothDeviceSoundBoxFavoriteListListener sOnBluetoothDeviceSoundBoxFavoriteListListener;
    private static OnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener;
    /**
     * Public, unlike the listener fields above it, so callers can assign it directly instead of
     * through setFavoriteListSong. parse reads it for group 5 sub-code 2 under first byte 4.
     */
    public static OnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener;
    /**
     * Public. It is set through its setter or directly, and it is fed by four-byte group 2
     * sub-code 2 packets under either first byte.
     */
    public static OnBluetoothDeviceSoundBoxLampVolumeChangedListener sOnBluetoothDeviceSoundBoxLampVolumeChangedListener;
    /**
     * Total number of favorite songs announced by the latest favorite-list packet. Every data
     * packet overwrites it, and parse divides it by 20 to know how many packets to wait for.
     */
    private static int sSongNumbers;
    /**
     * Holds one inner list of song indexes per favorite-list packet received so far. It is
     * replaced by a fresh list once all expected packets have arrived and been delivered.
     */
    private static List<List<Integer>> sSongIndexes = new ArrayList<>();

    /**
     * Written only from first-byte-2 USB sound card reports, and only while a USB listener is
     * registered. It is false until then.
     */
    private static boolean sIsUsbSoundCardPlugIn;
    /**
     * Written from group 6 sub-code 4 reports, but only while the global UI listener is
     * registered. It is false until the first such report.
     */
    private static boolean sIsMicrophonePlugin;
    /**
     * Written from group 5 sub-code 1 reports whose status byte is 1 or 2, whether or not a
     * listener is registered. Any other status leaves it unchanged.
     */
    private static boolean sIsFavoriteListModeOn;

    /**
     * Returns the shared instance, creating one only if the static field is null.
     */
    public static BluetoothDeviceSoundBoxManager getInstance() {
        if (sBluetoothDeviceSoundBoxManager == null) {
            sBluetoothDeviceSoundBoxManager = new BluetoothDeviceSoundBoxManager();
        }
        return sBluetoothDeviceSoundBoxManager;
    }

    /************************************************************************************************************************************/

    //麦克风插入状态和是否支持电量显示
    public interface OnBluetoothDeviceSoundBoxGlobalUIChangedListener {
        /**
         * Called with true for status byte 1 and false for 2. parse calls it before writing
         * sIsMicrophonePlugin, so inside the callback isMicrophonePlugin() still returns the
         * previous value.
         */
        void onBluetoothDeviceSoundBoxMicrophonePluginChanged(boolean isPlugIn);

        /**
         * Driven by three-byte group 9 packets under first byte 2: byte 2 equal to 1 gives true,
         * and 2 gives false.
         */
        void onBluetoothDeviceSoundBoxBatteryDisplaySupport(boolean isSupport);
    }

    /**
     * Replaces the one shared global UI listener. Passing null stops both callbacks and also
     * freezes sIsMicrophonePlugin, because parse updates that flag only while this listener
     * exists.
     */
    public void setOnBluetoothDeviceSoundBoxGlobalUIChangedListener(OnBluetoothDeviceSoundBoxGlobalUIChangedListener onBluetoothDeviceSoundBoxGlobalUIChangedListener) {
        sOnBluetoothDeviceSoundBoxGlobalUIChangedListener = onBluetoothDeviceSoundBoxGlobalUIChangedListener;
    }

    //获取蓝牙设备是否支持电量显示
    public void getBatteryDisplayStatus() {
        // GET on group 9 with a single zero payload. The answer comes through parse as a
        // three-byte packet under first byte 2 and reaches
        // onBluetoothDeviceSoundBoxBatteryDisplaySupport only if a global UI listener is set.
        byte[] commandByte = BluetoothDeviceCommandManager.build(
                5, //命令码1
                2, //命令码2，GET
                9, //命令码3，电量显示
                new int[]{0}); //命令内容
        BluetoothDeviceCommandManager.send(commandByte);
    }
    /************************************************************************************************************************************/

    //中控专辑切换状态，主动触发
    public interface OnBluetoothDeviceSoundBoxAlbumStatusChangedListener {
        /**
         * @param status AlbumStatus
         */
        void onBluetoothDeviceSoundBoxAlbumStatusChanged(int status);
    }

    /**
     * Replaces the shared album listener. Because nothing requests album state, this listener only
     * sees group 101 packets that arrive with first byte 4.
     */
    public void setOnBluetoothDeviceSoundBoxAlbumStatusChangedListener(OnBluetoothDeviceSoundBoxAlbumStatusChangedListener onBluetoothDeviceSoundBoxAlbumStatusChangedListener) {
        sOnBluetoothDeviceSoundBoxAlbumStatusChangedListener = onBluetoothDeviceSoundBoxAlbumStatusChangedListener;

    }

    /**
     * Values that parse passes to the album listener: incoming byte 1 becomes PREVIOUS and byte 2
     * becomes NEXT.
     */
    public static class AlbumStatus {
        public final static int PREVIOUS = 0x01;
        public final static int NEXT = 0x02;
    }

    /************************************************************************************************************************************/

    //获取USB声卡开关状态
    public interface OnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener {
        /**
         * Called with true for status byte 1 and false for 2. Other values are logged and no
         * callback runs.
         */
        void OnBluetoothDeviceSoundBoxUsbSoundCardStatusChanged(boolean status);
    }

    /**
     * Stores the listener before sending so that the reply, handled in parse under group 3
     * sub-code 1, finds it. Payload {1, 0} puts sub-code 1 first. The listener stays registered
     * afterwards and also receives later group 3 reports.
     */
    public void getUsbSoundCardStatus(OnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener onBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener) {
        sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener = onBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener;
        byte[] commandByte = BluetoothDeviceCommandManager.build(
                5, //命令码1
                2, //命令码2，GET
                3, //命令码3，USB声卡
                new int[]{1, 0}); //命令内容
        BluetoothDeviceCommandManager.send(commandByte);
    }

    /************************************************************************************************************************************/

    //用于唤醒设备
    public interface OnBluetoothDeviceSoundBoxWakeUpListener {
        /**
         * Invoked only for a three-byte packet with first byte 4, group 100 and byte 2 equal to 1.
         */
        void OnBluetoothDeviceSoundBoxWakeUp();
    }

    /**
     * With a null listener, well-formed group 100 packets are dropped without logging, while
     * packets of the wrong length are still logged.
     */
    public void setOnBluetoothDeviceSoundBoxWakeUpListener(OnBluetoothDeviceSoundBoxWakeUpListener onBluetoothDeviceSoundBoxWakeUpListener) {
        sOnBluetoothDeviceSoundBoxWakeUpListener = onBluetoothDeviceSoundBoxWakeUpListener;
    }

    /************************************************************************************************************************************/

    //灯光效果：开关状态、类型和亮度
    public interface OnBluetoothDeviceSoundBoxLampEffectStatusChangedListener {
        /**
         * status is true for byte 3 equal to 1 and false for 2. type and bright are bytes 4 and 5
         * widened to int; compare them with LampEffectType and LampEffectBrightness.
         */
        void onBluetoothDeviceSoundBoxLampEffectStatusChanged(boolean status, int type, int bright);
    }

    /**
     * Replaces the lamp effect listener. The this. qualifier still writes the shared static field,
     * so every reference to the manager sees the change.
     */
    public void setOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener(OnBluetoothDeviceSoundBoxLampEffectStatusChangedListener onBluetoothDeviceSoundBoxLampEffectStatusChangedListener) {
        this.sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener = onBluetoothDeviceSoundBoxLampEffectStatusChangedListener;
    }

    /**
     * 应用程序获取灯效开关是否打开状态：是否打开状态和灯光的颜色
     */
    public void getLampEffectStatus() {
        // GET on group 2 with payload {1, 0, 0, 0}: sub-code 1 followed by three zero slots. That
        // is as many slots as the status, type and brightness bytes (3 to 5) of the six-byte reply
        // that parse decodes.
        byte[] commandByte = BluetoothDeviceCommandManager.build(
                5, //命令码1
                2, //命令码2，GET
                2, //命令码3，灯效
                new int[]{1, 0, 0, 0}); //命令内容
        BluetoothDeviceCommandManager.send(commandByte);
    }

    public void turnOnLampEffect() {
        // SET on group 2, sub-code 1, with value 1 for on; turnOffLampEffect sends 2. This is the
        // same 1/2 coding that parse reads back as true or false in the status callback.
        byte[] commandByte = BluetoothDeviceCommandManager.build(
                5, //命令码1
                3, //命令码2，SET
                2, //命令码3，灯效
                new int[]{1, 1}); //命令内容
        BluetoothDeviceCommandManager.send(commandByte);
    }

    public void turnOffLampEffect() {
        // Same frame as turnOnLampEffect except for the value 2, which parse reports as status
        // false.
        byte[] commandByte = BluetoothDeviceCommandManager.build(
                5, //命令码1
                3, //命令码2，SET
                2, //命令码3，灯效
                new int[]{1, 2}); //命令内容
        BluetoothDeviceCommandManager.send(commandByte);
    }

    /**
     * 应用程序设置灯光亮度：范围为1到4，为1即为亮度最低，依此类推，为4即为亮度最高
     *
     * @param bright LampEffectBrightness
     */
    public void setLampEffectBrightness(int bright) {
        // Sub-code 3 carries the brightness. The value is sent unchecked, so keeping it in the 1
        // to 4 range of LampEffectBrightness is up to the caller. Example: LEVEL_THREE sends
        // payload {3, 3}.
        byte[] commandByte = BluetoothDeviceCommandManager.build(
                5, //命令码1
                3, //命令码2，SET
                2, //命令码3，灯效
                new int[]{3, bright}); //命令内容
        BluetoothDeviceCommandManager.send(commandByte);

    }

    /**
     * 应用程序设置灯效的类型：有流星灯，流动彩灯等
     *
     * @param type LampEffectType
     */
    public void setLampEffectType(int type) {
        // Sub-code 2 carries a LampEffectType value, so RAINBOW sends {2, 4}; the value is not
        // range-checked. parse routes a four-byte reply with sub-code 2 under group 2 to the lamp
        // volume listener.
        byte[] commandByte = BluetoothDeviceCommandManager.build(
                5, //命令码1
                3, //命令码2，SET
                2, //命令码3，灯效
                new int[]{2, type}); //命令内容
        BluetoothDeviceCommandManager.send(commandByte);
    }

    /**
     * Type codes 1 to 5 for setLampEffectType and for the type argument of the lamp effect status
     * callback.
     */
    public static class LampEffectType {
        public final static int PARTY = 0x01;
        public final static int PULSATION = 0x02;
        public final static int STROLL = 0x03;
        public final static int RAINBOW = 0x04;  // 彩虹
        public final static int METEOR = 0x05; //流星
    }

    public static class LampEffectBrightness {
        /**
         * MIN and LEVEL_ONE share the value 1, and MAX and LEVEL_FOUR share 4, so either name
         * produces the same payload.
         */
        public static final int MIN = 0x01;  //  1
        public static final int LEVEL_ONE = 0x01;  // 1
        public static final int LEVEL_TWO = 0x02; // 2
        public static final int LEVEL_THREE = 0x03; // 3
        public static final int LEVEL_FOUR = 0x04; // 4
        public static final int MAX = 0x04; // 4
    }
    /************************************************************************************************************************************/

    //麦克风状态
    public interface OnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener {
        /**
         * Driven by four-byte group 6 packets with sub-code 1; sub-code 2 drives the reverberation
         * callback below. Byte 3 is a signed byte widened to int, so raw values of 0x80 and above
         * arrive negative.
         */
        void onBluetoothDeviceSoundBoxMicrophoneVolumeChanged(int volume);   //麦克风音量

        void onBluetoothDeviceSoundBoxMicrophoneReverberationChanged(int reverberation); //混响

        /**
         * Called with true for byte 3 equal to 1 and false for 2 in a group 6 sub-code 3 packet.
         * Other values are logged.
         */
        void onBluetoothDeviceSoundBoxMicrophoneFirstChanged(boolean isFirst);
    }

    /**
     * Replaces the microphone listener. Plug-in changes (sub-code 4) do not reach it; they go to
     * the global UI listener.
     */
    public void setOnBluetoothDeviceSoundBoxMicrophoneStatusListener(OnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener onBluetoothDeviceSoundBoxMicrophoneStatusChangedListener) {
        this.sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener = onBluetoothDeviceSoundBoxMicrophoneStatusChangedListener;
    }

    /**
     * Sub-codes for setMicrophoneStatus and getMicrophoneStatus. The same values 1 to 4 select the
     * branch that parse takes in group 6.
     */
    public static final class MicrophoneStatus {
        public final static int VOLUME = 0x01;
        public final static int REVERBERATION = 0x02;
        public final static int FIRST = 0x03;
        public final static int PLUG_IN = 0x04;
    }
    /************************************************************************************************************************************/

    //设备获取是否支持场景
    //设备获取中控支持的场景和当前使用的场景

    public interface OnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener {
        /**
         * Under first byte 4, both arguments come from the packet: byte 3 (1 or 2) gives support
         * and byte 4 gives the scene. Under first byte 2, isSupport is always true and the scene
         * is SCENE_ONE or SCENE_TWO, chosen by byte 3.
         */
        void onBluetoothDeviceSoundBoxDeviceSceneStatusChanged(boolean isSupport, int scene); // 是否支持场景功能，场景
    }

    /**
     * Stores the listener, then sends GET on group 5, sub-code 4. Replies of length 4 (first byte
     * 2) and length 5 (first byte 4) are decoded differently, as the listener comment describes.
     */
    public void getDeviceSceneStatus(OnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener onBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener) {
        this.sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener = onBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener;
        byte[] commandByte = BluetoothDeviceCommandManager.build(
                5, //命令码1
                2, //命令码2，GET
                5, //命令码3，中控
                new int[]{4, 0}); //命令内容
        BluetoothDeviceCommandManager.send(commandByte);
    }

    //设置设备场景模式 1：A ， 2：B
    public void setDeviceScene(int scene) {
        // SET on group 5, sub-code 4, with the scene value unchecked; DeviceScene names the two
        // known values. The scene listener stored by getDeviceSceneStatus still receives any later
        // group 5 sub-code 4 report.
        byte[] commandByte = BluetoothDeviceCommandManager.build(
                5, //命令码1
                3, //命令码2，SET
                5, //命令码3，中控
                new int[]{4, scene}); //命令内容
        BluetoothDeviceCommandManager.send(commandByte);
    }

    //中控场景
    public static class DeviceScene {
        public static final int SCENE_ONE = 0x01;
        public static final int SCENE_TWO = 0x02;
    }
    /************************************************************************************************************************************/

    //录音回放状态
    public interface OnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener {
        /**
         * start is byte 4 of a group 8 sub-code 1 packet whose byte 3 is 1; compare it with
         * RecordPlaybackStart.
         */
        void onBluetoothDeviceSoundBoxRecordPlaybackStartStatusChanged(int start);  // RecordPlaybackStart

        /**
         * Same packet shape with byte 3 equal to 2; compare byte 4 with RecordPlaybackStop.
         */
        void onBluetoothDeviceSoundBoxRecordPlaybackStopStatusChanged(int stop); // RecordPlaybackStop

    }

    /**
     * Replaces the playback status listener. parse feeds it only from first-byte-4 packets and
     * reads byte 4 without a length check, so those packets need at least five bytes.
     */
    public void setOnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener(OnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener onBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener) {
        this.sOnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener = onBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener;
    }

    // 蓝牙设备对开始播放、停止播放命令的反馈状态：播放状态
    public static final class RecordPlaybackStatus {
        /**
         * PLAY, PAUSE and STOP have the same values, 1 to 3, as in RecordPlaybackControl.
         */
        public final static int PLAY = 0x01;
        public final static int PAUSE = 0x02;
        public final static int STOP = 0x03;
    }

    // 同上
    public static final class RecordPlaybackStart {
        public final static int SUCCESS = 0x01;
        public final static int NO_RECORD_FILE = 0x02;
    }

    // 同上
    public static final class RecordPlaybackStop {
        public final static int SUCCESS = 0x01;
        public final static int FAILURE = 0x02;
    }

    public void startRecordPlayback() {
        // SET on group 8, sub-code 1, with 1 to start; stopRecordPlayback sends 2. The outcome
        // comes back as a sub-code 1 packet whose byte 3 is 1 for a start result or 2 for a stop
        // result, with byte 4 holding the result code.
        byte[] commandByte = BluetoothDeviceCommandManager.build(
                5, //命令码1
                3, //命令码2，SET
                8, //命令码3，录音回放
                new int[]{1, 1}); //命令内容
        BluetoothDeviceCommandManager.send(commandByte);

    }

    public void stopRecordPlayback() {
        byte[] commandByte = BluetoothDeviceCommandManager.build(
                5, //命令码1
                3, //命令码2，SET
                8, //命令码3，录音回放
                new int[]{1, 2}); //命令内容
        BluetoothDeviceCommandManager.send(commandByte);

    }

    /************************************************************************************************************************************/

    //录音播放控制状态
    public interface OnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener {
        /**
         * Receives byte 3 of a four-byte group 8 sub-code 2 packet that arrives under first byte
         * 4.
         */
        void onBluetoothDeviceSoundBoxRecordPlaybackControlStatusChanged(int opration);  // RecordPlaybackControl.PLAY/STOP/PAUSE
    }

    /**
     * Stores the listener, then sends SET on group 8, sub-code 2, with a RecordPlaybackControl
     * value. For example, NEXT gives payload {2, 5}. The operation is not range-checked.
     */
    public void controlPlayback(int operation, OnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener onBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener) {
        this.sOnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener = onBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener;
        byte[] commandByte = BluetoothDeviceCommandManager.build(
                5, //命令码1
                3, //命令码2，SET
                8, //命令码3，录音回放
                new int[]{2, operation}); //命令内容
        BluetoothDeviceCommandManager.send(commandByte);
    }

    /**
     * The five operation values for controlPlayback.
     */
    public static final class RecordPlaybackControl {
        public final static int PLAY = 0x01;
        public final static int PAUSE = 0x02;
        public final static int STOP = 0x03;
        public final static int PREVIOUS = 0x04;
        public final static int NEXT = 0x05;
    }
    /************************************************************************************************************************************/

    //录音播放文件删除
    public interface OnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener {
        /**
         * Called with true for byte 3 equal to 1 and false for 2. Any other value is logged with
         * no callback.
         */
        void onBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChanged(boolean isDeleted);
    }

    /**
     * Stores the listener, then sends payload {3, 1}: sub-code 3 with a fixed 1. No file index is
     * part of the frame.
     */
    public void deleteRecordPlaybackFile(OnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener onBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener) {
        this.sOnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener = onBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener;
        byte[] commandByte = BluetoothDeviceCommandManager.build(
                5, //命令码1
                3, //命令码2，SET
                8, //命令码3，录音回放
                new int[]{3, 1}); //命令内容
        BluetoothDeviceCommandManager.send(commandByte);
    }

    /************************************************************************************************************************************/

    //录音动作状态
    public interface OnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener {
        /**
         * motion and result are bytes 3 and 4 of a five-byte group 7 sub-code 1 packet under first
         * byte 4.
         */
        void onBluetoothDeviceSoundBoxRecordMotionStatusChanged(int motion, int result); //录音动作， 动作结果
    }

    /**
     * Replaces the record motion listener. Without one, parse skips the whole group 7 branch under
     * first byte 4, including the call to BluetoothDeviceManager.dealWithRecordMode after a
     * successful start.
     */
    public void setOnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener(OnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener onBluetoothDeviceSoundBoxRecordMotionStatusChangedListener) {
        this.sOnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener = onBluetoothDeviceSoundBoxRecordMotionStatusChangedListener;
    }

    /**
     * Motion codes for controlRecordMotion and for the motion argument of the callback.
     */
    public static final class RecordMotion {
        public final static int START = 0x01;
        public final static int PAUSE = 0x02;
        public final static int STOP = 0x03;
        public final static int CONTINUE = 0x04;
    }

    //录音动作
    public void controlRecordMotion(int motion) {
        // SET on group 7, sub-code 1, with a RecordMotion value; for example, PAUSE gives {1, 2}.
        // The value is sent unchecked.
        byte[] commandByte = BluetoothDeviceCommandManager.build(
                5, //命令码1
                3, //命令码2，SET
                7, //命令码3，录音
                new int[]{1, motion}); //命令内容
        BluetoothDeviceCommandManager.send(commandByte);
    }


    //录音开始状态
    public static final class RecordStatus {
        /**
         * The four nested classes carry the names of the four RecordMotion values. In each of
         * them, 1 means success and the other codes name a failure.
         */
        public static final class Start {
            public final static int SUCCESS = 0x01;
            public final static int NO_UHOST_OR_TFCARD = 0x02;
            public final static int UHOST_OR_TFCARD_MEMORY_FULL = 0x03;
        }


        //录音暂停状态

        public static final class Pause {
            public final static int SUCCESS = 0x01;
            public final static int FAILURE = 0x02;
        }

        //录音停止状态
        public static final class Stop {
            public final static int SUCCESS = 0x01;
            public final static int UHOST_OR_TFCARD_OUT = 0x02;
            public final static int UHOST_OR_TFCARD_MEMORY_FULL = 0x03;
        }

        //录音继续状态
        public static final class CONTINUE {
            public final static int SUCCESS = 0x01;
            public final static int FAILURE = 0x02;
        }

    }
    /************************************************************************************************************************************/

    //获取录音文件个数
    public interface OnBluetoothDeviceSoundBoxRecordFileNumberListener {
        /**
         * number is byte 3 of a four-byte group 7 sub-code 1 packet under first byte 2, widened
         * from a signed byte, so it lies between -128 and 127.
         */
        void onBluetoothDeviceSoundBoxRecordFileNumber(int number);
    }

    /**
     * Stores the listener, then sends GET on group 7, sub-code 1. Group 7 means record motion
     * under first byte 4 but file count under first byte 2, so the same group code reaches
     * different listeners depending on byte 0.
     */
    public void getRecordFileNumber(OnBluetoothDeviceSoundBoxRecordFileNumberListener onBluetoothDeviceSoundBoxRecordFileNumberListener) {
        this.sOnBluetoothDeviceSoundBoxRecordFileNumberListener = onBluetoothDeviceSoundBoxRecordFileNumberListener;
        byte[] commandByte = BluetoothDeviceCommandManager.build(
                5, //命令码1
                2, //命令码2，GET
                7, //命令码3，录音
                new int[]{1, 0}); //命令内容
        BluetoothDeviceCommandManager.send(commandByte);
    }

    /************************************************************************************************************************************/

    public void setMicrophoneStatus(int mic, int value) {
        // SET on group 6 with the MicrophoneStatus sub-code first and the value second. For
        // example, VOLUME set to 10 sends {1, 10}. Neither argument is range-checked.
        byte[] commandByte = BluetoothDeviceCommandManager.build(
                5, //命令码1
                3, //命令码2，SET
                6, //命令码3，麦克风
                new int[]{mic, value}); //命令内容
        BluetoothDeviceCommandManager.send(commandByte);
    }

    public void getMicrophoneStatus(int mic) {
        // GET on group 6 for one sub-code with a zero placeholder. The four-byte reply goes to the
        // microphone listener for sub-codes 1 to 3 and to the global UI listener for sub-code 4.
        byte[] commandByte = BluetoothDeviceCommandManager.build(
                5, //命令码1
                2, //命令码2，GET
                6, //命令码3，麦克风
                new int[]{mic, 0}); //命令内容
        BluetoothDeviceCommandManager.send(commandByte);
    }

    /**
     * Returns the cached plug-in state. It changes only while a global UI listener is registered
     * and stays false until a group 6 sub-code 4 report arrives.
     */
    public boolean isMicrophonePlugin() {
        return sIsMicrophonePlugin;
    }

    /**
     * Modes accepted by setCustomMode. Their values (2 and 3) are not the group codes that method
     * sends (3 and 4).
     */
    public static final class CustomMode {
        public final static int USB_SOUND_CARD = 0x02;
        public final static int SLEEP = 0x03;
    }
    /************************************************************************************************************************************/

    //睡眠状态
    public interface OnBluetoothDeviceSoundBoxSleepModeStatusChangedListener {
        /**
         * Called with true for byte 3 equal to 1 and false for 2 in a four-byte group 4 sub-code 1
         * packet.
         */
        void OnBluetoothDeviceSoundBoxSleepModeStatusChanged(boolean isSleep);
    }


    /**
     * Stores the listener, then sends GET on group 4, sub-code 1. setCustomMode with SLEEP is the
     * matching SET.
     */
    public void getSleepModeStatus(OnBluetoothDeviceSoundBoxSleepModeStatusChangedListener onBluetoothDeviceSoundBoxSleepModeStatusChangedListener) {
        this.sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener = onBluetoothDeviceSoundBoxSleepModeStatusChangedListener;
        byte[] commandByte = BluetoothDeviceCommandManager.build(
                5, //命令码1
                2, //命令码2，GET
                4, //命令码3，睡眠
                new int[]{1, 0}); //命令内容
        BluetoothDeviceCommandManager.send(commandByte);
    }

    /************************************************************************************************************************************/

    //设备时间
    public interface OnBluetoothDeviceSoundBoxDeviceTimeChangedListener {
        /**
         * seconds is built from four bytes through
         * BluetoothDeviceCommandUtils.convertByteArrayToInt, while year, month, day and weekDay
         * are single signed bytes widened to int. is24Hours reflects byte 3 under first byte 4 and
         * is always true under first byte 2.
         */
        void onBluetoothDeviceSoundBoxDeviceTimeChanged(boolean is24Hours, int seconds, int year, int month, int day, int weekDay);
    }

    /**
     * GET on group 5, sub-code 3, followed by eight zero slots. The nine entries match the nine
     * bytes from position 2 of the eleven-byte reply that parse accepts under first byte 2.
     */
    public void getDeviceTime(OnBluetoothDeviceSoundBoxDeviceTimeChangedListener onBluetoothDeviceSoundBoxDeviceTimeChangedListener) {
        this.sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener = onBluetoothDeviceSoundBoxDeviceTimeChangedListener;
        byte[] commandByte = BluetoothDeviceCommandManager.build(
                5, //命令码1
                2, //命令码2，GET
                5, //命令码3，中控
                new int[]{3, 0, 0, 0, 0, 0, 0, 0, 0}); //命令内容
        BluetoothDeviceCommandManager.send(commandByte);
    }

    /************************************************************************************************************************************/

    public interface OnBluetoothDeviceSoundBoxFavoriteListListener {
        /**
         * favorite is produced by BluetoothDeviceCommandUtils.convertListIntegersToIntegerArray
         * from all buffered packets. It is an empty array when the device answers with status 2.
         */
        void onBluetoothDeviceSoundBoxFavoriteList(int[] favorite);

    }

    /**
     * Stores the listener, then sends GET on group 5, sub-code 2. The reply may span several
     * packets, and the listener is called once, after the last expected packet.
     */
    public void getFavoriteList(OnBluetoothDeviceSoundBoxFavoriteListListener onBluetoothDeviceSoundBoxFavoriteListListener) {
        this.sOnBluetoothDeviceSoundBoxFavoriteListListener = onBluetoothDeviceSoundBoxFavoriteListListener;
        byte[] command = BluetoothDeviceCommandManager.build(
                5, //命令码1
                2, //命令码2，GET
                5, //命令码3，中控
                new int[]{2, 0}); //命令内容
        BluetoothDeviceCommandManager.send(command);
    }
    /************************************************************************************************************************************/

    public void setCustomMode(int mode, boolean isOn) {
        // Starts as null, so a mode other than USB_SOUND_CARD or SLEEP builds nothing and the
        // final null check sends nothing.
        byte[] command = null;
        // Example: setCustomMode(CustomMode.SLEEP, false) builds SET on group 4 with payload {1,
        // 2}. USB_SOUND_CARD maps to group 3 with the same payload shape.
        switch (mode) {
            case CustomMode.USB_SOUND_CARD:
                command = BluetoothDeviceCommandManager.build(
                        5, //命令码1
                        3, //命令码2，SET
                        3, //命令码3，USB声卡
                        new int[]{1, isOn ? 1 : 2}); //命令内容
                break;
            case CustomMode.SLEEP:
                command = BluetoothDeviceCommandManager.build(
                        5, //命令码1
                        3, //命令码2，SET
                        4, //命令码3，睡眠
                        new int[]{1, isOn ? 1 : 2}); //命令内容
                break;
        }

        if (command != null)
            BluetoothDeviceCommandManager.send(command);
    }

    /************************************************************************************************************************************/

    public interface OnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener {
        /**
         * Called with true for status byte 1 and false for 2. parse writes sIsFavoriteListModeOn
         * before calling it, so isFavoriteListModeOn() already returns the new value inside the
         * callback.
         */
        void onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChanged(boolean isOn);
    }

    /**
     * No request method queries this mode, so the listener only sees group 5 sub-code 1 reports.
     */
    public void setOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener(OnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener) {
        sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener = onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener;
    }

    /**
     * Cached from the latest group 5 sub-code 1 report with status 1 or 2; false until one
     * arrives.
     */
    public boolean isFavoriteListModeOn() {
        return sIsFavoriteListModeOn;
    }

    /**
     * Cached from first-byte-2 USB reports only. A group 3 report under first byte 4 notifies the
     * listener without changing this value.
     */
    public boolean isUsbSoundCardPlugIn() {
        return sIsUsbSoundCardPlugIn;
    }

    /************************************************************************************************************************************/

    public interface OnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener {
        /**
         * songIndex is rebuilt from bytes 5 to 8 with convertByteArrayToInt. isOperateAdd is true
         * for byte 3 equal to 1, and isSuccess is true for byte 4 equal to 1; a value of 2 means
         * false for each.
         */
        void onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChanged(int songIndex, boolean isOperateAdd, boolean isSuccess);
    }

    /**
     * Splits songIndex into four bytes with convertIntToByteArray and sends SET on group 5,
     * sub-code 2: isOpenMode as 1 or 2, then the four bytes. Each byte is widened to int in the
     * payload, so bytes of 0x80 and above become negative ints before build sees them.
     */
    public void setFavoriteListSong(int songIndex, boolean isOpenMode, OnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener) {
        this.sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener = onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener;
        byte[] indexBytes = BluetoothDeviceCommandUtils.convertIntToByteArray(songIndex);
        byte[] command = BluetoothDeviceCommandManager.build(
                5, //命令码1
                3, //命令码2，SET
                5, //命令码3，中控
                new int[]{
                        2,
                        isOpenMode ? 1 : 2,
                        indexBytes[0],
                        indexBytes[1],
                        indexBytes[2],
                        indexBytes[3]}); //命令内容
        BluetoothDeviceCommandManager.send(command);
    }

    /************************************************************************************************************************************/

    public interface OnBluetoothDeviceSoundBoxLampVolumeChangedListener {
        /**
         * volume is byte 3 of a four-byte group 2 sub-code 2 packet under either first byte,
         * widened from a signed byte.
         */
        void onBluetoothDeviceSoundBoxLampVolumeStatus(int volume);
    }

    public void setOnBluetoothDeviceSoundBoxLampVolumeChangedListener(OnBluetoothDeviceSoundBoxLampVolumeChangedListener onBluetoothDeviceSoundBoxLampVolumeChangedListener) {
        this.sOnBluetoothDeviceSoundBoxLampVolumeChangedListener = onBluetoothDeviceSoundBoxLampVolumeChangedListener;
    }

    public void setLampVolume(int volume) {
        // SET on group 2, sub-code 4, with the volume unchecked. Reading the volume back uses
        // sub-code 2, through getLampVolume.
        byte[] commandByte = BluetoothDeviceCommandManager.build(
                5, //命令码1
                3, //命令码2，SET
                2, //命令码3，灯效
                new int[]{4, volume}); //命令内容
        BluetoothDeviceCommandManager.send(commandByte);
    }

    public void getLampVolume() {
        // GET on group 2, sub-code 2, with a zero placeholder. The four-byte reply reaches the
        // lamp volume listener.
        byte[] commandByte = BluetoothDeviceCommandManager.build(
                5, //命令码1
                2, //命令码2，GET
                2, //命令码3，灯效
                new int[]{2, 0}); //命令内容
        BluetoothDeviceCommandManager.send(commandByte);
    }
    /************************************************************************************************************************************/

    public void setCommand(byte[] command) {
        // Entry point for incoming packets. The array must be non-null and hold at least two
        // bytes, and at least three for most groups, or parse throws before any length check runs.
        parse(command);
    }

    /**
     * Dispatches on byte 0 (4 or 2; any other value is ignored), then on byte 1 as the feature
     * group, then on byte 2 as the sub-code for most groups. It checks the exact packet length
     * before decoding. Bad lengths and status values are usually logged and dropped, and a missing
     * listener usually drops the packet silently; the order of those checks differs per branch.
     */
    private void parse(byte[] command) {
        switch (command[0]) {
            // Branch for first byte 4. Only this branch handles record playback (8), wake-up (100)
            // and album switching (101), and here group 7 means record motion.
            case 4:
                switch (command[1]) {
                    case 2:  // 灯效
                        switch (command[2]) {
                            case 1:
                                // Six bytes: 0 and 1 select the branch, 2 is sub-code 1, 3 is
                                // on/off, 4 is the type and 5 the brightness. For example, {4, 2,
                                // 1, 1, 5, 4} reports on, METEOR, brightness 4.
                                if (command.length == 6) {
                                    if (sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener != null) {
                                        if (command[3] == 1) {
                                            sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener.onBluetoothDeviceSoundBoxLampEffectStatusChanged(true, command[4], command[5]);
                                        } else if (command[3] == 2) {
                                            sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener.onBluetoothDeviceSoundBoxLampEffectStatusChanged(false, command[4], command[5]);
                                        } else {
                                            LogManager.d("command", "命令无效");
                                        }
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                            case 2:
                                if (command.length == 4) {
                                    if (sOnBluetoothDeviceSoundBoxLampVolumeChangedListener != null) {
                                        sOnBluetoothDeviceSoundBoxLampVolumeChangedListener.onBluetoothDeviceSoundBoxLampVolumeStatus(command[3]);
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                        }
                        break;

                    case 3:  // USB声卡
                        // Only sub-code 1 is handled. This branch notifies the USB listener but
                        // leaves sIsUsbSoundCardPlugIn unchanged, unlike the first-byte-2 branch.
                        if (command[2] != 1) {
                            break;
                        }
                        if (command.length == 4) {
                            if (sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener != null) {
                                if (command[3] == 1) {
                                    sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener.OnBluetoothDeviceSoundBoxUsbSoundCardStatusChanged(true);
                                } else if (command[3] == 2) {
                                    sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener.OnBluetoothDeviceSoundBoxUsbSoundCardStatusChanged(false);
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                            }
                        } else {
                            LogManager.d("command", "命令无效");
                        }
                        break;

                    case 4:  // 睡眠
                        // Only sub-code 1 is handled. The length check runs before the listener
                        // check, so a wrong length is logged even when no listener is set.
                        if (command[2] != 1) {
                            break;
                        }
                        if (command.length == 4) {
                            if (sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener != null) {
                                if (command[3] == 1) {
                                    sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener.OnBluetoothDeviceSoundBoxSleepModeStatusChanged(true);
                                } else if (command[3] == 2) {
                                    sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener.OnBluetoothDeviceSoundBoxSleepModeStatusChanged(false);
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                            }
                        } else {
                            LogManager.d("command", "命令无效");
                        }
                        break;

                    case 5:  // 中控
                        switch (command[2]) {
                            case 1:
                                // Four bytes: status 1 turns the cached mode on and 2 turns it
                                // off. The cache is written before, and independently of, the
                                // listener check.
                                if (command.length == 4) {
                                    if (command[3] == 1 || command[3] == 2) {
                                        sIsFavoriteListModeOn = command[3] == 1;
                                    }
                                    if (sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener != null) {
                                        if (command[3] == 1) {
                                            sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener.onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChanged(true);
                                        } else if (command[3] == 2) {
                                            sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener.onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChanged(false);
                                        } else {
                                            LogManager.d("command", "命令无效");
                                        }
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                            case 2:
                                // Nine bytes: byte 3 is the add flag, byte 4 the success flag, and
                                // bytes 5 to 8 the song index. For example, byte 3 = 2 and byte 4
                                // = 1 yields isOperateAdd false and isSuccess true.
                                if (command.length == 9) {
                                    if (sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener != null) {
                                        if (command[3] == 1) {
                                            if (command[4] == 1) {
                                                sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener.onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChanged(
                                                        BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[5], command[6], command[7], command[8]}), true, true);
                                            } else if (command[4] == 2) {
                                                sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener.onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChanged(
                                                        BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[5], command[6], command[7], command[8]}), true, false);
                                            } else {
                                                LogManager.d("command", "命令无效");
                                            }
                                        } else if (command[3] == 2) {
                                            if (command[4] == 1) {
                                                sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener.onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChanged(
                                                        BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[5], command[6], command[7], command[8]}), false, true);
                                            } else if (command[4] == 2) {
                                                sOnBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChangedListener.onBluetoothDeviceSoundBoxFavoriteSongListSingleSongControlStatusChanged(
                                                        BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[5], command[6], command[7], command[8]}), false, false);
                                            } else {
                                                LogManager.d("command", "命令无效");
                                            }
                                        } else {
                                            LogManager.d("command", "命令无效");
                                        }
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                            case 3:
                                // Twelve bytes: byte 3 is the 24-hour flag, bytes 4 to 7 the
                                // seconds, then year, month, day and weekDay one byte each. The
                                // first-byte-2 form has no flag byte and is one byte shorter.
                                if (command.length == 12) {
                                    if (sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener != null) {
                                        if (command[3] == 1) {
                                            sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener.onBluetoothDeviceSoundBoxDeviceTimeChanged(true,
                                                    BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[4], command[5], command[6], command[7]}),
                                                    command[8], command[9], command[10], command[11]);
                                        } else if (command[3] == 2) {
                                            sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener.onBluetoothDeviceSoundBoxDeviceTimeChanged(false,
                                                    BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[4], command[5], command[6], command[7]}),
                                                    command[8], command[9], command[10], command[11]);
                                        } else {
                                            LogManager.d("command", "命令无效");
                                        }
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                            case 4:
                                // Five bytes: byte 3 is support (1 or 2), and byte 4 is passed
                                // through as the scene without a check against DeviceScene.
                                if (command.length == 5) {
                                    if (sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener != null) {
                                        if (command[3] == 1) {
                                            sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener.onBluetoothDeviceSoundBoxDeviceSceneStatusChanged(true, command[4]);
                                        } else if (command[3] == 2) {
                                            sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener.onBluetoothDeviceSoundBoxDeviceSceneStatusChanged(false, command[4]);
                                        } else {
                                            LogManager.d("command", "命令无效");
                                        }
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                        }
                        break;

                    case 6:  // 麦克风
                        // Every microphone sub-code needs exactly four bytes; any other length
                        // leaves the branch without logging.
                        if (command.length != 4) break;
                        switch (command[2]) {
                            case 1:
                                if (sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener != null) {
                                    sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener.onBluetoothDeviceSoundBoxMicrophoneVolumeChanged(command[3]);
                                }
                                break;
                            case 2:
                                if (sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener != null) {
                                    sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener.onBluetoothDeviceSoundBoxMicrophoneReverberationChanged(command[3]);
                                }
                                break;
                            case 3:
                                if (sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener == null) {
                                    break;
                                }
                                if (command[3] == 1) {
                                    sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener.onBluetoothDeviceSoundBoxMicrophoneFirstChanged(true);
                                } else if (command[3] == 2) {
                                    sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener.onBluetoothDeviceSoundBoxMicrophoneFirstChanged(false);
                                } else {
                                    LogManager.d("命令无效", "命令无效");
                                }
                                break;
                            case 4:  //麦克风是否插入
                                if (sOnBluetoothDeviceSoundBoxGlobalUIChangedListener == null) {
                                    break;
                                }
                                // The callback runs before sIsMicrophonePlugin is written, and
                                // neither happens without a global UI listener.
                                if (command[3] == 1) {   //插入
                                    sOnBluetoothDeviceSoundBoxGlobalUIChangedListener.onBluetoothDeviceSoundBoxMicrophonePluginChanged(true);
                                    sIsMicrophonePlugin = true;
                                } else if (command[3] == 2) {  //拔出
                                    sOnBluetoothDeviceSoundBoxGlobalUIChangedListener.onBluetoothDeviceSoundBoxMicrophonePluginChanged(false);
                                    sIsMicrophonePlugin = false;
                                } else {
                                    LogManager.d("命令无效", "命令无效");
                                }
                                break;
                        }
                        break;

                    case 7:  // 录音动作
                        // Needs a motion listener, five bytes and sub-code 1; otherwise nothing
                        // happens here, not even dealWithRecordMode.
                        if (sOnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener == null || command.length != 5 || command[2] != 1) {
                            break;
                        }
                        sOnBluetoothDeviceSoundBoxRecordMotionStatusChangedListener.onBluetoothDeviceSoundBoxRecordMotionStatusChanged(command[3], command[4]);
                        // Only a START (1) with result SUCCESS (1) hands over to
                        // BluetoothDeviceManager.dealWithRecordMode, after the listener has been
                        // notified. For example, {4, 7, 1, 1, 1} triggers it while {4, 7, 1, 2, 1}
                        // does not.
                        if (command[3] == 1 && command[4] == 1) {
                            BluetoothDeviceManager.dealWithRecordMode();
                        }
                        break;

                    case 8:  // 录音回放
                        switch (command[2]) {
                            case 1:
                                if (sOnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener == null) {
                                    break;
                                }
                                // Byte 3 selects the start (1) or stop (2) result, and byte 4 is
                                // the result code. Nothing checks the length here, and other byte
                                // 3 values are ignored without logging.
                                switch (command[3]) {
                                    case 1:
                                        sOnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener.onBluetoothDeviceSoundBoxRecordPlaybackStartStatusChanged(command[4]);
                                        break;
                                    case 2:
                                        sOnBluetoothDeviceSoundBoxRecordPlaybackStatusChangedListener.onBluetoothDeviceSoundBoxRecordPlaybackStopStatusChanged(command[4]);
                                        break;
                                }
                                break;
                            case 2:
                                // Needs four bytes. Byte 3 is passed through as the operation
                                // without a range check.
                                if (sOnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener == null || command.length != 4) {
                                    break;
                                }
                                sOnBluetoothDeviceSoundBoxRecordPlaybackControlStatusChangedListener.onBluetoothDeviceSoundBoxRecordPlaybackControlStatusChanged(command[3]);
                                break;
                            case 3:
                                if (sOnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener == null) {
                                    break;
                                }
                                // Byte 3 equal to 1 reports the file as deleted and 2 as not
                                // deleted; no length check guards this read.
                                if (command[3] == 1) {
                                    sOnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener.onBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChanged(true);
                                } else if (command[3] == 2) {
                                    sOnBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChangedListener.onBluetoothDeviceSoundBoxRecordPlaybackFileDeleteStatusChanged(false);
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                        }
                        break;

                    case 100:  //用于唤醒设备
                        // Three bytes: byte 2 must be 1 to count as a wake-up. Otherwise the
                        // packet is logged, but only when a listener is set.
                        if (command.length == 3) {
                            if (sOnBluetoothDeviceSoundBoxWakeUpListener != null) {
                                if (command[2] == 1) {
                                    sOnBluetoothDeviceSoundBoxWakeUpListener.OnBluetoothDeviceSoundBoxWakeUp();
                                } else {
                                    LogManager.d("command", "无效的反馈状态命令");
                                }
                            }
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;

                    case 101:  // 中控专辑切换
                        // Three bytes: byte 2 maps 1 to AlbumStatus.PREVIOUS and 2 to NEXT, and
                        // any other value is logged when a listener is set.
                        if (command.length == 3) {
                            if (sOnBluetoothDeviceSoundBoxAlbumStatusChangedListener != null) {
                                if (command[2] == 1) {
                                    sOnBluetoothDeviceSoundBoxAlbumStatusChangedListener.onBluetoothDeviceSoundBoxAlbumStatusChanged(AlbumStatus.PREVIOUS);
                                } else if (command[2] == 2) {
                                    sOnBluetoothDeviceSoundBoxAlbumStatusChangedListener.onBluetoothDeviceSoundBoxAlbumStatusChanged(AlbumStatus.NEXT);
                                } else {
                                    LogManager.d("command", "无效的反馈状态命令");
                                }
                            }
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;
                }
                break;

            // Branch for first byte 2. Here group 7 is the record file count and group 9 the
            // battery display, and the favorite list, device time and scene use layouts that
            // differ from the first-byte-4 branch.
            case 2:
                switch (command[1]) {
                    case 2:  // 灯效
                        switch (command[2]) {
                            case 1:
                                // Same six-byte layout as the first-byte-4 branch, but the
                                // listener check sits inside the status test, so bad status bytes
                                // are logged even with no listener.
                                if (command.length == 6) {
                                    if (command[3] == 1) {
                                        if (sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener != null) {
                                            sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener.onBluetoothDeviceSoundBoxLampEffectStatusChanged(true, command[4], command[5]);
                                        }
                                    } else if (command[3] == 2) {
                                        if (sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener != null) {
                                            sOnBluetoothDeviceSoundBoxLampEffectStatusChangedListener.onBluetoothDeviceSoundBoxLampEffectStatusChanged(false, command[4], command[5]);
                                        }
                                    } else {
                                        LogManager.d("command", "命令无效");
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                            case 2:
                                if (command.length == 4) {
                                    if (sOnBluetoothDeviceSoundBoxLampVolumeChangedListener != null) {
                                        sOnBluetoothDeviceSoundBoxLampVolumeChangedListener.onBluetoothDeviceSoundBoxLampVolumeStatus(command[3]);
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                        }
                        break;

                    case 3:  // USB声卡
                        if (command[2] != 1) {
                            break;
                        }
                        if (command.length == 4) {
                            if (sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener != null) {
                                // Status 1 sets the cached plug-in flag and 2 clears it, each
                                // before the callback. The cache is only touched when a USB
                                // listener exists.
                                if (command[3] == 1) {   //插入
                                    sIsUsbSoundCardPlugIn = true;
                                    sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener.OnBluetoothDeviceSoundBoxUsbSoundCardStatusChanged(true);
                                } else if (command[3] == 2) {  //拔出
                                    sIsUsbSoundCardPlugIn = false;
                                    sOnBluetoothDeviceSoundBoxUsbSoundCardStatusChangedListener.OnBluetoothDeviceSoundBoxUsbSoundCardStatusChanged(false);
                                } else {
                                    LogManager.d("command", "USB声卡的开关状态不对");
                                }
                            }
                        } else {
                            LogManager.d("command", "无效的反馈状态命令");
                        }
                        break;

                    case 4:  // 睡眠
                        // Both sub-code 1 and a listener are required before the length is
                        // checked, so nothing is logged here when no listener is set.
                        if (command[2] != 1 || sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener == null) {
                            break;
                        }
                        if (command.length == 4) {
                            if (command[3] == 1) {
                                sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener.OnBluetoothDeviceSoundBoxSleepModeStatusChanged(true);
                            } else if (command[3] == 2) {
                                sOnBluetoothDeviceSoundBoxSleepModeStatusChangedListener.OnBluetoothDeviceSoundBoxSleepModeStatusChanged(false);
                            } else {
                                LogManager.d("command", "命令无效");
                            }
                        } else {
                            LogManager.d("command", "命令无效");
                        }
                        break;

                    case 5:  // 中控
                        switch (command[2]) {
                            case 1:
                                if (command.length == 4) {
                                    if (command[3] == 1 || command[3] == 2) {
                                        sIsFavoriteListModeOn = command[3] == 1;
                                    }
                                    if (sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener != null) {
                                        if (command[3] == 1) {
                                            sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener.onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChanged(true);
                                        } else if (command[3] == 2) {
                                            sOnBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChangedListener.onBluetoothDeviceSoundBoxFavoriteListModeOnOffStatusChanged(false);
                                        } else {
                                            LogManager.d("command", "命令无效");
                                        }
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                            case 2:  // 喜爱列表，分包返回，每包最多20首歌曲的索引
                                if (sOnBluetoothDeviceSoundBoxFavoriteListListener == null) {
                                    break;
                                }
                                // Each data packet has status 1 in byte 3, the total song count in
                                // bytes 4 to 7, and indexes of four bytes each from byte 8 on.
                                // Without a listener, the packet is dropped before it is buffered.
                                if (command[3] == 1 && command.length > 8) {
                                    sSongNumbers = BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[4], command[5], command[6], command[7]});
                                    Log.d("喜爱列表", "歌曲总数 -->" + sSongNumbers);
                                    // The index area must be a multiple of four bytes; for
                                    // example, a 28-byte packet carries (28 - 8) / 4 = 5 indexes.
                                    // A packet that fails this test is logged and not counted.
                                    if ((command.length - 8) % 4 == 0) {
                                        byte[] indexBytes = new byte[command.length - 8];
                                        // Copies bytes 8 to the end into indexBytes; the inner
                                        // test skips positions below 8.
                                        for (int i = 0; i < command.length; i++) {
                                            if (i >= 8) {
                                                indexBytes[i - 8] = command[i];
                                            }
                                        }
                                        sSongIndexes.add(BluetoothDeviceCommandUtils.convertByteArrayToIntegerList(indexBytes));
                                        // The expected packet count is the total divided by 20,
                                        // rounded up: 45 songs gives 45 / 20 + 1 = 3 packets, and
                                        // 40 songs gives 2. When the buffered count reaches it,
                                        // the listener gets the merged indexes and the buffer is
                                        // replaced; until then packets stay buffered across calls.
                                        if (sSongIndexes.size() == (sSongNumbers % 20 == 0 ? sSongNumbers / 20 : sSongNumbers / 20 + 1)) {
                                            sOnBluetoothDeviceSoundBoxFavoriteListListener.onBluetoothDeviceSoundBoxFavoriteList(BluetoothDeviceCommandUtils.convertListIntegersToIntegerArray(sSongIndexes));
                                            sSongIndexes = new ArrayList<>();
                                        }
                                    } else {
                                        Log.d("command", "命令无效");
                                    }
                                } else if (command[3] == 2) {
                                    sOnBluetoothDeviceSoundBoxFavoriteListListener.onBluetoothDeviceSoundBoxFavoriteList(new int[0]);
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                            case 3:  // 设备时间
                                if (sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener == null) {
                                    break;
                                }
                                // Eleven bytes with no 24-hour flag: bytes 3 to 6 are the seconds,
                                // followed by year, month, day and weekDay. is24Hours is always
                                // reported as true.
                                if (command.length == 11) {
                                    sOnBluetoothDeviceSoundBoxDeviceTimeChangedListener.onBluetoothDeviceSoundBoxDeviceTimeChanged(true,
                                            BluetoothDeviceCommandUtils.convertByteArrayToInt(new byte[]{command[3], command[4], command[5], command[6]}),
                                            command[7], command[8], command[9], command[10]);
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                            case 4:  // 场景
                                if (sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener == null) {
                                    break;
                                }
                                // Four bytes: byte 3 selects the scene, and isSupport is always
                                // true here. For example, {2, 5, 4, 2} reports (true, SCENE_TWO).
                                if (command.length == 4) {
                                    if (command[3] == 1) {
                                        sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener.onBluetoothDeviceSoundBoxDeviceSceneStatusChanged(true, DeviceScene.SCENE_ONE);
                                    } else if (command[3] == 2) {
                                        sOnBluetoothDeviceSoundBoxDeviceSceneStatusChangedListener.onBluetoothDeviceSoundBoxDeviceSceneStatusChanged(true, DeviceScene.SCENE_TWO);
                                    } else {
                                        LogManager.d("command", "命令无效");
                                    }
                                } else {
                                    LogManager.d("command", "命令无效");
                                }
                                break;
                        }
                        break;

                    case 6:  // 麦克风
                        if (command.length != 4) break;
                        switch (command[2]) {
                            case 1:
                                if (sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener != null) {
                                    sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener.onBluetoothDeviceSoundBoxMicrophoneVolumeChanged(command[3]);
                                }
                                break;
                            case 2:
                                if (sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener != null) {
                                    sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener.onBluetoothDeviceSoundBoxMicrophoneReverberationChanged(command[3]);
                                }
                                break;
                            case 3:
                                if (sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener == null) {
                                    break;
                                }
                                if (command[3] == 1) {
                                    sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener.onBluetoothDeviceSoundBoxMicrophoneFirstChanged(true);
                                } else if (command[3] == 2) {
                                    sOnBluetoothDeviceSoundBoxMicrophoneStatusChangedListener.onBluetoothDeviceSoundBoxMicrophoneFirstChanged(false);
                                } else {
                                    LogManager.d("命令无效", "命令无效");
                                }
                                break;
                            case 4:  //麦克风是否插入
                                if (sOnBluetoothDeviceSoundBoxGlobalUIChangedListener == null) {
                                    break;
                                }
                                if (command[3] == 1) {   //插入
                                    sOnBluetoothDeviceSoundBoxGlobalUIChangedListener.onBluetoothDeviceSoundBoxMicrophonePluginChanged(true);
                                    sIsMicrophonePlugin = true;
                                } else if (command[3] == 2) {  //拔出
                                    sOnBluetoothDeviceSoundBoxGlobalUIChangedListener.onBluetoothDeviceSoundBoxMicrophonePluginChanged(false);
                                    sIsMicrophonePlugin = false;
                                } else {
                                    LogManager.d("命令无效", "命令无效");
                                }
                                break;
                        }
                        break;

                    case 7:  // 录音文件个数
                        // Needs a listener, four bytes and sub-code 1. The count is byte 3 as a
                        // signed value.
                        if (sOnBluetoothDeviceSoundBoxRecordFileNumberListener == null || command.length != 4 || command[2] != 1) {
                            break;
                        }
                        sOnBluetoothDeviceSoundBoxRecordFileNumberListener.onBluetoothDeviceSoundBoxRecordFileNumber(command[3]);
                        break;

                    case 9:  // 电量显示
                        // Three bytes: byte 2 equal to 1 means supported and 2 means not
                        // supported. Without a global UI listener, nothing is read or logged.
                        if (sOnBluetoothDeviceSoundBoxGlobalUIChangedListener == null) {
                            break;
                        }
                        if (command.length == 3) {
                            if (command[2] == 1) {
                                sOnBluetoothDeviceSoundBoxGlobalUIChangedListener.onBluetoothDeviceSoundBoxBatteryDisplaySupport(true);
                            } else if (command[2] == 2) {
                                sOnBluetoothDeviceSoundBoxGlobalUIChangedListener.onBluetoothDeviceSoundBoxBatteryDisplaySupport(false);
                            } else {
                                LogManager.d("command", "命令无效");
                            }
                        } else {
                            LogManager.d("command", "命令无效");
                        }
                        break;
                }
                break;
        }

    }
}
