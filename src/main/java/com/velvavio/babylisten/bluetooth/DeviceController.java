/*
 * Wraps a single jieli BluetoothControl instance behind a lazily created singleton. The control
 * posts numbered messages to a main-thread Handler, which turns them into ConnectionListener and
 * PlayerListener callbacks. Connecting triggers a hello command whose answer decides the version
 * callbacks. Browsing keeps the current folder plus the folder and file lists it last read.
 * startBrowse must come before loadSubFolder, loadMore or loadParentFolder, and selectFile plays
 * from the last file list read. Every command method does nothing until init has created the
 * control, and does nothing again after release.
 */
package com.velvavio.babylisten.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jieli.bluetoothcontrol.BluetoothControl;
import com.jieli.bluetoothcontrol.FilePathItem;
import com.velvavio.babylisten.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 杰里（CC 开头地址）故事机的控制器：包装 jieli 的 BluetoothControl，
 * 把它发到 Handler 的消息转成 ConnectionListener / PlayerListener 回调。
 */
public class DeviceController {
    private static final String TAG = "DeviceController___";

    /** BluetoothControl 发给 Handler 的消息 */
    private static final int MSG_LIST = 12306;
    /**
     * These must equal the msg.what values that BluetoothControl posts; any other value falls into
     * the default case and is dropped.
     */
    private static final int MSG_LIST_PROGRESS = 12307;
    private static final int MSG_CONNECTED = 12308;
    private static final int MSG_DISCONNECTED = 12309;
    private static final int MSG_MODE_STATUS = 12312;
    private static final int MSG_VERSION_OK = 12339;
    private static final int MSG_VERSION_FAILED = 12340;
    private static final int MSG_TOTAL_TIME = 12357;
    private static final int MSG_CLUSTER = 12375;
    private static final int MSG_PLAY_STATE = 12374;

    /**
     * 发给设备的命令（BTCBW 的 OP）。jieli 的代码定义了：0x85 握手（设备应答的最后一包被确认后
     * BluetoothControl 才开始 0x90 空闲轮询）、0x84 切换设备模式（BTC_CMD_SEND_MODE_INFO，设备用同一 OP
     * 报回模式）、1 控制命令（BTC_CMD_CONTROL：Mode_num 为模式，音乐模式 1 下命令 3 为播放状态，设备以
     * (1,3,状态) 报回）。上一首、下一首、循环模式和灯 jieli 没有定义，用 BluetoothControl 忙时也照发的
     * OP（113~118）中的前几个。
     */
    static final short CMD_HELLO = 0x85;
    /**
     * These shorts and the numbered commands below are passed as-is to tryToSendControlCmd.
     */
    static final short CMD_DEVICE_MODE = 0x84;
    static final short CMD_CONTROL = 1;
    static final short MODE_MUSIC = 1;
    static final short CONTROL_PLAY_STATE = 3;
    static final short CMD_PREVIOUS = 0x71;
    static final short CMD_NEXT = 0x72;
    static final short CMD_PLAY_MODE = 0x73;
    static final short CMD_LIGHT = 0x74;
    /** 灯号：0~7 为 8 种颜色，8 为随机（交回设备） */
    static final int LIGHT_RANDOM = 8;

    /** 设备应答版本校验时比对的 ID */
    private static final String VERSION_ID = "JIELIKEJI";

    /**
     * codeCurrent is static, so the last known mode outlives release and is shared by every user
     * of the class.
     */
    public static class ControlFlags {
        /** 当前播放模式码：24 列表，22 单曲，23 随机 */
        public static int codeCurrent = BluetoothController.PlayModeCodes.codeF;
    }

    public interface ConnectionListener {
        void onVersionMatched();

        void onVersionFailed();

        void onDisconnected();
    }

    public interface PlayerListener {
        void onRootPath(String path);

        void onProgress(int progress);

        void onModeChanged(int mode);

        void onTotalTime(int totalTime);

        void onPlayState(int playState);

        void onFileNumber(int fileNumber);

        void onPlayMode(int playMode);

        void onListComplete();

        void onFileList(List<FilePathItem> listInfo);

        void onFolderSupport(byte[] mask);
    }

    private static DeviceController sInstance;

    private BluetoothControl mControl;
    private ConnectionListener mConnectionListener;
    private PlayerListener mPlayerListener;
    /** 当前浏览的文件夹（根目录或其子目录）与它的内容 */
    private FilePathItem mCurrentFolder;
    /**
     * Both lists start empty rather than null, so the lookups below can check sizes before init.
     */
    private List<FilePathItem> mFolderList = new ArrayList<FilePathItem>();
    private List<FilePathItem> mFileList = new ArrayList<FilePathItem>();

    /**
     * Bound to the main looper, so every listener callback runs on the UI thread whatever thread
     * posts the message.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECTED:
                    LogUtils.logDebug(TAG + "socket connected");
                    // 握手：设备的应答是连接后的第一包，用于版本校验
                    if (mControl != null) mControl.tryToSendControlCmd(CMD_HELLO);
                    break;
                case MSG_VERSION_OK:
                    if (mConnectionListener != null) mConnectionListener.onVersionMatched();
                    break;
                case MSG_VERSION_FAILED:
                    if (mConnectionListener != null) mConnectionListener.onVersionFailed();
                    break;
                case MSG_DISCONNECTED:
                    if (mConnectionListener != null) mConnectionListener.onDisconnected();
                    break;
                case MSG_LIST_PROGRESS:
                    if (mPlayerListener != null) mPlayerListener.onProgress(msg.arg1);
                    break;
                case MSG_LIST:
                    onListMessage(msg);
                    break;
                case MSG_MODE_STATUS:
                    if (mPlayerListener != null) {
                        // This message carries two values: arg1 is the mode and arg2 the play
                        // state, reported as two separate callbacks.
                        mPlayerListener.onModeChanged(msg.arg1);
                        mPlayerListener.onPlayState(msg.arg2);
                    }
                    break;
                case MSG_PLAY_STATE:
                    if (mPlayerListener != null) mPlayerListener.onPlayState(msg.arg1);
                    break;
                case MSG_TOTAL_TIME:
                    if (mPlayerListener != null) mPlayerListener.onTotalTime(msg.arg1);
                    break;
                case MSG_CLUSTER:
                    if (mPlayerListener != null) mPlayerListener.onFileNumber(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    private DeviceController() {
    }

    public static DeviceController getInstance() {
        // Created on first use; later calls get the same controller and its state.
        if (sInstance == null) {
            sInstance = new DeviceController();
        }
        return sInstance;
    }

    /**
     * 建立与设备的 SPP 连接；连接后设备应答的第一个包做版本校验（onVersionMatched / onVersionFailed）。
     */
    public void init(Context context, BluetoothDevice device, BluetoothAdapter adapter) {
        // The control is built once and reused on reconnect. It gets the application context, so
        // the passed context is not kept.
        if (mControl == null) {
            mControl = new BluetoothControl(context.getApplicationContext());
            mControl.setMsgHandler(mHandler);
            mControl.init();
        }
        // The version id and pairing are set on every call, before the connect attempt.
        mControl.setVersionIdString(VERSION_ID);
        mControl.setEnableIdPair(true);
        mControl.tryToConnectBluetoothSocket(device.getAddress(), adapter);
    }

    public void setConnectionListener(ConnectionListener listener) {
        mConnectionListener = listener;
    }

    public void setPlayerListener(PlayerListener listener) {
        mPlayerListener = listener;
    }

    public void clearListeners() {
        mConnectionListener = null;
        mPlayerListener = null;
    }

    /** 从根目录开始浏览 */
    public void startBrowse() {
        if (mControl == null) return;
        // The browser bond is created before the first list request; release undoes it.
        mControl.createBrowserBond();
        // 连接时 jieli 清空了自己的路径表，根目录用它的默认根项（簇号 ROOT_CLUSTER）
        mCurrentFolder = FilePathItem.getDefaultRootItem();
        requestList(mCurrentFolder);
    }

    /** 打开当前列表中第 index 个文件夹 */
    public void loadSubFolder(int index) {
        // Out-of-range indexes are ignored, and so are entries that are files rather than folders.
        if (mControl == null || index < 0 || index >= mFolderList.size()) return;
        FilePathItem folder = mFolderList.get(index);
        if (folder.mIsPath) {
            mCurrentFolder = folder;
            requestList(folder);
        }
    }

    /** 继续读取当前文件夹 */
    public void loadMore() {
        if (mControl == null || mCurrentFolder == null) return;
        requestList(mCurrentFolder);
    }

    public void loadParentFolder() {
        if (mControl == null || mCurrentFolder == null) return;
        // 上级目录已在缓存中：jieli 直接把它作为列表消息发回
        mControl.requestFileItem(mCurrentFolder.father_cluster);
    }

    private void requestList(FilePathItem folder) {
        if (folder == null) return;
        // 路径为从根到该文件夹的簇号；起始序号接在已读到的项之后（分页）
        List<Integer> path = new ArrayList<Integer>(folder.paths_intArray);
        path.add(folder.cluster);
        // A negative cluster is sent as 0. The start index follows the last item read, so if
        // had_FileOrFolder_index is 10 the request starts at 11.
        mControl.requestFileNames(folder, path, Math.max(folder.cluster, 0), 1, folder.had_FileOrFolder_index + 1);
    }

    private void onListMessage(Message msg) {
        // A result other than 1, or a control that has been released, ends the listing without
        // reading anything.
        if (msg.arg1 != 1 || mControl == null) {
            if (mPlayerListener != null) mPlayerListener.onListComplete();
            return;
        }
        // obj 为读到的文件夹（jieli 缓存中的那一项），它的子项在缓存中；arg2 为 0xffff 表示已读完
        if (msg.obj instanceof FilePathItem) mCurrentFolder = (FilePathItem) msg.obj;
        // When obj carried no folder and none was set earlier, there is nothing to list.
        if (mCurrentFolder == null) {
            if (mPlayerListener != null) mPlayerListener.onListComplete();
            return;
        }
        List<FilePathItem> items = mControl.requestShowFileList(mCurrentFolder);
        List<FilePathItem> folders = new ArrayList<FilePathItem>();
        // The file list is rebuilt on each message, so it always describes the last folder read.
        mFileList = new ArrayList<FilePathItem>();
        if (items != null) {
            for (FilePathItem item : items) {
                if (item.mIsPath) folders.add(item);
                else mFileList.add(item);
            }
        }
        // 只有歌曲的文件夹不替换文件夹列表：回到连接页后仍可选别的文件夹
        if (!folders.isEmpty()) mFolderList = folders;
        if (mPlayerListener != null) {
            if (msg.obj instanceof String) mPlayerListener.onRootPath((String) msg.obj);
            // 已读完（0xffff）时先报完成，再交出缓存中的全部项：再次打开已读过的文件夹也能列出
            if (msg.arg2 == 0xffff) mPlayerListener.onListComplete();
            // If 2 folders and 5 songs come back, the listener gets the 2 folders, and the songs
            // remain reachable through getFileList(false).
            mPlayerListener.onFileList(folders.isEmpty() ? mFileList : folders);
        }
    }

    /** folders 为 true 时返回文件夹，否则返回歌曲 */
    public List<FilePathItem> getFileList(boolean folders) {
        return folders ? mFolderList : mFileList;
    }

    /** 播放第 number 首（从 1 开始） */
    public void selectFile(int category, int number) {
        // number counts from 1, so number 1 plays mFileList.get(0); values outside 1 to size are
        // ignored.
        if (mControl == null || number < 1 || number > mFileList.size()) return;
        FilePathItem file = mFileList.get(number - 1);
        mControl.tryToPlayFile(1, new byte[0], file.mFileNumber, file.mRawDataBuf);
    }

    /** 设备在播放与暂停之间切换 */
    public void togglePlayPause() {
        if (mControl == null) return;
        // Goes through the control-command form with the music mode and the play-state command.
        mControl.tryToSendControlCmd(CMD_CONTROL, MODE_MUSIC, CONTROL_PLAY_STATE, null);
    }

    /** 上一首 */
    public void pausePlayback() {
        // Sends the CMD_PREVIOUS command.
        sendCommand(CMD_PREVIOUS);
    }

    /** 下一首 */
    public void resumePlayback() {
        // Sends the CMD_NEXT command.
        sendCommand(CMD_NEXT);
    }

    /** 设备的播放状态：0 播放，1 暂停（BluetoothController 取反后交给界面） */
    public int getPlayStatus() {
        // Returns 0 when not initialised.
        return mControl == null ? 0 : mControl.getCurrentPlayState();
    }

    public int getClusterCount() {
        return mControl == null ? 0 : mControl.getClusNum();
    }

    /** 把当前播放模式报给监听者 */
    public void getPlayMode() {
        // 设备报过循环模式（PLCU）时以设备的为准
        if (mControl != null && mControl.getCurrentPlayMode() > 0) {
            // Only a positive value from the device replaces the stored code; otherwise the last
            // stored code is reported.
            ControlFlags.codeCurrent = mControl.getCurrentPlayMode();
        }
        if (mPlayerListener != null) mPlayerListener.onPlayMode(ControlFlags.codeCurrent);
    }

    /** 把播放模式码发给设备 */
    public void setVolume(int code) {
        // The code is narrowed to a byte; codes 22 to 24 fit without loss.
        sendCommand(CMD_PLAY_MODE, (byte) code);
    }

    /** 0 手机模式，1 设备模式 */
    public void setPlayMode(int mode) {
        if (mControl == null) return;
        // The mode is passed as a short alongside the CMD_DEVICE_MODE command.
        mControl.tryToSendControlCmd(CMD_DEVICE_MODE, (short) mode, null);
    }

    /** 随机灯效：把灯交回设备 */
    public void setLight(boolean random) {
        // Passing false sends nothing.
        if (random) sendCommand(CMD_LIGHT, (byte) LIGHT_RANDOM);
    }

    /** 第 index 种灯色 */
    public void seekTo(int index) {
        // Sends the index as the light number, narrowed to a byte.
        sendCommand(CMD_LIGHT, (byte) index);
    }

    /**
     * With no parameters, null is passed instead of an empty array.
     */
    private void sendCommand(short cmd, byte... params) {
        if (mControl == null) return;
        // 带参数的形式：不结束正在进行的目录读取
        mControl.tryToSendControlCmd(cmd, params.length == 0 ? null : params);
    }

    public void release() {
        if (mControl != null) {
            mControl.releaseBrowserBond();
            mControl.release();
            // Nulling the control makes the next init build a fresh one. Listeners are kept;
            // clearListeners removes them.
            mControl = null;
        }
        mFolderList = new ArrayList<FilePathItem>();
        mFileList = new ArrayList<FilePathItem>();
        // The browse state is reset, so browsing must begin again with startBrowse.
        mCurrentFolder = null;
    }
}
