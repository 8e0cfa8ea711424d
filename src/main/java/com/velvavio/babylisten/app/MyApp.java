/*
 * Application subclass that holds process-wide state: the user and login flag, playback settings,
 * the play list with its cursor, the player manager, and lazily created DAOs. onCreate runs in a
 * fixed order. It publishes the singleton, loads preferences and the install id, restores the
 * stored user and derives the login flag, then starts the music service, location, push and the
 * connectivity receiver. Static accessors let other code reach this state through sInstance.
 * getNextMusic advances the shared play position that setPlaylist defines.
 */
package com.velvavio.babylisten.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.bean.user.LoginBean;
import com.velvavio.babylisten.bean.user.UserInfo;
import com.velvavio.babylisten.cloud.RendazoLocationManager;
import com.velvavio.babylisten.constant.Constant;
import com.velvavio.babylisten.constants.ApiUrls;
import com.velvavio.babylisten.db.DownloadDao;
import com.velvavio.babylisten.db.DownloadHelper;
import com.velvavio.babylisten.db.LikeAudioDao;
import com.velvavio.babylisten.db.LikeSpecialDao;
import com.velvavio.babylisten.db.LikeVideoDao;
import com.velvavio.babylisten.service.MusicService;
import com.velvavio.babylisten.service.MusicServiceManager2;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.PlaybackConfig;
import com.velvavio.babylisten.utils.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：保存全局的用户、设置、播放列表和播放器，启动音乐服务、定位SDK和推送。
 */
public class MyApp extends Application {

    private static final String TAG = "MyApp";
    private static final String KEY_SSID = "ssid";

    /**
     * This is null until onCreate runs, so getInstance and getAppContext are usable only after the
     * application has been created.
     */
    private static MyApp sInstance;
    /**
     * The value is empty until initSsid runs in onCreate.
     */
    private static String sSsid = "";

    private PlaybackConfig mPlaybackConfig;
    private UserPrefs mUserPrefs;
    /**
     * Starts as an empty user so the object is never null. initUserData then replaces it with the
     * stored one.
     */
    private UserInfo mUserInfo = new UserInfo();
    private boolean mIsLogin;
    // 当前播放列表与位置
    private MusicServiceManager2 mPlayer;
    private List<MusicDetail> mPlayList = new ArrayList<>();
    /**
     * A value of -1 means no track is chosen yet, so getNextMusic then moves to index 0.
     */
    private int mPlayPosition = -1;
    // 注册流程中打开的页面，注册完成后一起关闭
    private final List<Activity> mActivities = new ArrayList<>();
    // 1 wifi, 2 无网络, 3 移动网络
    private int mNetworkType;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that anything started later in onCreate can already use getInstance.
        sInstance = this;
        mPlaybackConfig = new PlaybackConfig(this);
        // UserPrefs must exist before initUserData reads from it.
        mUserPrefs = new UserPrefs(this);
        initSsid();
        initUserData();
        // Must follow initUserData, because the login flag is derived from the loaded user's
        // token.
        refreshUserState();
        mPlayer = new MusicServiceManager2(this);
        startService(new Intent(this, MusicService.class));
        RendazoLocationManager.init(this);
        JPushInterface.init(this);
        // 网络状态变化时提示并记录网络类型（CONNECTIVITY_ACTION 只能在运行时注册）
        registerReceiver(new com.velvavio.babylisten.receiver.NetworkStateReceiver(),
                new android.content.IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        LogUtils.logDebug(TAG, "onCreate, login = " + mIsLogin);
    }

    public static MyApp getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    /*********************************故事机********************************************/
    // 各蓝牙页面共用一个蓝牙控制器
    private com.velvavio.babylisten.bluetooth.BluetoothController mBluetoothController;

    public com.velvavio.babylisten.bluetooth.BluetoothController getBluetoothController() {
        return mBluetoothController;
    }

    public void setBluetoothController(com.velvavio.babylisten.bluetooth.BluetoothController controller) {
        mBluetoothController = controller;
    }

    /** 已配对的故事机（地址以 C9 或 CC 开头），没有时为 null */
    public static android.bluetooth.BluetoothDevice getSavedDevice() {
        // Returns null when the device has no Bluetooth adapter.
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || adapter.getBondedDevices() == null) {
            return null;
        }
        for (android.bluetooth.BluetoothDevice device : adapter.getBondedDevices()) {
            // The first bonded device whose address matches is returned. When several match, the
            // iteration order of the bonded set decides which one.
            if (device.getAddress().startsWith("C9") || device.getAddress().startsWith("CC")) {
                return device;
            }
        }
        return null;
    }

    /** 本机安装的标识，第一次运行时生成并保存 */
    public static String getSsid() {
        return sSsid;
    }

    private void initSsid() {
        SharedPreferences sp = getSharedPreferences(Constant.APP_SETTINGS, Context.MODE_PRIVATE);
        // The stored value is reused on later launches, and a new one is created only when none
        // has been saved.
        sSsid = sp.getString(KEY_SSID, null);
        if (sSsid == null) {
            // A random UUID has 36 characters including four dashes, so the saved id is 32 hex
            // characters.
            sSsid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_SSID, sSsid).apply();
        }
    }

    /** 音乐服务播放网络音频时经过的地址转换：不缓存；设置了服务器（babylisten.server）时换成它的主机 */
    public static AudioProxy getProxy(Context context) {
        // Each call returns a fresh AudioProxy, which holds no state.
        return new AudioProxy();
    }

    public static class AudioProxy {
        public String getProxyUrl(String url) {
            // All URL rewriting is handed to ApiUrls.resolve.
            return ApiUrls.resolve(url);
        }
    }

    /*********************************用户********************************************/

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public boolean isLogin() {
        return mIsLogin;
    }

    public UserPrefs getUserPrefs() {
        return mUserPrefs;
    }

    /** 保存登录返回的用户 */
    public void saveLoginInfo(LoginBean.Content content, boolean loginFromWechat) {
        // Writes only to UserPrefs. mUserInfo and mIsLogin change only after initUserData and
        // refreshUserState are called.
        UserInfo user = new UserInfo();
        user.uid = content.uid;
        user.username = content.username;
        user.email = content.email;
        user.token = content.token;
        user.avatar = content.avatar;
        user.sex = content.sex;
        user.nickname = content.nickname;
        user.age = content.age;
        mUserPrefs.saveUser(user, loginFromWechat);
    }

    /** 设置并保存当前用户（注册返回的用户） */
    public void setUserInfo(UserInfo user) {
        // Replaces the in-memory user but leaves mIsLogin unchanged until refreshUserState runs.
        mUserPrefs.saveUser(user, false);
        mUserInfo = user;
    }

    /** 从本地读出当前用户 */
    public void initUserData() {
        mUserInfo = mUserPrefs.loadUser();
    }

    /** 按当前用户刷新登录状态 */
    public void refreshUserState() {
        // The flag is a snapshot, so it goes stale until this method is called again after the
        // user changes.
        mIsLogin = mUserInfo.isLogined();
    }

    /** 退出登录：清除内存中的用户 */
    public void clearUser() {
        // The replacement user has no token, so the refresh sets mIsLogin to false. Nothing is
        // called on UserPrefs here.
        mUserInfo = new UserInfo();
        refreshUserState();
    }

    /*********************************请求参数、设置********************************************/

    /** 请求参数表：每个调用者得到自己的一个（Volley 在发送时才读取参数，共用一个会串参数） */
    public Map<String, String> getRequestParams() {
        // A new map on each call, so requests never share parameters.
        return new HashMap<>();
    }

    public PlaybackConfig getPlaybackConfig() {
        return mPlaybackConfig;
    }

    public void setNetworkType(int networkType) {
        mNetworkType = networkType;
    }

    /*********************************本地数据库、下载********************************************/

    private DownloadDao mDownloadDao;
    private LikeAudioDao mLikeAudioDao;
    private LikeVideoDao mLikeVideoDao;
    private LikeSpecialDao mLikeSpecialDao;

    public DownloadDao getDownloadDao() {
        // Each DAO is created on first request and the same instance is returned afterwards.
        if (mDownloadDao == null) {
            mDownloadDao = new DownloadDao();
        }
        return mDownloadDao;
    }

    public LikeAudioDao getLikeAudioDao() {
        if (mLikeAudioDao == null) {
            mLikeAudioDao = new LikeAudioDao();
        }
        return mLikeAudioDao;
    }

    public LikeVideoDao getLikeVideoDao() {
        if (mLikeVideoDao == null) {
            mLikeVideoDao = new LikeVideoDao();
        }
        return mLikeVideoDao;
    }

    public LikeSpecialDao getLikeSpecialDao() {
        if (mLikeSpecialDao == null) {
            mLikeSpecialDao = new LikeSpecialDao();
        }
        return mLikeSpecialDao;
    }

    public DownloadHelper getDownloadHelper() {
        return DownloadHelper.getInstance();
    }

    /*********************************页面********************************************/

    public void addActivity(Activity activity) {
        // The list keeps strong references until finishActivities runs, and adding the same
        // activity twice finishes it twice.
        mActivities.add(activity);
    }

    public void finishActivities() {
        for (Activity activity : mActivities) {
            activity.finish();
        }
        mActivities.clear();
    }

    /*********************************播放********************************************/

    public MusicServiceManager2 getPlayer() {
        return mPlayer;
    }

    public List<MusicDetail> getPlayList() {
        return mPlayList;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlaylist(List<MusicDetail> list, int position) {
        // The list is stored by reference, so the caller's later edits change the play list.
        mPlayList = list;
        mPlayPosition = position;
    }

    /**
     * 移到下一首并返回它；已是最后一首时 loop 为 true 回到第一首，否则返回 null，位置不变。
     */
    public MusicDetail getNextMusic(boolean loop) {
        // An empty or null list returns null and leaves the position untouched.
        if (mPlayList == null || mPlayList.isEmpty()) {
            return null;
        }
        int next = mPlayPosition + 1;
        // With 3 tracks and position 2, next is 3, which is at least the size. If loop is true it
        // wraps to 0, and otherwise null is returned with the position still 2.
        if (next >= mPlayList.size()) {
            if (!loop) {
                return null;
            }
            next = 0;
        }
        mPlayPosition = next;
        return mPlayList.get(next);
    }
}
