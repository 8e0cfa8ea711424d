/*
 * Keeps a list of nearby and connected Bluetooth devices and wraps a socket link that
 * BluetoothClient holds. init or rescan turns the adapter on and starts discovery. Broadcast
 * intents and profile-proxy callbacks then feed addDeviceToList, which keeps one map per device.
 * Each read through getDeviceInfoList first refreshes audio status from the A2DP and headset
 * proxies, and socket status from mSocketConnectedDevice, which BluetoothClient sets through the
 * listener callbacks. release undoes the receiver and the proxies, and turns the adapter off only
 * when this class was the one that turned it on.
 */
package com.jieli.bluetoothcontrol;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class BluetoothDeviceControl implements BluetoothClient.BluetoothEventListener {
    private final static String TAG = "BluetoothDeviceControl";

    private Context mContext = null;
    private Handler mMsgHandler = null;
    /**
     * Each entry holds "device_name", "device_address" and "device_status" (CONNECTED, BONDED or
     * UNBONDED), plus "device_socket_status" after updateSocketDeviceStatus; it is null until the
     * first add, and rescan resets it to null.
     */
    private List<Map<String, String>> mDeviceInfoList;
    private boolean mIsReceiverRegisted = false;
    private BluetoothClient mBluetoothClient = null;

    private BlueToothA2DP mBlueToothA2DP = null;
    private BluetoothHeadset mBluetoothHeadset;
    private BluetoothA2dp mBluetoothA2dp;
    private BluetoothDevice mBluetoothDevice = null;
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * True when the adapter was already on when initBluetoothDevice ran; release disables the
     * adapter only when this is false.
     */
    private boolean mIsEnableBeforeCreate = false;

    /**
     * Recomputed from the proxies by updateAudioDeviceStatus on every getter call, and also set
     * directly by the profile listener when a proxy first connects.
     */
    private BluetoothDevice mAudioConnectedDevice = null;
    /**
     * Written through the BluetoothClient listener callbacks at the bottom of the class, and
     * cleared as well when the adapter reports it is turning off.
     */
    private BluetoothDevice mSocketConnectedDevice = null;
    /**
     * Written by the background thread in reopenLocalDevice and read through isLocalDeviceReady.
     */
    private boolean mIsLocalDeviceReady = false;

    protected BluetoothDeviceControl(Context context) {
        this.mContext = context;
        // Registering this object as the listener lets the client report socket connects and
        // disconnects back into mSocketConnectedDevice.
        mBluetoothClient = new BluetoothClient(context);
        mBlueToothA2DP = new BlueToothA2DP();
        mBluetoothClient.setBluetoothEventListener(this);
    }

    /**
     * Returns false only when the device has no adapter. When the adapter is off, enable() only
     * requests power-on, so the audio proxies are not fetched here; a later rescan fetches them
     * once the adapter is on.
     */
    public boolean initBluetoothDevice() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            return false;
        }
        if (!mBluetoothAdapter.isEnabled()) {//蓝牙未打开则打开
            mIsEnableBeforeCreate = false;
            mBluetoothAdapter.enable();
        } else {
            mIsEnableBeforeCreate = true;
            initConnectedDeviceFound();
            Set<BluetoothDevice> bondDevice = mBluetoothAdapter.getBondedDevices();
            int count = (bondDevice == null ? 0 : bondDevice.size());
        }
        // A running scan is cancelled first so that the following startDiscovery begins a fresh
        // one.
        if (mBluetoothAdapter.isDiscovering()) {//搜索蓝牙设备
            mBluetoothAdapter.cancelDiscovery();
        }
        mBluetoothAdapter.startDiscovery();
        return true;
    }

    protected void setMsgHandler(Handler handler) {
        mMsgHandler = handler;
    }

    /**
     * The receiver is registered only after adapter setup succeeds, so a device without Bluetooth
     * registers nothing.
     */
    protected boolean init() {
        if (!initBluetoothDevice()) {
            return false;
        }
        registerBroadcoastReceiver();
        return true;
    }

    /**
     * Dropping the list removes stale entries. The last known audio device is then re-added as
     * CONNECTED, so it stays visible while ACTION_FOUND broadcasts refill the list during the new
     * scan.
     */
    public synchronized boolean rescan() {
        if (mBluetoothAdapter == null) {
            return false;
        }
        mDeviceInfoList = null;
        if (mAudioConnectedDevice != null) {
            addDeviceToList(mAudioConnectedDevice.getName(), mAudioConnectedDevice.getAddress(), "CONNECTED");
        }
        if (!mBluetoothAdapter.isEnabled()) {//蓝牙未打开则打开
            mBluetoothAdapter.enable();
        } else {
            initConnectedDeviceFound();
        }

        if (mBluetoothAdapter.isDiscovering()) {//搜索蓝牙设备
            mBluetoothAdapter.cancelDiscovery();
            // Spins until the old scan has stopped, so startDiscovery is not issued while
            // discovery is still winding down.
            while (mBluetoothAdapter.isDiscovering()) {

            }
        }
        mBluetoothAdapter.startDiscovery();
        return true;
    }

    public boolean isLocalDeviceReady() {
        return mIsLocalDeviceReady;
    }

    /**
     * Returns true as soon as the restart thread starts; callers poll isLocalDeviceReady, which
     * becomes true only once the adapter reaches STATE_ON within 3000 ms of enable(). On timeout
     * it stays false.
     */
    public boolean reopenLocalDevice() {
        mIsLocalDeviceReady = false;
        if (mBluetoothAdapter == null) {
            return false;
        }
        new Thread() {
            public void run() {
                if (mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.disable();
                    while (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
                        //等待蓝牙关闭完毕
                    }
                }
                mBluetoothAdapter.enable();

                long startTime = System.currentTimeMillis();
                // Polls about once per millisecond. For example, if STATE_ON arrives after 800 ms
                // the flag is set; if the adapter is still not on after 3000 ms the thread returns
                // and the flag stays false.
                while (mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
                    if ((System.currentTimeMillis() - startTime) > 3000) {
                        //打开失败
                        return;
                    }
                    try {
                        sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                mIsLocalDeviceReady = true;
            }
        }.start();
        return true;
    }


    /**
     * Both status refreshes run first. updateAudioDeviceStatus creates the list if it is null, so
     * the result here is never null, and it is the live list the class keeps mutating.
     */
    public List<Map<String, String>> getDeviceInfoList() {//获取可用的设备（已绑定或未绑定）
        updateAudioDeviceStatus();
        updateSocketDeviceStatus();
        return mDeviceInfoList;
    }

    public BluetoothDevice getAudioConnectedDevice() {
        updateAudioDeviceStatus();
        return mAudioConnectedDevice;
    }

    public BluetoothDevice getSocketConnectedDevice() {
        updateSocketDeviceStatus();
        return mSocketConnectedDevice;
    }

    /**
     * Upserts a row: a row matching both name and address has its status overwritten, and any
     * other call appends a new row. So one address seen under two different names yields two rows.
     */
    private void addDeviceToList(String name, String address, String status) {
        boolean isFind = false;
        if (mDeviceInfoList != null) {
            for (int i = 0; i < mDeviceInfoList.size(); i++) {
                Map<String, String> map = mDeviceInfoList.get(i);
                if (Utils.isStringEquals(map.get("device_name"), name)
                        && Utils.isStringEquals(map.get("device_address"), address)) {
                    isFind = true;
                    map.put("device_status", status);
                    mDeviceInfoList.set(i, map);
                    break;
                }
            }
        } else {
            mDeviceInfoList = new ArrayList<Map<String, String>>();
        }
        if (!isFind) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("device_name", name);
            map.put("device_address", address);
            map.put("device_status", status);
            mDeviceInfoList.add(map);
        }
    }

    /**
     * Rewrites "device_socket_status" on every row. Only the row matching both the name and the
     * address of mSocketConnectedDevice gets CONNECTED; with no socket device, every row becomes
     * DISCONNECTED.
     */
    private void updateSocketDeviceStatus() {
        String name = null, address = null;
        name = (mSocketConnectedDevice == null ? null : mSocketConnectedDevice.getName());
        address = (mSocketConnectedDevice == null ? null : mSocketConnectedDevice.getAddress());
        if (mDeviceInfoList == null || mDeviceInfoList.size() < 0) {
            return;
        }
        Map<String, String> map = null;
        for (int i = 0; i < mDeviceInfoList.size(); i++) {
            map = mDeviceInfoList.get(i);
            if (mSocketConnectedDevice != null && Utils.isStringEquals(map.get("device_name"), name)
                    && Utils.isStringEquals(map.get("device_address"), address)) {
                map.put("device_socket_status", "CONNECTED");
            } else {
                map.put("device_socket_status", "DISCONNECTED");
            }
        }
    }

    /**
     * The headset scan runs after the A2DP scan, so when both report a connected device the
     * headset one wins, and within each list the last connected device wins. Every row is then
     * rewritten to CONNECTED, BONDED or UNBONDED, and a connected device not yet listed is
     * appended.
     */
    private void updateAudioDeviceStatus() {
        String name = null;
        String address = null;
        mAudioConnectedDevice = null;
        if (mBluetoothA2dp != null) {
            List<BluetoothDevice> list = mBluetoothA2dp.getConnectedDevices();
            for (BluetoothDevice d : list) {
                if (mBluetoothA2dp.getConnectionState(d) == BluetoothHeadset.STATE_CONNECTED) {
                    mAudioConnectedDevice = d;
                }
            }
        }

        if (mBluetoothHeadset != null) {
            List<BluetoothDevice> list = mBluetoothHeadset.getConnectedDevices();
            for (BluetoothDevice d : list) {
                if (mBluetoothHeadset.getConnectionState(d) == BluetoothHeadset.STATE_CONNECTED) {
                    mAudioConnectedDevice = d;
                }
            }
        }

        name = (mAudioConnectedDevice == null ? null : mAudioConnectedDevice.getName());
        address = (mAudioConnectedDevice == null ? null : mAudioConnectedDevice.getAddress());
        if (mDeviceInfoList == null) {
            mDeviceInfoList = new ArrayList<Map<String, String>>();
        }
        boolean isContain = false;
        for (int i = 0; i < mDeviceInfoList.size(); i++) {
            Map<String, String> map = mDeviceInfoList.get(i);
            if (mAudioConnectedDevice != null && Utils.isStringEquals(map.get("device_name"), name)
                    && Utils.isStringEquals(map.get("device_address"), address)) {
                isContain = true;
                map.put("device_status", "CONNECTED");
            } else {
                // Only UNBONDED survives on non-matching rows; for example, a row that was
                // CONNECTED but no longer matches drops to BONDED.
                if (!map.get("device_status").equals("UNBONDED")) {
                    map.put("device_status", "BONDED");
                } else {
                    map.put("device_status", "UNBONDED");
                }
            }
        }
        if (!isContain && mAudioConnectedDevice != null) {//列表里没有这个设备，则添加进去
            Map<String, String> map = new HashMap<String, String>();
            map.put("device_name", name);
            map.put("device_address", address);
            map.put("device_status", "CONNECTED");
            mDeviceInfoList.add(map);
        }
    }

    /**
     * Also called with synthetic ACTION_ACL_CONNECTED intents from mProfileListener.
     * ACTION_STATE_CHANGED carries no device; only the OFF and TURNING_OFF states clear the socket
     * device. ACTION_DISCOVERY_FINISHED is registered but matches no branch, so it changes
     * nothing.
     */
    protected void onBluetoothBroacastingReceived(Context context, Intent intent) {
        String action = intent.getAction();
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                case BluetoothAdapter.STATE_TURNING_OFF:
                    onSocketDisconnected();
                    break;
            }
        } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
            addDeviceToList(device.getName(), device.getAddress(), "CONNECTED");
        } else if (action.equals(BluetoothDevice.ACTION_FOUND)
                || action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                || action.equals(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)
                || action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
            // The status is taken from the bond state at the time of the event; for example, after
            // an ACL disconnect a paired device goes back to BONDED.
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                addDeviceToList(device.getName(), device.getAddress(), "BONDED");
            } else {
                addDeviceToList(device.getName(), device.getAddress(), "UNBONDED");
            }
        }
    }

    protected void registerBroadcoastReceiver() {
        // The flag stops repeated init calls from registering twice, and stops unregisterReceiver
        // from being called on a receiver that is not registered, which the platform rejects with
        // IllegalArgumentException.
        if (!mIsReceiverRegisted) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            mContext.registerReceiver(mBtReceiver, filter);
            mIsReceiverRegisted = true;
        }
    }

    public void unregisterBroadcoastReceiver() {
        if (mIsReceiverRegisted) {
            mContext.unregisterReceiver(mBtReceiver);
            mIsReceiverRegisted = false;
        }
    }

    public boolean isConnected() {
        if (mSocketConnectedDevice != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches by address only, and against the cached list rather than the system, so a device not
     * yet seen by discovery or a broadcast counts as absent.
     */
    public boolean isDeviceExist(String dev) {
        if (dev == null || mDeviceInfoList == null) {
            return false;
        }
        for (int i = 0; i < mDeviceInfoList.size(); i++) {
            if (Utils.isStringEquals(mDeviceInfoList.get(i).get("device_address"), dev)) {
                return true;
            }
        }
        return false;
    }

    public boolean isDeviceBonded(String dev) {
        // Queries the adapter on each call; it needs init to have set mBluetoothAdapter and needs
        // a non-null dev.
        Set<BluetoothDevice> set = mBluetoothAdapter.getBondedDevices();
        for (BluetoothDevice d : set) {
            String address = d.getAddress();
            if (dev.equals(address)) {
                return true;
            }
        }
        return false;
    }


    /**
     * The first call asks for both proxies asynchronously, and the results arrive in
     * mProfileListener. Once either proxy exists, later calls only refresh the audio status.
     */
    private boolean initConnectedDeviceFound() {//获取音频代理或刷新已连接的音频设备，返回true
        if (mBluetoothHeadset == null && mBluetoothA2dp == null) {
            mBluetoothAdapter.getProfileProxy(mContext, mProfileListener, BluetoothProfile.A2DP);
            mBluetoothAdapter.getProfileProxy(mContext, mProfileListener, BluetoothProfile.HEADSET);
        } else {
            updateAudioDeviceStatus();
        }
        return true;
    }

    private BroadcastReceiver mBtReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBluetoothBroacastingReceived(context, intent);
        }
    };

    private BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
        // For each device already connected on the profile, it records the device and replays an
        // ACL-connected intent through the broadcast handler, so the device is listed as CONNECTED
        // just as a real broadcast would list it.
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.A2DP) {
                mBluetoothA2dp = (BluetoothA2dp) proxy;
                List<BluetoothDevice> deviceList = mBluetoothA2dp.getConnectedDevices();
                for (BluetoothDevice btDevice : deviceList) {
                    mBluetoothDevice = btDevice;//将最后一个找到的蓝牙设备为蓝牙设备
                    mAudioConnectedDevice = btDevice;// 设置成刚初始化时找到的设备
                    Intent newIntent = new Intent();
                    newIntent.setAction(BluetoothDevice.ACTION_ACL_CONNECTED);
                    newIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, btDevice);
                    onBluetoothBroacastingReceived(mContext, newIntent);
                }
            }
            if (profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = (BluetoothHeadset) proxy;
                List<BluetoothDevice> deviceList = mBluetoothHeadset.getConnectedDevices();
                for (BluetoothDevice btDevice : deviceList) {
                    mBluetoothDevice = btDevice;
                    mAudioConnectedDevice = btDevice;// 设置成刚链接的设备
                    Intent newIntent = new Intent();
                    newIntent.setAction(BluetoothDevice.ACTION_ACL_CONNECTED);
                    newIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, btDevice);
                    onBluetoothBroacastingReceived(mContext, newIntent);
                }
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            // Only A2DP and HEADSET proxies are requested, so any profile other than HEADSET
            // clears the A2DP proxy.
            if (profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = null;
            } else {
                mBluetoothA2dp = null;
            }
        }
    };

    /**
     * The receiver is removed first so no broadcast touches state during teardown. Then the
     * proxies are closed, the client socket is released, and the adapter is disabled only if it
     * was off before init.
     */
    protected void release() {
        if (mIsReceiverRegisted) {
            unregisterBroadcoastReceiver();
        }
        if (mBluetoothHeadset != null) {
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
            mBluetoothHeadset = null;
        }
        if (mBluetoothA2dp != null) {
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mBluetoothA2dp);
            mBluetoothA2dp = null;
        }
        if (mBluetoothClient != null) {
            mBluetoothClient.release();
        }

        if (!mIsEnableBeforeCreate && mBluetoothAdapter != null) {
            mBluetoothAdapter.disable();
        }
    }

    public void cancelSocketConnecting() {
        if (mBluetoothClient != null) {
            mBluetoothClient.release();
        }
    }

    /**
     * Both branches issue the same A2DP connect request. True means the request was issued, not
     * that the connection succeeded; false comes only from an address missing from the cached
     * list.
     */
    public boolean connectA2dp(String dev) {
        if (!isDeviceExist(dev)) {
            return false;
        }
        if (isDeviceBonded(dev)) {
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(dev);
            if (mBluetoothDevice != null) {
                BlueToothA2DP.connectUsingBluetoothA2dp(mContext, mBluetoothDevice);
            }
        } else {
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(dev);
            if (mBluetoothDevice != null) {
                BlueToothA2DP.connectUsingBluetoothA2dp(mContext, mBluetoothDevice);
            }
        }
        return true;
    }
    //尝试连接
    public boolean tryToConnectBluetoothSocket(String dev, BluetoothAdapter bluetoothAdapter) {
        // The connection result arrives later through onSocketConnected, so the true returned here
        // only means the attempt was handed to BluetoothClient. The log line calls cancelDiscovery
        // a second time and prints that call's result.
        bluetoothAdapter.cancelDiscovery();
        Log.i(TAG, "----discover:" + bluetoothAdapter.cancelDiscovery());
        String address1 = mAudioConnectedDevice == null ? null : mAudioConnectedDevice.getAddress();

        if (mAudioConnectedDevice != null && dev.equals(address1)) {
        }
        if (isDeviceBonded(dev)) {
            mBluetoothDevice = bluetoothAdapter.getRemoteDevice(dev);
            if (mBluetoothDevice != null) {
                mBluetoothClient.tryToConnectSocket(mBluetoothDevice, bluetoothAdapter);
            }
        } else {
            mBluetoothDevice = bluetoothAdapter.getRemoteDevice(dev);
            if (mBluetoothDevice != null) {
                mBluetoothClient.tryToConnectSocket(mBluetoothDevice, bluetoothAdapter);
            }
        }
        return true;
    }

    public void releaseSocket() {
        mBluetoothClient.release();
    }

    /**
     * Releases the client only when the address equals the current socket device's address,
     * returning true; for any other address, or with no socket device, it returns false without
     * acting.
     */
    public boolean diconnectDevice(String device) {
        boolean res = false;
        if (mSocketConnectedDevice == null || device == null) {
            return res;
        } else {
            if (!mSocketConnectedDevice.getAddress().equals(device)) {
                return res;
            } else {
                mBluetoothClient.release();
                return res = true;
            }
        }
    }


    /**
     * The socket device takes priority; the audio fallback uses the cached mAudioConnectedDevice
     * without refreshing it.
     */
    public String getConnectedDeviceAddress() {
        if (mSocketConnectedDevice != null) {
            return mSocketConnectedDevice.getAddress();
        } else if (mAudioConnectedDevice != null) {
            return mAudioConnectedDevice.getAddress();
        } else {
            return null;
        }
    }

    public boolean isSocketConnected() {
        if (mSocketConnectedDevice == null) {
            return false;
        }
        return true;
    }

    public boolean socketWrite(byte[] data) {
        return mBluetoothClient.sendData(data);
    }

    public boolean socketRead(byte[] data) {
        return mBluetoothClient.receiveData(data);
    }

    /**
     * BluetoothClient interface
     **/
    @Override
    public void onSocketConnected(BluetoothDevice device) {
        // Called by BluetoothClient; once set, isConnected and isSocketConnected return true.
        mSocketConnectedDevice = device;

    }

    @Override
    public void onSocketDisconnected() {
        // Also reached from the broadcast handler when the adapter turns off.
        if (mSocketConnectedDevice != null) {
            mSocketConnectedDevice = null;
        }
    }

    @Override
    public void onDataSended(boolean isSuccess) {
    }

    @Override
    public void onDataReceived(byte[] data) {
    }
}
