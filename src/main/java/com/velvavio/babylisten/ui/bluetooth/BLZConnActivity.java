/*
 * Screen for a connected Bluetooth device, driven by the BluetoothController shared through MyApp.
 * It shows the device name, an avatar chosen by device type, a battery image and, for lamp devices
 * only, a grid of light colours. It also lists the device's folders. initData fetches the
 * controller first, since every later step uses it. It registers the file-list and item-click
 * listeners before loadFolderList, so the reply reaches them. Folder names that come back are
 * filtered for display, and a tapped row is mapped back to its index in the device's own list.
 * Leaving through back switches the device to phone mode and releases it; a disconnect callback
 * only closes the screen.
 */
package com.velvavio.babylisten.ui.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bluetooth.BluetoothController;
import com.velvavio.babylisten.constants.AppConstants;
import com.velvavio.babylisten.customview.CustomToast;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.whine.WhineActivity;
import com.velvavio.babylisten.utils.EventTracker;
import com.velvavio.babylisten.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BLZConnActivity extends HeaderBaseActivity implements View.OnClickListener {
    /**
     * Set in initOriginal and used by nearly every method, so it must be set before any of them
     * runs.
     */
    private BluetoothController originalBluetooth;
    private BluetoothDevice mBluetoothDevice;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ib_disconn)
    ImageButton ibDisconn;
    @BindView(R.id.iv_battery)
    ImageView ivBattery;
    @BindView(R.id.ll_light)
    LinearLayout llLight;
    @BindView(R.id.gv_light)
    GridView gvLight;
    @BindView(R.id.ib_light_random)
    ImageButton ibLightRandom;
    @BindView(R.id.lv_list)
    ListView lvList;

    @BindView(R.id.ib_whine)
    ImageButton ibWhine;

    private FolderAdapter mAdapter;
    private LightAdapter myLightAdapter;
    /**
     * Only read in LightAdapter.getView, where it must be true for a tapped colour to be
     * highlighted.
     */
    private boolean isLightControl = true;
    /**
     * Index of the highlighted light colour; -1 means none is highlighted. A grid tap sets it and
     * the random button resets it.
     */
    private int clickLightIndex = -1;

    /**
     * Filtered names shown in the list. FolderAdapter holds this same list object, so changing it
     * and calling notifyDataSetChanged updates the rows.
     */
    List<String> folderNameList = new ArrayList<>();
    /** The machine's own folders, unfiltered: playFolder takes an index into this list. */
    private List<String> mDeviceFolderNames = new ArrayList<>();

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_blz_connection, null);
    }

    @Override
    public void initHeaderListener() {
        mHv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitActivity();
            }
        });
    }

    /**
     * The header back button and the hardware back key both leave through here. It switches to
     * phone mode, releases the controller, then finishes with a slide animation.
     */
    public void exitActivity() {
        originalBluetooth.switchToPhoneMode();
        originalBluetooth.release();
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mHv.setText(R.string.story_title);
        ibDisconn.setOnClickListener(this);
        ibWhine.setOnClickListener(this);
        // The loading dialog stays open until onFilelistBack dismisses it.
        DialogHelper.showLoadingWithTextRes(this, 0);

        ibLightRandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Random mode: switchLight(false) and no highlighted colour.
                originalBluetooth.switchLight(false);
                clickLightIndex = -1;
                myLightAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {
        LogUtils.logDebug(TAG, "initData");
        EventTracker.getInstance().trackConnectStory(this);

        initOriginal();

        getBluetoothDevice(originalBluetooth);
        setTitle(mBluetoothDevice);

        // The connection is prepared before the listeners are added and the folder list is
        // requested.
        originalBluetooth.prepareConnection();
        getAvatarByDevice();
        isHideLightLayoutByDevice();
        initBluetoothListener();
        initFolderList();
        getDeviceFolderList();
    }

    /**
     * The controller stored in MyApp is reused. If there is none, the singleton is fetched and
     * stored back, so later screens get the same instance.
     */
    private void initOriginal() {
        LogUtils.logDebug(TAG, "initOriginal");
        originalBluetooth = MyApp.getInstance().getBluetoothController();
        if (originalBluetooth == null) {
            originalBluetooth = BluetoothController.getInstance();
            MyApp.getInstance().setBluetoothController(originalBluetooth);
        }
    }

    /**
     * With a null controller, mBluetoothDevice keeps its old value and setTitle later skips a null
     * device.
     */
    public void getBluetoothDevice(BluetoothController bluetooth) {
        LogUtils.logDebug(TAG, "getBluetoothDevice");
        if (bluetooth == null) {
            return;
        }
        mBluetoothDevice = bluetooth.getDevice();
    }

    public void setTitle(BluetoothDevice device) {
        LogUtils.logDebug(TAG, "setTitle");
        if (device != null) {
            String name = device.getName();
            tvName.setText(name);
        }
    }

    public void getAvatarByDevice() {
        LogUtils.logDebug(TAG, "getAvatarByDevice");
        // The device type is used directly as an index into successfulIcons, so it must fall
        // within that array.
        int index = originalBluetooth.getDeviceType();
        ivAvatar.setImageResource(AppConstants.ResourceLists.successfulIcons[index]);
    }

    /**
     * Unlike exitActivity, this only closes the screen; it does not switch to phone mode or
     * release the controller.
     */
    private BluetoothController.DisconnectListener mDisconnectListner = new BluetoothController.DisconnectListener() {
        @Override
        public void onDisconnected() {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    };

    private void initBluetoothListener() {
        LogUtils.logDebug(TAG, "initBluetoothListener");
        if (originalBluetooth == null) {
            return;
        }

        // The controller receives the battery view; onDestroy clears it and removes this listener.
        originalBluetooth.setBatteryImage(ivBattery);
        originalBluetooth.addDisconnectListener(mDisconnectListner);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logDebug(TAG, "onResume");
        // The same page name must be passed to onPageEnd in onPause, so the analytics page start
        // and end match.
        MobclickAgent.onPageStart("蓝牙连接成功页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("蓝牙连接成功页");
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * 获取设备文件夹列表
     */
    private void getDeviceFolderList() {
        LogUtils.logDebug(TAG + "__getDeviceFolderList()");
        originalBluetooth.setFileListListener(new BluetoothController.FileListListener() {
            @Override
            public void onFilelistBack(List<String> list) {
                // A null list leaves both lists unchanged.
                if (list == null) {
                    return;
                }

                LogUtils.logDebug(TAG + "__onFilelistBack,list<String> = " + list.toArray());
                folderNameList.clear();
                // The full device list is kept by reference for index lookups, while
                // folderNameList gets only the names found in contentNames, in device order. For
                // device ["A","X","B"] with contentNames ["A","B"], the rows are ["A","B"].
                mDeviceFolderNames = list;
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < AppConstants.ResourceLists.contentNames.length; j++) {
                        if (AppConstants.ResourceLists.contentNames[j].equals(list.get(i))) {
                            folderNameList.add(list.get(i));
                            break;
                        }
                    }
                }

                // The adapter wraps folderNameList, so a notify is enough to show the new rows.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                DialogHelper.dismissLoading();
            }
        });
        originalBluetooth.setItemClickListener(new BluetoothController.ItemClickListener() {
            @Override
            public void onItemClick(BluetoothController.MusicItem item) {
                startBDMusicActivity(item);
            }
        });
        // Requested last, after both listeners are set.
        originalBluetooth.loadFolderList();
    }

    public void startBDMusicActivity(BluetoothController.MusicItem item) {
        LogUtils.logDebug(TAG, "startBDMusicActivity()::title" + item.folderName + "==click=" + item.category + "==position=" + item.index);
        // The broadcast is sent before BLZMusicActivity opens.
        Intent intent = new Intent("com.velvavio.action_bluetooth_player_playing");
        sendBroadcast(intent);
        Bundle bundle = new Bundle();
        // A non-empty folder name is passed on its own; otherwise the index and category identify
        // the track.
        if (!TextUtils.isEmpty(item.folderName)) {
            bundle.putString("name", item.folderName);
        } else {
            bundle.putInt("position", item.index);
            bundle.putInt("clickPosition", item.category);
        }
        jumpTo(bundle, BLZMusicActivity.class, false);
    }

    private void initFolderList() {
        mAdapter = new FolderAdapter(folderNameList);
        lvList.setAdapter(mAdapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row indexes folderNameList, which holds only the folders that passed the
                // contentNames filter; the machine takes the folder's index in its own list.
                String name = mAdapter.getFolderName(position);
                // indexOf returns the first match. With device ["A","X","B"], tapping row 1 ("B")
                // sends index 2.
                originalBluetooth.playFolder(mDeviceFolderNames.indexOf(name), name);
            }
        });
    }

    /**
     * Non-lamp devices hide the light section. Lamp devices start the lamp manager before the grid
     * is built.
     */
    private void isHideLightLayoutByDevice() {
        if (!originalBluetooth.isLampDevice()) {
            llLight.setVisibility(View.GONE);
        } else {
            originalBluetooth.initLampManager();
            initLightList();
        }
    }

    private void initLightList() {
        myLightAdapter = new LightAdapter(AppConstants.ResourceLists.lightNormalIcons);
        gvLight.setAdapter(myLightAdapter);
        gvLight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Light control is switched on before the colour for the tapped position is sent,
                // and the tapped cell is highlighted.
                originalBluetooth.switchLight(true);
                clickLightIndex = position;
                myLightAdapter.notifyDataSetChanged();

                originalBluetooth.controlLightColor(position, true);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed so a later disconnect does not finish this destroyed activity.
        originalBluetooth.removeDisconnectListener(mDisconnectListner);
        originalBluetooth.clearBatteryImage();
        super.onDestroy();
    }

    /**
     * Holds the caller's list object rather than a copy, so updateFolders also changes
     * folderNameList.
     */
    class FolderAdapter extends BaseAdapter {
        private List<String> folderNames;

        public FolderAdapter(List<String> list) {
            this.folderNames = list;
        }

        @Override
        public int getCount() {
            return this.folderNames.size();
        }

        @Override
        public Object getItem(int position) {
            return getFolderName(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public String getFolderName(int position) {
            return folderNames.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FolderViewHolder holder;
            // A new row is inflated only when there is none to reuse; reused rows keep their
            // holder in the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_blz_connection_item, parent, false);
                holder = new FolderViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_classname);
                convertView.setTag(holder);
            } else {
                holder = (FolderViewHolder) convertView.getTag();
            }

            holder.nameView.setText(folderNames.get(position));
            // getFolderIconByName returns 0 when the name is not in contentNames.
            int resId = getFolderIconByName(folderNames.get(position));
            holder.icon.setImageResource(resId);
            return convertView;
        }

        public void updateFolders(List<String> list, boolean isRefresh) {
            // A null or empty list changes nothing but still notifies. isRefresh replaces the
            // contents; otherwise the list is appended.
            if (list != null && list.size() > 0) {
                if (isRefresh) {
                    folderNames.clear();
                    folderNames.addAll(list);
                } else {
                    folderNames.addAll(list);
                }
            }
            notifyDataSetChanged();
        }

        class FolderViewHolder {
            ImageView icon;
            TextView nameView;
        }

    }

    /**
     * Linear search over contentNames; the matching contentIcons entry is returned, and 0 when
     * there is no match.
     */
    private int getFolderIconByName(String name) {
        for (int i = 0; i < AppConstants.ResourceLists.contentNames.length; i++) {
            if (name.equals(AppConstants.ResourceLists.contentNames[i])) {
                return AppConstants.ResourceLists.contentIcons[i];
            }
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_disconn:
                // This only starts the disconnect and shows the message; the screen closes through
                // the disconnect listener.
                originalBluetooth.disconnect();
                CustomToast.loadingDialog(R.string.bluetooth_disconnecting);
                break;
            case R.id.ib_whine:
                EventTracker.getInstance().trackVoiceEnter(this,"蓝牙连接成功页面");
                 jumpTo(WhineActivity.class, false);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key leaves through exitActivity, like the header back button, and is
            // consumed.
            case KeyEvent.KEYCODE_BACK:
                exitActivity();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class LightAdapter extends BaseAdapter {
        private int[] lightIcons;

        public LightAdapter(int[] lightIcons) {
            this.lightIcons = lightIcons;
        }

        @Override
        public int getCount() {
            return lightIcons.length;
        }

        @Override
        public Object getItem(int position) {
            return lightIcons[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is built on every call; convertView is not reused.
            ImageView ivIcon = new ImageView(BLZConnActivity.this);
            ivIcon.setImageResource(lightIcons[position]);

            // The hover icon replaces the one set above only for the tapped index. lightHoverIcons
            // must be at least as long as the icon array.
            if (clickLightIndex == position && isLightControl) {
                ivIcon.setImageResource(AppConstants.ResourceLists.lightHoverIcons[position]);
            } else {
                ivIcon.setImageResource(AppConstants.ResourceLists.lightNormalIcons[position]);
            }
            return ivIcon;
        }

    }
}
