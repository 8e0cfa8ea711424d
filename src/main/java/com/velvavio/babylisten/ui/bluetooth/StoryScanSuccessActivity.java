/*
 * Scans for Bluetooth devices, keeps only those whose address starts with an entry of the prefix
 * table, and lists them with an avatar in a single-choice list; tapping a row connects or
 * disconnects depending on the shared static connect state. onCreate registers discovery and
 * connection listeners on the BLEDeviceManager singleton, then builds the views, then starts a
 * scan or asks the system to enable Bluetooth. Discovery callbacks filter and de-duplicate devices
 * into deviceList, which the adapter shares. A scan that ends empty opens the fail screen, whose
 * result can start a rescan. On a connection the state is recorded and, after a dialog and a
 * 2-second delay, the connected screen opens and this one finishes, which clears the listeners.
 */
package com.velvavio.babylisten.ui.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bluetooth.BLEDeviceManager;
import com.velvavio.babylisten.constant.BluetoothConstant;
import com.velvavio.babylisten.constant.BluetoothConstant.BluetoothState;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 故事机列表页
 *      1.适配器
 *      2.选中事件
 *      3.点击事件
 */
public class StoryScanSuccessActivity extends BaseActivity {

    private static final String TAG = "StoryScanSuccessActivity";
    /**
     * Upper bound for mConnectRetryTimes in retry().
     */
    private static final int MAX_RETRY_TIMES = 5;
    private static final int REQUEST_BLUETOOTH_ON = 100;

    /**
     * Holds the instance handed out by getStoryScanSuccessActivity; nothing else in this class
     * assigns it.
     */
    private static StoryScanSuccessActivity mStoryScanSuccessActivity;

    /**
     * The same list object is passed to MyAdapter, so MyAdapter.add grows this list, and the
     * lookups getDeviceIndexByObj and findPicByDevice see every added device.
     */
    public List<DeviceInfo> deviceList;

    private MyAdapter mAdapter;
    private ListView lv;
    private View headerView;
    private ImageButton ibBack;
    private ImageButton ibFresh;
    private TextView tvTitle;
    private ProgressBar progressBar;
    private TextView text;
    private BroadcastReceiver receiver;

    /**
     * Avatar resources picked by index in getDeviceInfoByDevice according to which address prefix
     * matched.
     */
    private int[] avatars = {
            R.drawable.gsj_icon_rabbit_f3, R.drawable.gsj_icon_rabbit_f6,
            R.drawable.gsj_icon_rabbit_f7, R.drawable.gsj_icon_rabbit_g6bt,
            R.drawable.gsj_icon_rabbit_g7bt, R.drawable.gsj_icon_rabbit_g7,
            R.drawable.gsj_icon_rabbit_p3, R.drawable.gsj_icon_rabbit_v8
    };

    /**
     * Prefixes compared with startsWith against the full device address; getDeviceInfoByDevice
     * tests them in a fixed order and the first match decides the avatar.
     */
    private String[] macAddress = {"C9:18:00","C9:18:20","C9:18:01","C9:18:21","C9:18:02","C9:18:22","C9:18:03",
    "C9:18:04","C9:18:05","C9:18:06","C9:18:07","C9:18:08"};


    private BLEDeviceManager mBluetoothDeviceManager;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Counts consecutive successful retry() calls; reset to 0 once the limit is reached.
     */
    private int mConnectRetryTimes;
    /** 当前选中条目的下标 */
    private int currentIndex = -1;

    private boolean mDiscoveryStarted;
    private boolean isfinished = false;
    private boolean isConnected = false;


    /**
     * Reset at each discovery start and set when the fail screen opens, so an empty scan opens
     * that screen at most once.
     */
    private boolean initOnce = false;
    private long refreshTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_success);
        // Order matters: deviceList and the manager must exist before initData reads
        // deviceList.size() and calls refresh.
        initBlueToothDevice();
        initView();
        initData();
    }
    //初始化蓝牙设备管理器
    private void initBlueToothDevice() {
        mBluetoothDeviceManager = BLEDeviceManager.getInstance(getApplicationContext());
        if (mBluetoothDeviceManager != null)
            mBluetoothDeviceManager.init();
        deviceList = new ArrayList<DeviceInfo>();
        mBluetoothDeviceManager.setOnBluetoothDeviceDiscoveryListener(onDiscoveryListener);
        mBluetoothDeviceManager.setOnBluetoothDeviceConnectionStateChangedListener(onConnectionStateChangedListener);

        //将蓝牙设备管理器保存到MyApp
        MyApp.setsBluetoothDeviceManager(mBluetoothDeviceManager);
    }

    private void initView() {
        headerView = findViewById(R.id.headerView);
        progressBar = (ProgressBar)findViewById(R.id.pb);
        text = (TextView)findViewById(R.id.tv_text);
        ibBack = (ImageButton) headerView.findViewById(R.id.ib_back);
        tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
        lv = (ListView) findViewById(R.id.lv);
        ibFresh = (ImageButton) findViewById(R.id.ib_fresh);
        // Progress views start hidden; the discovery-started callback shows them.
        unShowDiscovering();
    }
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Listeners are cleared before finishing so later discovery or connection callbacks no longer
     * touch this activity's views; the connection callback also ends here.
     */
    public void finish() {
        unregisterBluetoothListener();// 解除各种注册的监听
        super.finish();
    }
    protected void unregisterBluetoothListener() {
        if (mBluetoothDeviceManager != null) {
            mBluetoothDeviceManager.setOnBluetoothDeviceDiscoveryListener(null);
            mBluetoothDeviceManager.setOnBluetoothDeviceConnectionStateChangedListener(null);
        }
    }

    private void initData() {
        // On first load the list is empty, so a scan starts here, before mAdapter is created
        // below; the found callback checks mAdapter for null for that reason.
        if(deviceList.size() == 0) {
            refresh(true);
        }
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText("故事机");

        ibFresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears old entries and redraws before rescanning; currentIndex is left as it
                // was.
                if(deviceList.size() != 0) {
                    deviceList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                refresh(true);
            }
        });
        /**
         * 适配器
         */
        mAdapter = new MyAdapter(deviceList);
        lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        lv.setAdapter(mAdapter);

        /**
         * 设置选中事件
         */
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Setting currentIndex before notifyDataSetChanged lets getView redraw every
                // visible row so only this position shows as selected.
                currentIndex = position;
                mAdapter.notifyDataSetChanged();
                // The holder was attached as the tag in MyAdapter.getView.
                MyAdapter.ViewHolder vh = (MyAdapter.ViewHolder) view.getTag();

                LogUtils.d(TAG, "当前状态：" + BluetoothState.CURRENT_CONNECT_STATE);
                // The action comes from the shared static state, not from the tapped row: 1
                // disconnects the tapped device, 0 connects it, and any other value does nothing.
                if (BluetoothState.CURRENT_CONNECT_STATE == 1) {//已连接,则默认点击监听为：断开连接
                    mBluetoothDeviceManager.disconnect(deviceList.get(position).device);
                } else if (BluetoothState.CURRENT_CONNECT_STATE == 0) {//已断开,默认为连接
                    mBluetoothDeviceManager.connect(deviceList.get(position).device);
                }

                if (currentIndex == position) {
                    vh.cbBox.setChecked(true);
                    vh.rlBg.setBackgroundResource(R.drawable.gsj_rabbit_bg_hov);

                } else {
                    vh.rlBg.setBackgroundResource(R.drawable.gsj_rabbit_bg_nor);
                    vh.cbBox.setChecked(false);
                }
            }
        });
    }

    private void startDiscovery() {
        LogUtils.d(TAG, "startDiscovery");
        if (mBluetoothDeviceManager != null) {
            mBluetoothDeviceManager.startDiscovery();
        }

    }

    /**
     * Bluetooth enabled starts discovery; a model string containing the listed value also starts
     * discovery; otherwise the system enable dialog opens and discovery starts in onActivityResult
     * only if the user accepts.
     */
    public void refresh(boolean reset) {
        LogUtils.d(TAG, "refresh");
        if (mBluetoothDeviceManager.isBluetoothEnabled()) {
            startDiscovery();
        } else if (Build.MODEL.contains("SM-N9006")) {
            startDiscovery();
        } else {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, REQUEST_BLUETOOTH_ON);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two request codes are handled: the Bluetooth enable request, and the fail screen, whose
        // result may ask for a rescan.
        if (requestCode == REQUEST_BLUETOOTH_ON) {
            if (resultCode == RESULT_OK) {
                startDiscovery();
            }
        } else if(requestCode == BluetoothConstant.Code.DISCOVERY_FAIL_CODE){
            if(resultCode == RESULT_OK){
                // With RESULT_OK the fail screen must return extras holding isRescan; data and its
                // extras are read without a null check.
                boolean isRescan = data.getExtras().getBoolean("isRescan");
                if(isRescan){
                    if(deviceList.size() != 0) {
                        deviceList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    refresh(true);
                }
            }
        }
    }
    /**
     * Returns true and increments while the count is below 5, so calls with counts 0 to 4 give
     * five trues; the sixth call returns false and resets the count to 0, starting a fresh cycle.
     */
    private boolean retry(BluetoothDevice device) {
        boolean retry = false;
        LogUtils.d(TAG, "retry");
        if (mConnectRetryTimes < MAX_RETRY_TIMES) {
            Log.i(TAG, "retry:" + mConnectRetryTimes);
            mConnectRetryTimes ++;
            retry = true;
        } else {
            mConnectRetryTimes = 0;
        }
        return retry;
    }


    /**
     * Wraps the caller's list directly, replacing the initial empty ArrayList, so changes to
     * deviceList show after notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        private List<DeviceInfo> mDevices = new ArrayList<DeviceInfo>();


        public MyAdapter(List<DeviceInfo> list) {
            mDevices = list;
        }

        @Override
        public int getCount() {
            return mDevices.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the BluetoothDevice, not the DeviceInfo; the item id is just the position.
            return mDevices.get(position).device;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Inflates and caches child views only for a new row; recycled rows reuse the holder
            // from the tag.
            if (convertView == null) {
                convertView = View.inflate(StoryScanSuccessActivity.this, R.layout.fragment_scan_success_list_item, null);
                vh = new ViewHolder();
                vh.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                vh.cbBox = (CheckBox) convertView.findViewById(R.id.cb_check);

                vh.rlBg = (RelativeLayout) convertView.findViewById(R.id.rl_success_item);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // 显示设备名称和头像
            vh.tvName.setText(mDevices.get(position).device.getName());
            vh.ivAvatar.setImageResource(mDevices.get(position).pic);
            // Selection is recomputed from currentIndex on every bind, so a recycled row never
            // keeps another row's check state or background.
            boolean selected = position == currentIndex;
            vh.cbBox.setChecked(selected);
            vh.rlBg.setBackgroundResource(selected ? R.drawable.gsj_rabbit_bg_hov : R.drawable.gsj_rabbit_bg_nor);
            return convertView;
        }

        /**
         * Appends to the shared list and redraws at once.
         */
        public void add(DeviceInfo bd) {
            mDevices.add(bd);
            notifyDataSetChanged();

        }

        class ViewHolder {
            ImageView ivAvatar;
            TextView tvName;
            CheckBox cbBox;
            RelativeLayout rlBg;
        }
    }


    /**
     * 设备发现的监听
     */
    public BluetoothDeviceManager.OnBluetoothDeviceDiscoveryListener onDiscoveryListener = new BluetoothDeviceManager.OnBluetoothDeviceDiscoveryListener() {
        //搜索开始时间
        private long startTime;
        //搜索结束时间
        private long endTime;
        // Shows progress, resets the once-per-scan flag, and disables the refresh button until
        // discovery finishes.
        public void onBluetoothDeviceDiscoveryStarted() {
            LogUtils.d(TAG, "onBluetoothDeviceDiscoveryStarted");
            showDiscovering();
            startTime = System.currentTimeMillis();
            initOnce = false;
            ibFresh.setClickable(false);//搜索时禁用刷新按钮
        }

        public void onBluetoothDeviceDiscoveryFound(BluetoothDevice device) {
            LogUtils.d(TAG, "onBluetoothDeviceDiscoveryFound");
            // findPicByDevice returns 0 when the address is not yet listed, so a device already in
            // the list is skipped rather than added twice.
            if (mAdapter != null && findPicByDevice(device) == 0) {
                LogUtils.d(TAG, device.getAddress());
                DeviceInfo info = new DeviceInfo(); //只添加通过MAC地址过滤的设备
                // A device whose address matches no prefix leaves info.device null and is not
                // added.
                info = getDeviceInfoByDevice(device, info);
                if(info.device != null) {
                    mAdapter.add(info);
                }
            }
        }

        // Hides progress and re-enables refresh; the fail screen opens only when no device passed
        // the filter.
        public void onBluetoothDeviceDiscoveryFinished() {
            LogUtils.d(TAG, "onBluetoothDeviceDiscoveryFinished");
            unShowDiscovering();
            endTime = System.currentTimeMillis();
            if(mAdapter.getCount() == 0) {
                if(!initOnce) {           //每次搜索只打开一次搜索失败页面
                    initOnce = true;
                    Intent intent = new Intent(StoryScanSuccessActivity.this,StoryScanFailActivity.class);
                    startActivityForResult(intent, BluetoothConstant.Code.DISCOVERY_FAIL_CODE);
                }
            }
            ibFresh.setClickable(true);//结束搜索时启用刷新按钮
        }

    };

    /**
     * 连接状态改变的监听
     */
    private BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener onConnectionStateChangedListener = new BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener() {
        @Override
        public void onBluetoothDeviceConnectionStateChanged(final BluetoothDevice device,
                                                            int state) {
            LogUtils.d(TAG, "onBluetoothDeviceConnectionStateChanged" + state);
            BLEDeviceManager.LogBLEStateLog(TAG, state);
            // State 1 is treated as connected, state 0 as disconnected.
            if (state == 1) {
                // 连接成功的回调
                currentIndex =  getDeviceIndexByObj(device);
                //更新状态缓存
                BluetoothState.CURRENT_CONNECT_STATE = 1;
                // The dialog shows first and the next screen opens 2000 ms later from a posted
                // Runnable.
                DialogUtils.showConnSuccessDialog(StoryScanSuccessActivity.this,"蓝牙连接成功");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DeviceInfo info = new DeviceInfo();
                        info = getDeviceInfoByDevice(device, info);
                        // The avatar comes from the list entry if present; otherwise (0) it falls
                        // back to the prefix table, which also gives 0 when no prefix matches.
                        Intent intent = new Intent(StoryScanSuccessActivity.this, StoryConnSuccessActivity.class);
                        //传递图片
                        intent.putExtra("avatar", findPicByDevice(device) != 0 ? findPicByDevice(device) : info.pic);
                        intent.putExtra("mDevice", device);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        // Finishing here also runs unregisterBluetoothListener.
                        finish();
                    }
                }, 2000);
            } else if (state == 0) {
                DialogUtils.showConnSuccessDialog(StoryScanSuccessActivity.this,"当前是断开连接");
                BluetoothState.CURRENT_CONNECT_STATE = 0;
            }
        }

    };


    /**
     * 通过蓝牙的MAC地址，来确定当前的头像
     * 在展示列表的过程中，筛选有用的蓝牙设备
     * @param device
     * 		scan的当前device
     * @return 填入头像和设备的info，设备不匹配时info不变
     */
    public DeviceInfo getDeviceInfoByDevice(BluetoothDevice device,DeviceInfo info) {
        // 不属于MAC地址表的设备不填入info

        if(device.getAddress().startsWith(macAddress[0],0) ||
                device.getAddress().startsWith(macAddress[1],0)) {
            // Example: an address starting with macAddress[0] or macAddress[1] gets avatars[0].
            // Prefixes 2, 3, 7 and 9 all map to avatars[1]. With no match, info is returned
            // untouched, so a fresh DeviceInfo keeps device null and pic 0.
            info.pic = avatars[0];
            info.device = device;
        }else if(device.getAddress().startsWith(macAddress[2],0) ||
                device.getAddress().startsWith(macAddress[3],0)) {
            info.pic = avatars[1];
            info.device = device;
        }else if(device.getAddress().startsWith(macAddress[4],0) ||
                device.getAddress().startsWith(macAddress[5],0)) {
            info.pic = avatars[2];
            info.device = device;
        }else if(device.getAddress().startsWith(macAddress[6],0)) {
            info.pic = avatars[7];
            info.device = device;
        }else if(device.getAddress().startsWith(macAddress[7],0)) {
            info.pic = avatars[1];
            info.device = device;
        }else if(device.getAddress().startsWith(macAddress[8],0)){
            info.pic = avatars[3];
            info.device = device;
        }else if(device.getAddress().startsWith(macAddress[9],0)){
            info.pic = avatars[1];
            info.device = device;
        }else if(device.getAddress().startsWith(macAddress[10],0)){
            info.pic = avatars[4];
            info.device = device;
        }else if(device.getAddress().startsWith(macAddress[11],0)){
            info.pic = avatars[6];
            info.device = device;
        }
        return info;
    }

    /**
     * Creates one instance with the constructor on the first call and returns that same instance
     * afterwards.
     */
    public static StoryScanSuccessActivity getStoryScanSuccessActivity() {
        if (mStoryScanSuccessActivity == null) {
            mStoryScanSuccessActivity = new StoryScanSuccessActivity();
        }
        return mStoryScanSuccessActivity;
    }

    /**
     * 通过device返回其下标
     * @param obj
     * @return 下标，找不到时为0
     */
    private int getDeviceIndexByObj(BluetoothDevice obj) {
        // Linear search by address; 0 is returned both for the first row and for no match, so the
        // connection callback highlights row 0 when the device is not listed.
        if(obj != null) {
            for (int i = 0; i < deviceList.size(); i++) {
                if (deviceList.get(i).device.getAddress().equals(obj.getAddress())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 通过device返回其图片
     * @param device
     * @return 图片资源id，找不到时为0
     */
    public int findPicByDevice(BluetoothDevice device) {
        // Linear search by address; 0 means not found, and the found callback and the connection
        // callback both rely on that.
        if(device != null){
            for (int i = 0;i < deviceList.size();i++) {
                if(deviceList.get(i).device.getAddress().equals(device.getAddress())) {
                    return deviceList.get(i).pic;
                }
            }
        }
        return 0;
    }

    public void showDiscovering() {
        // Listeners are registered before initView runs, so these views may still be null when a
        // callback arrives.
        if(progressBar != null && text != null) {
            progressBar.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);
        }
    }

    public void unShowDiscovering() {
        if(progressBar != null && text != null) {
            progressBar.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
        }
    }

    /**
     * Pairs a scanned device with its avatar; a null device means the address matched no prefix.
     */
    public class DeviceInfo {
        BluetoothDevice device;
        int pic;
    }

}
