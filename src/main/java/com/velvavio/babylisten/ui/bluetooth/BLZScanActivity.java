/*
 * Scans for nearby Bluetooth devices and shows a scanning animation. Qualifying devices are listed
 * in a pop-up dialog, and tapping one connects to it; once connected, the screen moves on to
 * BLZConnActivity. The path runs from initData through the enable request or the location
 * permission to startDiscovery on the shared BluetoothController. From there mScanListener fills
 * deviceList and the adapter, an item click starts the connect, and mConnectSuccessListener
 * finishes it. The callbacks coordinate through currentIndex, which freezes the list once an item
 * is tapped, and isInitDialog, which limits the screen to one dialog.
 */
package com.velvavio.babylisten.ui.bluetooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.device.DeviceListAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.blz.DeviceInfo;
import com.velvavio.babylisten.bluetooth.BluetoothController;
import com.velvavio.babylisten.callback.PermissionCallback;
import com.velvavio.babylisten.constants.AppConstants.ResourceLists;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.FontUtil;
import com.velvavio.babylisten.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙扫描
 */
public class BLZScanActivity extends HeaderBaseActivity implements View.OnClickListener   {

    /**
     * These six views are assigned by BLZScanActivity_ViewBinding from activity_blz_scan and are
     * cleared to null again when it unbinds.
     */
    @BindView(R.id.iv_phone)
    ImageView ivPhone;
    @BindView(R.id.iv_anim_scanning)
    ImageView ivAnim;
    @BindView(R.id.iv_rabbit)
    ImageView ivRabbit;
    @BindView(R.id.tv_desc_scanning)
    TextView tvDesc;
    @BindView(R.id.ll_fail)
    LinearLayout llFail;
    @BindView(R.id.ib_retry)
    ImageButton ibRetry;
    /**
     * These buttons are looked up in the dialog layout and get new values each time
     * showScanSuccessDialog builds a dialog.
     */
    private ImageButton ibClose,ibRefresh;
    /**
     * Stays null until the first qualifying device opens the dialog, so code outside onDeviceFound
     * checks it before use.
     */
    private DeviceListAdapter mAdapter;
    private AlertDialog mDialog;
    private BluetoothController originalBluetooth;
    /**
     * Passed to the adapter when it is built; item clicks index into it by list position.
     */
    private List<DeviceInfo> deviceInfoList = new ArrayList<>();
    /**
     * Holds each qualifying device only once per discovery run and is cleared when a run starts;
     * if it is empty when the run finishes, the failure view is shown.
     */
    private List<BluetoothDevice> deviceList = new ArrayList<>();
    private ListView lv;
    private AnimationDrawable animDrawable;
    private static final int REQUEST_BLUETOOTH_ON = 100;
    /**
     * -1 means no device has been tapped. Any other value stops new devices being added and stops
     * onDiscoveryStarted clearing the list; only the refresh button resets it.
     */
    private int currentIndex = -1; // 当前点击位置

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_blz_scan,null);
    }

    @Override
    protected void initData() {
        mHv.setText(R.string.story_title);
        setTypeface();
        updateUI(true);
        initBluetoothDevice();
    }

    private void initBluetoothDevice() {
        // Reuses the app-wide controller so other screens share it; if none exists yet, one is
        // created and stored back on the app.
        originalBluetooth = MyApp.getInstance().getBluetoothController();
        if (originalBluetooth == null) {
            originalBluetooth =  BluetoothController.getInstance();
            MyApp.getInstance().setBluetoothController(originalBluetooth);
        }
        // If Bluetooth is off, the system enable prompt is shown and the scan continues in
        // onActivityResult instead.
        if (!originalBluetooth.isBluetoothEnabled()) {
            LogUtils.logDebug(TAG + "请求打开蓝牙");
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, REQUEST_BLUETOOTH_ON);
        } else {
            requestBluetoothPermission();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart dereferences originalBluetooth, so initBluetoothDevice must have set it first;
        // the connect listener added here is removed in onStop.
        originalBluetooth.setDiscoveryCallback(mScanListener);
        originalBluetooth.addConnectListener(mConnectSuccessListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtils.logDebug(TAG + "onActivityResult()");
        // This runs for every result before the request code is checked; the saved device is
        // restored whenever the service flag is not true.
        if(BluetoothController.serviceConnected != true) {
            originalBluetooth.setDevice(MyApp.getSavedDevice());
        }
        switch (requestCode) {
            case REQUEST_BLUETOOTH_ON:
                if (resultCode == Activity.RESULT_OK) {
                    requestBluetoothPermission();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    DialogHelper.showToast(this, R.string.bluetooth_no_permission);
                }
                break;
        }
    }

    private void requestBluetoothPermission() {
        // Below API 23 there are no runtime permissions, so discovery starts at once; on newer
        // versions it waits for coarse location to be granted.
        if (Build.VERSION.SDK_INT < 23) {
            originalBluetooth.startDiscovery(true);
            return;
        }
        CheckRequestPermission(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionCallback() {
            @Override
            public void onGranted() {
                originalBluetooth.startDiscovery(true);
            }

            @Override
            public void onDenied() {
                updateUI(false);
                DialogHelper.showTipsDialog(BLZScanActivity.this, R.string.story_scan_location_refuse,null);
            }
        });
    }

    private BluetoothController.DiscoveryCallback mScanListener = new BluetoothController.DiscoveryCallback() {
        @Override
        public void onDeviceFound(BluetoothDevice device) {
            // Devices already collected in this run are skipped.
            if (!deviceList.contains(device)) {
                // Only devices whose controller state is 1 or 2 are accepted, and only while
                // nothing has been tapped.
                if ((originalBluetooth.getDeviceState(device) == 1
                || originalBluetooth.getDeviceState(device) == 2)
                && currentIndex == -1){
                    // The dialog must open before addDevice, because showScanSuccessDialog is what
                    // creates mAdapter.
                    if (!isInitDialog) {
                        showScanSuccessDialog();
                        isInitDialog = true;
                    }
                    LogUtils.logDebug(TAG + "DeviceName = " + device.getName() + "DeviceAddress =" + device.getAddress());
                    deviceList.add(device);
                    DeviceInfo info = new DeviceInfo();
                    DeviceInfo deviceInfoByDevice = getDeviceInfoByDevice(device, info);
                    mAdapter.addDevice(deviceInfoByDevice);
                }
            }
        }


        @Override
        public void onDiscoveryStarted() {
            // deviceList is always reset, but the shown list is only cleared if the adapter exists
            // and nothing has been tapped.
            deviceList.clear();
            if (mAdapter != null && currentIndex == -1){
                deviceInfoList.clear();
                mAdapter.setDataList(deviceInfoList,true);
            }
        }

        @Override
        public void onDiscoveryFinished() {
           // deviceList holds only accepted devices, so this also fails when devices were found
           // but none qualified.
           if (deviceList.size() == 0){
               updateUI(false);
           }
        }
    };

    /**
     * True while a device dialog is open. It is reset when the dialog is closed, on refresh and on
     * a successful connect, so the next scan can open a new dialog.
     */
    private boolean isInitDialog = false;
    /**
     * 当前根据设备地址获取对应的设备图片及信息
     */
    public DeviceInfo getDeviceInfoByDevice(BluetoothDevice device, DeviceInfo info) {
        if(getIconByAddress(device,0) || getIconByAddress(device,1)) {
            info.pic = ResourceLists.alreadyScanIcons[0];
            info.device = device;
        } else if(getIconByAddress(device,2) || getIconByAddress(device,3)|| getIconByAddress(device,7) || getIconByAddress(device,9)){
            info.pic = ResourceLists.alreadyScanIcons[1];
            info.device = device;
        } else if(getIconByAddress(device,4) || getIconByAddress(device,5)){
            info.pic = ResourceLists.alreadyScanIcons[2];
            info.device = device;
        } else if (getIconByAddress(device,8)){
            info.pic = ResourceLists.alreadyScanIcons[3];
            info.device = device;
        } else if (getIconByAddress(device,10)){
            info.pic = ResourceLists.alreadyScanIcons[4];
            info.device = device;
        } else if (getIconByAddress(device,11)){
            info.pic = ResourceLists.alreadyScanIcons[5];
            info.device = device;
        } else if (getIconByAddress(device,6)){
            info.pic = ResourceLists.alreadyScanIcons[6];
            info.device = device;
        } else if (getIconByAddress(device,12)){
            info.pic = ResourceLists.alreadyScanIcons[1];
            info.device = device;
        }else if (getIconByAddress(device,13)){
            info.pic = ResourceLists.alreadyScanIcons[4];
            info.device = device;
        } else {
            info.pic = ResourceLists.alreadyScanIcons[1];
            info.device = device;
        }
        return info;
    }


    public boolean getIconByAddress(BluetoothDevice device, int index){
        // The match is a case-sensitive prefix test; offset 0 makes it the same as a plain
        // startsWith.
        return device.getAddress().startsWith(ResourceLists.modelCodes[index],0);
    }

    private void setTypeface() {
        Typeface boldTypeface = FontUtil.getBoldTypeface(this);
        tvDesc.setTypeface(boldTypeface);
    }


    /**
     * true starts the scan animation and hides the failure panel; false stops the animation, shows
     * the failure panel and wires up the retry button.
     */
    public void updateUI(boolean isScanning) {
        if (isScanning) {
            ivPhone.setImageResource(R.mipmap.pic_scanning_phone);
            // The background has to be set before the cast, because the animation is read back
            // from the view's background.
            ivAnim.setBackgroundResource(R.drawable.anim_scan);
            animDrawable = (AnimationDrawable) ivAnim.getBackground();
            if (!animDrawable.isRunning()) {
                animDrawable.start();
            }
            tvDesc.setVisibility(View.VISIBLE);
            llFail.setVisibility(View.GONE);
            ivRabbit.setImageResource(R.mipmap.pic_scanning_rabbit);

        } else {
            ivPhone.setImageResource(R.mipmap.icon_scan_failed_phone);
            // animDrawable is only assigned in the true branch, so an earlier updateUI(true) is
            // required, as initData does.
            if (animDrawable.isRunning()) {
                animDrawable.stop();
            }
            ivAnim.setBackgroundResource(R.mipmap.icon_scan_failed);
            ivRabbit.setImageResource(R.mipmap.pic_scanning_rabbit);
            tvDesc.setVisibility(View.GONE);
            llFail.setVisibility(View.VISIBLE);
            ibRetry.setOnClickListener(this);
        }
    }

    /**
     * Each call inflates a new dialog and a new adapter over deviceInfoList.
     */
    public void showScanSuccessDialog() {
        View dialog = mInflater.inflate(R.layout.dialog_bldevice, null);
        mDialog = DialogHelper.showScanSuccessDialog(this, dialog);
        ibClose = (ImageButton) dialog.findViewById(R.id.ib_close);
        ibClose.setOnClickListener(this);
        ibRefresh = (ImageButton) dialog.findViewById(R.id.ib_refresh);
        ibRefresh.setOnClickListener(this);
        lv = (ListView) dialog.findViewById(R.id.lv_list);
        mAdapter = new DeviceListAdapter(this, deviceInfoList);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recording the position also freezes the list against further scan results.
                currentIndex = position;
                if (mAdapter != null) {
                    mAdapter.setSelectedPosition(currentIndex);
                    mAdapter.notifyDataSetChanged();
                }

                BluetoothDevice device = deviceInfoList.get(position).device;
                // When the exit path is taken, no connection is attempted.
                if (isExcuteExit(device)) return;
                originalBluetooth.setDevice(device);
                DialogHelper.showLoadingWithTextRes(BLZScanActivity.this, R.string.bluetooth_connecting);
                originalBluetooth.connectToDevice();
            }
        });
    }

    /**
     * With a null argument, the controller's current device is checked instead. When the
     * connection type is 1 and the device state is 2, it clears the controller's device and shows
     * a tip whose button ends the process, then returns true so callers stop.
     */
    public boolean isExcuteExit(BluetoothDevice device) {
        if (device == null) {
            device = originalBluetooth.getDevice();
        }
        if (originalBluetooth.getConnectionType() == 1 &&
                originalBluetooth.getDeviceState(device) == 2) {
            originalBluetooth.setDevice((BluetoothDevice) null);
            DialogHelper.showTipsDialog(this, R.string.system_exit_reason, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.exit(0);
                }
            });
            LogUtils.logDebug(TAG + "system.exit");
            return true;
        }
        return false;
    }


    /**
     * On connect it runs the same exit check first, then tears down the scan UI and opens
     * BLZConnActivity.
     */
    private BluetoothController.ConnectListener mConnectSuccessListener = new BluetoothController.ConnectListener() {

        @Override
        public void onConnected() {
            LogUtils.logDebug(TAG + "onConnectSuccess 成功");
            if (isExcuteExit(null)) {
                return;
            }
            updateConnectSuccessView();
            jumpTo(BLZConnActivity.class,true);
        }
    };


    /**
     * Closes the loading indicator and the device dialog, shows the stopped state and clears
     * isInitDialog so a later scan can show a dialog again.
     */
    private void updateConnectSuccessView() {
        updateUI(false);
        DialogHelper.dismissLoading();
        DialogHelper.dismissDialog(mDialog);
        isInitDialog = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_close:
                LogUtils.logDebug(TAG + "ib_close on click");
                DialogHelper.dismissDialog(mDialog);
                isInitDialog = false;
                updateUI(false);
                break;
            case R.id.ib_refresh:
                LogUtils.logDebug(TAG + "ib_refresh on click");
                if (deviceInfoList.size() != 0) {
                    deviceInfoList.clear();
                }
                // Resetting the selection lets scan results fill the list again.
                currentIndex = -1;
                DialogHelper.dismissDialog(mDialog);
                isInitDialog = false;
                updateUI(true);
                originalBluetooth.startDiscovery(true);
                break;
            // This case has no break, but the default case that follows only breaks, so nothing
            // extra runs.
            case R.id.ib_retry:
                LogUtils.logDebug(TAG + "ib_retry on click");
                updateUI(true);
                originalBluetooth.startDiscovery(true);
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        originalBluetooth.removeConnectListener(mConnectSuccessListener);
        // Discovery is stopped when the screen leaves the foreground, but the discovery callback
        // set in onStart stays registered.
        originalBluetooth.stopDiscovery(true);
        LogUtils.logDebug(TAG + "onstop()");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        updateUI(false);
        LogUtils.logDebug(TAG + "onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is started here and paired with onPageEnd in onPause under the same page
        // name.
        MobclickAgent.onPageStart("蓝牙扫描");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("蓝牙扫描");
        MobclickAgent.onPause(this);
        super.onPause();
    }

}
