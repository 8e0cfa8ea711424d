/*
 * Builds the "mine" page: a header with the user's avatar, name and age, shortcut links, a menu
 * list, and a button that starts a Bluetooth story-device connection. Base3Fragment's lifecycle
 * binds views in initView, wires clicks in initListener and fills the four-row menu in initData.
 * The header is refreshed by updateUserView whenever the page becomes visible and on later
 * resumes, with mIsInitial recording that it has been shown once. The Bluetooth path runs
 * initBluetooth, enterStory and isExistConnectedDevice to choose between the scan and connect
 * screens, and onStop and onDestroy shut the controller down.
 */
package com.velvavio.babylisten.fragment;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.MineListAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MineFragmentListItem;
import com.velvavio.babylisten.bean.MyRightBean;
import com.velvavio.babylisten.bean.user.UserInfo;
import com.velvavio.babylisten.bluetooth.BluetoothController;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.customview.CircleImageView;
import com.velvavio.babylisten.customview.CustomToast;
import com.velvavio.babylisten.mvpview.activity.ActivityCenterActivity;
import com.velvavio.babylisten.mvpview.story.MyStoryActivity;
import com.velvavio.babylisten.ui.SettingActivity;
import com.velvavio.babylisten.ui.bluetooth.BLZConnActivity;
import com.velvavio.babylisten.ui.bluetooth.BLZScanActivity;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.download.MyDownloadctivity;
import com.velvavio.babylisten.ui.history.HistoryActivity;
import com.velvavio.babylisten.ui.like.LikeActivity;
import com.velvavio.babylisten.ui.special.MySpecialActivity;
import com.velvavio.babylisten.ui.user.LoginActivity;
import com.velvavio.babylisten.ui.user.VIPCenterActivity;
import com.velvavio.babylisten.utils.image.ImageUtils;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.NetworkUtils;
import com.velvavio.babylisten.utils.image.RequestManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的  Fragment
 */
public class My3Fragment extends Base3Fragment implements View.OnClickListener {

    @BindView(R.id.iv_my3_baby_avatar)
    CircleImageView ivAvatar;
    @BindView(R.id.tv_my3_baby_name)
    TextView tvBabyName;
    @BindView(R.id.tv_my3_baby_age)
    TextView tvBabyAge;
    @BindView(R.id.tv_my3_history)
    TextView tvHistory;
    @BindView(R.id.tv_my3_special)
    TextView tvSpecial;
    @BindView(R.id.tv_my3_like)
    TextView tvLike;
    @BindView(R.id.tv_my3_download)
    TextView tvDownload;
    @BindView(R.id.lv_list_mine)
    ListView mLvList;
    @BindView(R.id.ib_my3_connect_story)
    Button btnConnectStory;

    private MineListAdapter mMineFragmentAdapter;// mine fragment 中的 listview 的适配器
    /**
     * Becomes true the first time the page is shown and is never reset; it gates both the
     * onPageEnd call and the refresh in onResume.
     */
    private boolean mIsInitial = false;

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my3, container, false);
    }

    @Override
    public void initView() {
        // Binding needs mRootView, which Base3Fragment sets just before calling initView.
        ButterKnife.bind(this, mRootView);
    }

    @Override
    public void initListener() {
        tvDownload.setOnClickListener(this);
        tvHistory.setOnClickListener(this);
        tvLike.setOnClickListener(this);
        tvSpecial.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        btnConnectStory.setOnClickListener(this);
        mLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions follow the order of the rows built in initListView.
                switch (position) {
                    case 0: // 活动中心
                        jumpTo(ActivityCenterActivity.class);
                        break;
                    case 1: // 我的故事
                        jumpTo(MyStoryActivity.class);
                        break;
                    case 2: // 咪咕音乐
                        // The third menu row's name becomes the page title, with an empty string
                        // as fallback when the adapter or its list is missing.
                        String title = mMineFragmentAdapter != null && mMineFragmentAdapter.dataList != null ? mMineFragmentAdapter.dataList.get(2).name : "";
                        mActivity.jumpToMiguWebViewActivity("http://portal.example/", title);
                        break;
                    case 3: // 设置
                        jumpTo(SettingActivity.class);
                        break;
                    case 4: // 我的权益
                        // Stops here when no network is available.
                        if (!NetworkUtils.isNetworkAvailableWithToast(mActivity)) {
                            return;
                        }
                        if (!MyApp.getInstance().isLogin()) {
                            CustomToast.showToast(R.string.login_first, false);
                            // When not logged in, a prompt shows first and the login screen opens
                            // 2000 ms later. The Handler posts to the thread that created it,
                            // which is the UI thread running this click.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    jumpTo(LoginActivity.class);
                                }
                            }, 2000);
                        } else {
                            handleMyRights();
                        }
                        break;
                }
            }
        });
    }

    /**
     * 获取我的权益的请求
     */
    public void handleMyRights() {
        // The loading dialog is dismissed in both the success and the failure callback.
        DialogHelper.showLoadingWithTextRes(mActivity, R.string.hht3_my_rights_tips);
        Map<String, String> params = new HashMap<>();
        // getUserInfo is used without a null check; this method is only reached from the menu
        // after isLogin has passed.
        params.put("username", MyApp.getInstance().getUserInfo().getUserName());
        RequestManager.getInstance().postForm("my_rights", "https://api.example/baby/api/t32/getRightsURL?", params, new RequestCallback() {
            @Override
            public void onSuccess(final JsonUtils.ResponseData response) {
                DialogHelper.dismissLoading();
                LogUtils.logDebug(TAG + "mResult = " + response.body);
                // runOnUiThread runs the parse at once if already on the UI thread and posts it
                // otherwise, so navigation and toasts happen on the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parseMyRightsData(response.body);
                    }
                });
            }

            @Override
            public void onFail(int code, String error) {
                // A failed request only closes the dialog and logs; the user sees no toast.
                DialogHelper.dismissLoading();
                LogUtils.logDebug(TAG + "error = " + error);
            }
        });
    }

    /**
     * 解析我的权益的数据源
     *
     * @param data 返回的数据
     */
    private void parseMyRightsData(String data) {
        // Any miss (empty data, a null bean, a non-OK status, no content, or an empty url) falls
        // through to the get-data-fail toast. Only a non-empty url returns early, after opening
        // the web view with a fixed title.
        if (!TextUtils.isEmpty(data)) {
            MyRightBean bean = JsonUtils.fromJson2(data, MyRightBean.class);
            if (bean != null && JsonUtils.isStatusOk(bean.ret) && bean.content != null) {
                String url = bean.content.url;
                if (!TextUtils.isEmpty(url)) {
                    mActivity.jumpToMiguWebViewActivity(url, "\u6211\u7684\u6743\u76ca");
                    return;
                }
            }
        }
        CustomToast.showToast(R.string.get_data_fail, false);
    }

    @Override
    public void initData() {
        initListView();
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        List<MineFragmentListItem> list = new ArrayList<MineFragmentListItem>();
        mMineFragmentAdapter = new MineListAdapter(mActivity, list);
        // Rows are added to the list after setAdapter, and notifyDataSetChanged then redraws the
        // list.
        mLvList.setAdapter(mMineFragmentAdapter);
        // names must hold at least four entries, one per icon, or names[i] throws
        // ArrayIndexOutOfBoundsException.
        String[] names = mActivity.getResources().getStringArray(R.array.mine_list_item);
        int[] resIds = new int[]{
                R.mipmap.my3_activity, R.mipmap.my3_my_story,
                R.mipmap.my3_migu, R.mipmap.my3_setting
        };
        // The loop count comes from resIds, so exactly four rows are built, at positions 0 to 3.
        for (int i = 0; i < resIds.length; i++) {
            MineFragmentListItem item = new MineFragmentListItem();
            item.resId = resIds[i];
            item.name = names[i];
            list.add(item);
        }
        mMineFragmentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my3_history:
                // History, special and like each require login; otherwise only a toast appears.
                if (MyApp.getInstance().isLogin()) {
                    jumpTo(HistoryActivity.class);
                } else {
                    DialogHelper.showToast(mActivity, R.string.login_first);
                }
                break;
            case R.id.tv_my3_special:
                if (MyApp.getInstance().isLogin()) {
                    jumpTo(MySpecialActivity.class);
                } else {
                    DialogHelper.showToast(mActivity, R.string.login_first);
                }
                break;
            case R.id.tv_my3_like:
                if (MyApp.getInstance().isLogin()) {
                    jumpTo(LikeActivity.class);
                } else {
                    DialogHelper.showToast(mActivity, R.string.login_first);
                }
                break;
            case R.id.tv_my3_download:
                // Downloads open without a login check.
                jumpTo(MyDownloadctivity.class);
                break;
            case R.id.iv_my3_baby_avatar:
                // Tapping the avatar goes to login when signed out and to the VIP center when
                // signed in.
                if (!MyApp.getInstance().isLogin()) {
                    jumpTo(LoginActivity.class);
                } else {
                    jumpTo(VIPCenterActivity.class);
                }
                break;
            case R.id.ib_my3_connect_story:
                // initBluetooth resolves the controller and shows the unsupported toast itself, so
                // enterStory runs only on supported hardware.
                initBluetooth();
                if (originalBluetooth.isSupported()) {
                    enterStory();
                }
                break;
        }
    }//end OnClick()

    /*********************************update UI********************************************/

    public void updateUserView() {
        UserInfo user = MyApp.getInstance().getUserInfo();
        if (MyApp.getInstance().isLogin()) {  //已经登录了
            tvBabyAge.setVisibility(View.VISIBLE);
            String avatar = MyApp.getInstance().getUserInfo().getAvatar();
            String localAvatar = MyApp.getInstance().getUserInfo().getLocalAvatar();
            // A non-empty local avatar path takes priority over the remote avatar.
            if (!TextUtils.isEmpty(localAvatar)) { // 有本地头像
                LogUtils.logDebug(TAG + "localAvatar = " + localAvatar);
                ImageUtils.loadLocalImage(mActivity, localAvatar, ivAvatar);
            } else {
                LogUtils.logDebug(TAG + "avatar = " + avatar);
                RequestManager.getInstance().loadAvatar(avatar, ivAvatar, 9);
            }
            String nickName = user.getNickName();
            LogUtils.logDebug(TAG, "nickName: ==" + nickName + "==");
            tvBabyName.setText(nickName);
            String age = user.getAge();
            LogUtils.logDebug(TAG, "age: ==" + age + "==");
            // A null age leaves whatever text the view already held.
            if (age != null) {
                tvBabyAge.setText(age);
            }
        } else {//未登录
            // INVISIBLE hides the age but keeps its layout space, so the header does not shift
            // between signed-in and signed-out states.
            tvBabyAge.setVisibility(View.INVISIBLE);
            tvBabyName.setText(R.string.mine_login_register);
            RequestManager.getInstance().loadAvatar(null, ivAvatar, 9);
        }
    }

    /*********************************友盟 page_view 统计********************************************/

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible refreshes the header, marks the page as shown, starts page tracking and
        // shows a dialog when offline.
        if (isVisibleToUser) {
            updateUserView();
            mIsInitial = true;
            MobclickAgent.onPageStart(TAG);
            if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                DialogHelper.showNoNetworkDialog(mActivity);
            }
        } else {
            // onPageEnd is sent only after an onPageStart has happened, so a page hidden before it
            // is ever shown sends no end event.
            if (mIsInitial)
                MobclickAgent.onPageEnd(TAG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first visible call the header is left alone; after that, every resume
        // refreshes it, for example on returning from the login screen.
        if (mIsInitial) {
            updateUserView();
        }
    }

    /*********************************蓝牙********************************************/
    private BluetoothController originalBluetooth;

    private void initBluetooth() {
        // Reuses the app-wide controller; when none is set, the singleton is fetched and stored on
        // the app so later taps reuse it.
        originalBluetooth = MyApp.getInstance().getBluetoothController();
        if (originalBluetooth == null) {
            originalBluetooth = BluetoothController.getInstance();
            MyApp.getInstance().setBluetoothController(originalBluetooth);
        }
        if (!originalBluetooth.isSupported()) {
            DialogHelper.showToast(mActivity, R.string.bluetooth_device_error);
            return;
        }
    }

    @Override
    public void onStop() {

        // Discovery is stopped every time the page stops, before super.onStop.
        if (originalBluetooth != null) {
            originalBluetooth.stopDiscovery(true);
        }
        super.onStop();
    }

    public void enterStory() {
        // With Bluetooth off, the scan screen opens. With it on but the service not yet bound, a
        // listener is registered and binding starts, and the flow continues in onServiceConnected.
        // If the service is already bound, the flow goes straight to the device check.
        if (originalBluetooth.isBluetoothEnabled()) {
            if (!BluetoothController.serviceConnected) {
                // The listener is set before connectService so that the connected callback has a
                // receiver when it arrives.
                originalBluetooth.setServiceConnectionListener(new BluetoothController.ServiceConnectionListener() {
                    @Override
                    public void onServiceConnected() {
                        LogUtils.logDebug(TAG, "serviceConnect()");
                        isExistConnectedDevice();

                    }

                    @Override
                    public void onServiceDisconnected() {
                        LogUtils.logDebug(TAG, "serviceDisconnect()");
                    }
                });
                // Binding uses the application context rather than the activity.
                originalBluetooth.connectService(MyApp.getAppContext());
            } else {
                isExistConnectedDevice();
            }
        } else {
            LogUtils.logDebug(TAG + "enter BLZScanActivity.class");
            startActivity(new Intent(mActivity, BLZScanActivity.class));
        }
    }

    public void isExistConnectedDevice() {
        LogUtils.logDebug(TAG + "isExistConnectedDevice()");
        // No connected device leads to the scan screen; a connected one is checked before the
        // connect screen opens.
        if (originalBluetooth.hasConnectedDevice()) {
            BluetoothA2dp a2dp = originalBluetooth.getA2dp();
            // A missing A2DP proxy ends the flow silently, with no screen opened.
            if (a2dp == null) {
                return;
            }
            BluetoothDevice device = originalBluetooth.getConnectedDevice(a2dp);
            // The device is stored even when it is null; in that case nothing further happens.
            originalBluetooth.setDevice(device);
            if (device != null) {
                // A state of 0 shows the device-error toast instead of opening the connect screen;
                // any other state calls prepareConnection before opening the connect screen.
                if (originalBluetooth.getDeviceState(device) == 0) {
                    DialogHelper.showToast(mActivity, R.string.bluetooth_device_error);
                } else {
                    originalBluetooth.prepareConnection();
                    LogUtils.logDebug(TAG + "enter blzconnActivity.class");
                    startActivity(new Intent(mActivity, BLZConnActivity.class));
                }
            }
        } else {
            LogUtils.logDebug(TAG + "enter BLZScanActivity.class");
            startActivity(new Intent(mActivity, BLZScanActivity.class));
        }
    }

    @Override
    public void onDestroy() {
        if (originalBluetooth != null) {
            // Disconnect is tried only while the service is bound.
            if (BluetoothController.serviceConnected) {
                BluetoothA2dp mLeftBluetoothA2dp = originalBluetooth.getA2dp();
                BluetoothDevice device = originalBluetooth.getDevice();
                try {
                    // Any exception from this call, including one caused by a null proxy, is
                    // caught and triggers a release; release also runs below in every case.
                    originalBluetooth.disconnect(mLeftBluetoothA2dp.getClass(), mLeftBluetoothA2dp, device);
                } catch (Exception e2) {
                    originalBluetooth.release();
                    e2.printStackTrace();
                }
            }
            originalBluetooth.release();
        }
        super.onDestroy();
    }
}
