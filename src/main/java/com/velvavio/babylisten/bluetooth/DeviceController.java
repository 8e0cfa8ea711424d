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
    private static final int MSG_LIST_PROGRESS = 12307;
    private static final int MSG_CONNECTED = 12308;
    private static final int MSG_DISCONNECTED = 12309;
    private static final int MSG_MODE_STATUS = 12312;
    private static final int MSG_VERSION_OK = 12339;
    private static final int MSG_VERSION_FAILED = 12340;
    private static final int MSG_TOTAL_TIME = 12357;
    private static final int MSG_CURRENT_TIME = 12359;
    private static final int MSG_CLUSTER = 12375;

    /** 本控制器发给设备的控制命令 */
    static final short CMD_PLAY = 0x81;
    static final short CMD_PAUSE = 0x82;
    static final short CMD_PREVIOUS = 0x83;
    static final short CMD_NEXT = 0x84;
    static final short CMD_PLAY_MODE = 0x86;
    static final short CMD_DEVICE_MODE = 0x87;
    static final short CMD_LIGHT = 0x88;
    static final short CMD_LIGHT_COLOR = 0x89;

    /** 设备应答版本校验时比对的 ID */
    private static final String VERSION_ID = "JIELIKEJI";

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
    private List<FilePathItem> mFolderList = new ArrayList<FilePathItem>();
    private List<FilePathItem> mFileList = new ArrayList<FilePathItem>();

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECTED:
                    LogUtils.logDebug(TAG + "socket connected");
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
                        mPlayerListener.onModeChanged(msg.arg1);
                        mPlayerListener.onPlayState(msg.arg2);
                    }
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
        if (sInstance == null) {
            sInstance = new DeviceController();
        }
        return sInstance;
    }

    /**
     * 建立与设备的 SPP 连接；连接后设备应答的第一个包做版本校验（onVersionMatched / onVersionFailed）。
     */
    public void init(Context context, BluetoothDevice device, BluetoothAdapter adapter) {
        if (mControl == null) {
            mControl = new BluetoothControl(context.getApplicationContext());
            mControl.setMsgHandler(mHandler);
            mControl.init();
        }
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
        mControl.createBrowserBond();
        mCurrentFolder = mControl.getDefaultPathItem();
        requestList(mCurrentFolder);
    }

    /** 打开当前列表中第 index 个文件夹 */
    public void loadSubFolder(int index) {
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
        FilePathItem parent = mControl.getFilePathItem(mCurrentFolder.mParentId);
        if (parent != null) {
            mCurrentFolder = parent;
            requestList(parent);
        }
    }

    private void requestList(FilePathItem folder) {
        if (folder == null) return;
        List<Integer> path = new ArrayList<Integer>();
        if (folder.cluster >= 0) path.add(folder.cluster);
        mControl.requestFileNames(folder, path, Math.max(folder.cluster, 0), 1, 1);
    }

    private void onListMessage(Message msg) {
        if (msg.arg1 != 1 || mControl == null) {
            if (mPlayerListener != null) mPlayerListener.onListComplete();
            return;
        }
        List<FilePathItem> items = mControl.getFileNamesList(mCurrentFolder != null ? mCurrentFolder.mId : msg.arg2);
        mFolderList = new ArrayList<FilePathItem>();
        mFileList = new ArrayList<FilePathItem>();
        if (items != null) {
            for (FilePathItem item : items) {
                if (item.mIsPath) mFolderList.add(item);
                else mFileList.add(item);
            }
        }
        if (mPlayerListener != null) {
            if (msg.obj instanceof String) mPlayerListener.onRootPath((String) msg.obj);
            mPlayerListener.onFileList(mFolderList.isEmpty() ? mFileList : mFolderList);
            mPlayerListener.onListComplete();
        }
    }

    /** folders 为 true 时返回文件夹，否则返回歌曲 */
    public List<FilePathItem> getFileList(boolean folders) {
        return folders ? mFolderList : mFileList;
    }

    /** 播放第 number 首（从 1 开始） */
    public void selectFile(int category, int number) {
        if (mControl == null || number < 1 || number > mFileList.size()) return;
        FilePathItem file = mFileList.get(number - 1);
        mControl.tryToPlayFile(1, new byte[0], file.mFileNumber, file.mRawDataBuf);
    }

    public void togglePlayPause() {
        if (getPlayStatus() == 1) {
            sendCommand(CMD_PAUSE);
        } else {
            sendCommand(CMD_PLAY);
        }
    }

    public void pausePlayback() {
        sendCommand(CMD_PREVIOUS);
    }

    public void resumePlayback() {
        sendCommand(CMD_NEXT);
    }

    /** 设备的播放状态：1 播放，0 暂停 */
    public int getPlayStatus() {
        return mControl == null ? 0 : mControl.getCurrentPlayState();
    }

    public int getClusterCount() {
        return mControl == null ? 0 : mControl.getClusNum();
    }

    /** 把当前播放模式报给监听者 */
    public void getPlayMode() {
        if (mPlayerListener != null) mPlayerListener.onPlayMode(ControlFlags.codeCurrent);
    }

    /** 把播放模式码发给设备 */
    public void setVolume(int code) {
        sendCommand(CMD_PLAY_MODE, (byte) code);
    }

    /** 0 手机模式，1 设备模式 */
    public void setPlayMode(int mode) {
        sendCommand(CMD_DEVICE_MODE, (byte) mode);
    }

    /** 关灯 */
    public void setLight(boolean off) {
        sendCommand(CMD_LIGHT, (byte) (off ? 0 : 1));
    }

    /** 第 index 种灯色 */
    public void seekTo(int index) {
        sendCommand(CMD_LIGHT_COLOR, (byte) index);
    }

    private void sendCommand(short cmd, byte... params) {
        if (mControl == null) return;
        if (params.length == 0) mControl.tryToSendControlCmd(cmd);
        else mControl.tryToSendControlCmd(cmd, params);
    }

    public void release() {
        if (mControl != null) {
            mControl.releaseBrowserBond();
            mControl.release();
            mControl = null;
        }
        mFolderList = new ArrayList<FilePathItem>();
        mFileList = new ArrayList<FilePathItem>();
        mCurrentFolder = null;
    }
}
