package com.velvavio.babylisten;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.PermissionCallback;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.cloud.RendazoLocationManager;
import com.velvavio.babylisten.customview.CircleImageView;
import com.velvavio.babylisten.customview.FooterView;
import com.velvavio.babylisten.hht3_recommend.mpv_v.ClassifyAlbumDetailActivity;
import com.velvavio.babylisten.hht3_recommend.mpv_v.OriginalVideoListActivity;
import com.velvavio.babylisten.ui.classify.MiguReadActivity;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.DeviceUtils;
import com.velvavio.babylisten.utils.EventTracker;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.LikeManager;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.NetworkUtils;
import com.velvavio.babylisten.utils.ScreenUtils;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base screen. It keeps activities on the stack, runs the four init hooks in a fixed order and
 * drives the shared player footer.
 */
@SuppressWarnings("Convert2Lambda")
public abstract class BaseActivity extends AppCompatActivity {
    public final String TAG = getClass().getSimpleName() + "----------";
    //权限请求
    private final int REQUEST_CODE_PERMISSION = 1;
    public final int REQUEST_CODE_ENABLE = 100;
    public LayoutInflater mInflater;
    /**
     * Read when a result for REQUEST_CODE_PERMISSION arrives, so it must be non-null by then.
     */
    private PermissionCallback mPermissionListener;
    private List<String> permissionList = new ArrayList<>();

    protected abstract void setView();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setView, so any window feature it applies comes before setContentView.
        windowFeature();
        LogUtils.logDebug(TAG + "onCreate()");
        //添加activity到栈
        ActivityStack.addActivity(this);
        mInflater = getLayoutInflater();
        //初始化数据等
        setView();
        initView();
        initListener();
        initData();
    }

    /**
     * 窗口风格
     */
    public void windowFeature() {
        ScreenUtils.applyWindowFeature(this);
    }

    @Override
    protected void onDestroy() {
        //关闭activity从栈中
        ActivityStack.removeActivity(this);
        super.onDestroy();
        LogUtils.logDebug(TAG + "onDestroy()");
    }

    /**
     * 检查相应权限
     */
    public void CheckRequestPermission(String[] permisstions, PermissionCallback callBack) {
        if (permisstions == null || permisstions.length <= 0)
            return;
        for (int i = 0; i < permisstions.length; i++) {
            int permissionCode = PermissionChecker.checkSelfPermission(this, permisstions[i]);
            if (permissionCode != PackageManager.PERMISSION_GRANTED) {
                callBack.onDenied();
                return;
            }
        }
        callBack.onGranted();
    }

    /**
     * 申请权限的回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        //用户拒绝,提示权限失败
                        mPermissionListener.onDenied();
                        // Returning here skips the super call below.
                        return;
                    }
                }
                //用户权限授予成功
                mPermissionListener.onGranted();
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 跳转到指定Activity
     *
     * @param finishSelf 是否销毁自己
     */
    public void jumpTo(Class<?> clazz, boolean finishSelf) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
        if (finishSelf) {
            finish();
        }
        // Set after startActivity and finish so this transition applies to the switch just made.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * 跳转到指定Activity
     */
    public void jumpTo(Intent intent, boolean finishSelf) {
        startActivity(intent);
        if (finishSelf) {
            finish();
        }
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * 跳转到指定的Activity并传递一定的参数
     *
     * @param bundle     bundle
     * @param clazz      activity
     * @param finishSelf 是否finish自己
     */
    public void jumpTo(Bundle bundle, Class<?> clazz, boolean finishSelf) {
        Intent intent = new Intent(this, clazz);
        intent.putExtras(bundle);
        startActivity(intent);
        if (finishSelf) {
            finish();
        }
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * 跳转到播放界面
     */
    public void jumpToPlayActivity(List<MusicDetail> musicDetailList, boolean iaAutoPlay, int position) {
        if (musicDetailList != null && musicDetailList.size() > 0) {
            Bundle bundle = new Bundle();
            // The cast needs an ArrayList; any other List type throws ClassCastException.
            bundle.putParcelableArrayList("musicList", (ArrayList<MusicDetail>) musicDetailList);
            bundle.putBoolean("iaAutoPlay", iaAutoPlay);
            bundle.putInt("position", position);
            // A null or empty list does nothing.
            jumpTo(bundle, Play3Activity.class, false);
        }
    }

    /**
     * 跳转到专辑详情界面
     */
    public void jumpToAlbumDetail(int cid, String name, String imgUrl) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", cid);
        bundle.putString("title", name);
        bundle.putString("source", imgUrl);
        jumpTo(bundle, ClassifyAlbumDetailActivity.class, false);
    }

    /**
     * 跳转到视频专辑列表字界面
     */
    public void jumpToVideoAlbumDetailActivity(int videoAlbumId, String videoAlbumName) {
        Bundle bundle = new Bundle();
        bundle.putInt("video_album_id", videoAlbumId);
        bundle.putString("video_album_title", videoAlbumName);
        jumpTo(bundle, OriginalVideoListActivity.class, false);
    }

    /**
     * 跳转到咪咕故事——自定义webView界面
     */
    public void jumpToMiguWebViewActivity(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        jumpTo(bundle, MiguReadActivity.class, false);
    }

    /**
     * 跳转到播放界面，转场动画为从底部滑入
     */
    public void jumpToPlayActivityAnimatorVertical(List<MusicDetail> musicDetailList, boolean iaAutoPlay, int position) {
        if (musicDetailList != null && musicDetailList.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("musicList", (ArrayList<MusicDetail>) musicDetailList);
            bundle.putBoolean("iaAutoPlay", iaAutoPlay);
            bundle.putInt("position", position);
            Intent intent = new Intent(this, Play3Activity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            // Same extras as jumpToPlayActivity, but with a bottom-in transition and this screen
            // is never finished.
            overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out);
        }
    }

    /**
     * 跳转视频播放界面
     *
     * @param isLocal         是否是本地视频
     * @param entrance        入口，用来统计
     */
    public void jumpToVideoPlayActivity(List<MusicDetail> videoDetailList, int videoPosition, boolean isLocal, String entrance) {
        // Checks run in order: network, then the Wi-Fi-only setting, then the position bound.
        // Local videos skip the Wi-Fi-only rule but still need a network.
        if (!NetworkUtils.isNetworkAvailableWithToast(this)) {
            return;
        }
        boolean isOnlyWifiPlay = MyApp.getInstance().getPlaybackConfig().isWifiOnlyPlayVideo();
        boolean wifiActive = NetworkUtils.isWifiConnected(this);
        LogUtils.logDebug(TAG, "isOnlyWifiPlay=" + isOnlyWifiPlay + ",wifiActive=" + wifiActive + ",isLocal=" + isLocal);
        //非wifi网络&&设置为仅Wifi播放&&非离线播放
        if (isOnlyWifiPlay && !wifiActive && !isLocal) {
            DialogHelper.showOnlyWifiVideoDialog(this);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("musicList", (ArrayList<MusicDetail>) videoDetailList);
        bundle.putInt("position", videoPosition);
        // A position past the end returns silently before tracking or navigation.
        if (videoDetailList.size() <= videoPosition) return;
        EventTracker.getInstance().trackVideoPlay(this, videoDetailList.get(videoPosition), entrance);
        jumpTo(bundle, VideoPlayActivity.class, false);
    }

    //FooterView相关属性
    private FooterView mFooterView;
    private CircleImageView ivAvatar;
    private TextView tvName;
    private ImageButton ibPlay;
    private MusicDetail detail;
    private FooterViewReceiver footerViewReceiver;

    public void setFooterView(FooterView footerView) {
        // A null footer leaves every footer field unset, so later refreshes stop at their null
        // checks.
        if (footerView == null) return;
        mFooterView = footerView;
        //找到控件
        ivAvatar = (CircleImageView) mFooterView.findViewById(R.id.iv_avatar);
        tvName = (TextView) mFooterView.findViewById(R.id.tv_name);
        ibPlay = (ImageButton) mFooterView.findViewById(R.id.ib_play);
        ImageButton ibNext = (ImageButton) mFooterView.findViewById(R.id.ib_next);
        //控件点击监听
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp nApp = MyApp.getInstance();
                //播放列表不为空且有播放位置时跳转，否则提示
                if (nApp.getPlayList() != null && nApp.getPlayList().size() > 0 && nApp.getPlayPosition() != -1) {
                    jumpToPlayActivityAnimatorVertical(nApp.getPlayList(), nApp.getPlayer().isPlaying(),
                            nApp.getPlayPosition() < nApp.getPlayList().size() ? nApp.getPlayPosition() : 0);
                } else {
                    DialogHelper.showToast(BaseActivity.this, R.string.none_play_music);
                }
            }
        });

        // Refresh before wiring the buttons so detail already holds the current track for the play
        // click.
        refreshFooterViewUI();
        // Without ib_play, ib_next gets no listener either.
        if (ibPlay == null) return;
        ibPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果当前正在播放  则暂停   否则开始播放
                if (MyApp.getInstance().getPlayer().isPlaying()) {
                    MyApp.getInstance().getPlayer().pause();
                } else {
                    // detail comes from the last refresh; before any play list exists, the click
                    // does nothing.
                    if (detail == null) return;
                    MyApp.getInstance().getPlayer().play(detail.path, "playActivity");
                }
                refreshFooterViewUI();
            }
        });
        ibNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicDetail detail = MyApp.getInstance().getNextMusic(false);
                // No next track leaves playback and the footer unchanged.
                if (detail == null) return;
                MyApp.getInstance().getPlayer().play(detail.path, "playActivity");
                refreshFooterViewUI();
            }
        });
    }

    /**
     * 刷新footerView界面UI相关
     */
    public void refreshFooterViewUI() {
        // Each missing view stops the refresh, so the widgets after it keep their old state.
        // detail is updated even when the views are missing.
        LogUtils.logDebug(TAG + "refresh footerviewUI");
        List<MusicDetail> musicDetails = MyApp.getInstance().getPlayList();
        if (musicDetails == null || musicDetails.size() == 0) {
            return;
        }
        // The play position must be a valid index into the play list here.
        detail = musicDetails.get(MyApp.getInstance().getPlayPosition());
        if (ivAvatar == null) return;
        RequestManager.getInstance().loadAvatar(detail.coverpath, ivAvatar, 8);
        if (tvName == null) return;
        tvName.setText(detail.name);

        if (ibPlay == null) return;
        if (MyApp.getInstance().getPlayer().isPlaying()) {
            ibPlay.setImageResource(R.mipmap.homepage_music_zanting);
            // Each refresh while playing builds and starts a new rotation, replacing the previous
            // one.
            initAnimation(ivAvatar);
        } else {
            ibPlay.setImageResource(R.mipmap.homepage_music_bofang);
            // discAnim stays null until the first refresh that finds playback running.
            if (discAnim != null) {
                discAnim.cancel();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logDebug(TAG + "onResume()");
        //刷新footerView
        if (mFooterView != null) refreshFooterViewUI();
        if (DeviceUtils.likeUploading) {
            // Clears the in-progress flag that postUploadLike sets after posting.
            DeviceUtils.likeUploading = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.logDebug(TAG + "onStart()");
        // Registered in onStart and unregistered in onStop, so the footer follows track-finish
        // broadcasts only while visible. A new receiver is created on each start.
        footerViewReceiver = new FooterViewReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.velvavio.action_play_music_finshplayActivity");
        registerReceiver(footerViewReceiver, intentFilter);
        RendazoLocationManager.getInstance().registerLocationListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.logDebug(TAG + "onStop()");
        //喜爱同步到服务器
        postUploadLike();
        unregisterReceiver(footerViewReceiver);
        RendazoLocationManager.getInstance().unregisterLocationListener2();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.logDebug(TAG + "onPause()");
    }

    public void postUploadLike() {
        boolean isLoggedIn = MyApp.getInstance().isLogin();
        //默认12小时上传一次
        boolean more12h = System.currentTimeMillis() - LikeManager.createTime > 43200000L;
        if (!isLoggedIn || DeviceUtils.likeUploading) {
            return;
        }
        // Skipped when the last upload succeeded less than 12 hours ago. A failure clears
        // dataLoaded, so the next stop retries.
        if (LikeManager.dataLoaded && !more12h) {
            return;
        }
        //开始上传
        LogUtils.logDebug(TAG + "upload_like上传喜爱");
        LikeManager likeManager = LikeManager.getInstance(this);
        Map<String, String> params = MyApp.getInstance().getRequestParams();
        // The shared params map is cleared and refilled, so anything another caller left in it is
        // lost.
        params.clear();
        params.put("uid", MyApp.getInstance().getUserInfo().getUID());
        String json = likeManager.getLikedIdsString(1);//音频
        params.put("music", json);
        json = likeManager.getLikedIdsString(2);//视频
        params.put("video", json);
        json = likeManager.getLikedIdsString(3);//专辑
        params.put("album", json);
        RequestManager.getInstance().postString(TAG + "upload_like", "https://cloud.example/baby/api/t32/user/receiveFavorites?", params, new RequestCallback() {

            @Override
            public void onSuccess(JsonUtils.ResponseData responseData) {
                parseData(responseData.body);
            }

            @Override
            public void onFail(int errorCode, String exception) {
                LikeManager.dataLoaded = false;
            }
        });
        // Set once the request is queued; the callbacks do not reset it, onResume does.
        DeviceUtils.likeUploading = true;
    }

    /**
     * Success stamps createTime and starts a new 12-hour window. A failed result clears
     * dataLoaded.
     */
    private void parseData(String json) {
        AddOrDelBean addOrDelBean = JsonUtils.fromJson2(json, AddOrDelBean.class);
        if (JsonUtils.isResultFailed(addOrDelBean)) {
            LikeManager.dataLoaded = false;
        } else {
            LikeManager.dataLoaded = true;
            LikeManager.createTime = System.currentTimeMillis();
        }
    }

    class FooterViewReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.velvavio.action_play_music_finshplayActivity".equals(intent.getAction())) {
                MyApp.getInstance().getPlayer().onReceive(context, intent);
                refreshFooterViewUI();
            }
        }
    }

    private RotateAnimation discAnim;

    public void initAnimation(ImageView iv) {
        // Rotates around the view centre. Stopping at 359 degrees keeps the 0 and 360 frame from
        // showing twice at the wrap. 10000 ms gives one turn every 10 s.
        discAnim = new RotateAnimation(0f,
                359f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        discAnim.setRepeatCount(Animation.INFINITE);
        discAnim.setInterpolator(new LinearInterpolator());
        discAnim.setFillAfter(true);
        discAnim.setDuration(10000);
        iv.startAnimation(discAnim);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While any view has focus, a touch that no child consumed hides the soft keyboard and
        // returns its result instead of the default handling.
        if (this.getCurrentFocus() != null) {
            return ScreenUtils.hideSoftInput(this);
        }
        return super.onTouchEvent(event);
    }
}
