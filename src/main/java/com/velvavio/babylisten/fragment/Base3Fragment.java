/*
 * Abstract base for the app's fragments that fixes the order in which subclasses build themselves.
 * onCreate records the host activity, onCreateView asks getCustomView for the root and then calls
 * initView, and onActivityCreated calls initListener followed by initData. Subclasses can
 * therefore rely on mRootView being set inside initView and on views existing in initListener and
 * initData. Navigation helpers wrap startActivity with a slide transition and pack lists or album
 * data into extras, while the remaining lifecycle overrides only log.
 */
package com.velvavio.babylisten.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.Play3Activity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.VideoPlayActivity;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.hht3_recommend.mpv_v.ClassifyAlbumDetailActivity;
import com.velvavio.babylisten.ui.Main3Activity;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.EventTracker;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有 Fragment 继承的类
 */
public abstract class Base3Fragment extends Fragment {
    /**
     * Null until onCreateView assigns it from getCustomView, just before initView runs.
     */
    public View mRootView;
    /**
     * Static, so every instance shares one host reference and each onCreate overwrites it; the
     * helpers below use it as their Context.
     */
    public static BaseActivity mActivity;
    public LayoutInflater mInflater;
    /**
     * Ends with -- until onCreate switches it to --->, so the log from onAttach, which runs before
     * onCreate, carries the shorter suffix.
     */
    public String TAG = this.getClass().getSimpleName() + "--";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.logDebug(TAG, "oncreate()");
        // The host must be a Main3Activity, otherwise this cast throws ClassCastException.
        mActivity = (Main3Activity) getActivity();
        TAG = this.getClass().getSimpleName() + "--->";

    }

    /**
     * 初始化控件
     */
    public abstract void initView();

    /**
     * 初始化点击事件
     */
    public abstract void initListener();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 获取自定义的view
     */
    public abstract View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logDebug(TAG, "onCreateView()");
        // mInflater comes from the activity, while the root is inflated with the inflater passed
        // in.
        mInflater = mActivity.getLayoutInflater();
        mRootView = getCustomView(inflater, container, savedInstanceState);
        // initView runs right after the root is set, so subclasses can bind views from mRootView.
        initView();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.logDebug(TAG, "onActivityCreated()");
        // Listeners are attached before initData, and both run only once the view hierarchy
        // exists.
        initListener();
        initData();
    }

    /**
     * 跳转页面 not exit activity
     *
     * @param cls 目标页面
     */
    public void jumpTo(Class<?> cls) {

        Intent intent = new Intent(mActivity, cls);
        startActivity(intent);
        // Called after startActivity so the new screen uses the slide-in-right and slide-out-left
        // animations instead of the default.
        mActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

    }

    /**
     * 跳转页面 not exit activity
     *
     * @param bundle 传递的参数
     * @param cls    目标页面
     */
    public void jumpTo(Bundle bundle, Class<?> cls) {

        Intent intent = new Intent(mActivity, cls);
        intent.putExtras(bundle);
        startActivity(intent);
        mActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * 传值到play activity 播放
     *
     * @param list        数据源
     * @param isAutoPlay  点击后是否需要播放
     * @param clickedPos 点击的 position
     */
    public void jumpToPlayActivity(List<MusicDetail> list, boolean isAutoPlay, int clickedPos) {

        // A null or empty list opens nothing and gives no feedback.
        if (list != null && list.size() > 0) {
            Bundle mBundle = new Bundle();
            // The list must really be an ArrayList of Parcelable items, otherwise this cast throws
            // ClassCastException.
            mBundle.putParcelableArrayList("musicList", (ArrayList<? extends Parcelable>) list);
            mBundle.putBoolean("iaAutoPlay", isAutoPlay);
            mBundle.putInt("position", clickedPos);
            jumpTo(mBundle, Play3Activity.class);
        }
    }

    /**
     * 跳转页面 not exit activity
     *
     * @param list        list
     * @param position    position
     * @param wifiChecked wifi是否检测过了
     */
    public void jumpToVideoPlayActivity(List<MusicDetail> list, int position, boolean wifiChecked, String pageName) {
        // The dialog replaces navigation only when all three hold: the wifi-only setting is on,
        // wifi is not connected, and the caller has not already checked. For example, on mobile
        // data with the setting on and wifiChecked false, only the dialog shows.
        if (MyApp.getInstance().getPlaybackConfig().isWifiOnlyPlayVideo() && !NetworkUtils.isWifiConnected(mActivity) && !wifiChecked) {
            DialogHelper.showOnlyWifiVideoDialog(mActivity);
            return;
        }
        Bundle mBundle = new Bundle();
        // 特殊埋点
        EventTracker.getInstance().trackVideoPlay(mActivity, list.get(position), pageName);
        mBundle.putParcelableArrayList("musicList", (ArrayList<? extends Parcelable>) list);
        mBundle.putInt("position", position);
        jumpTo(mBundle, VideoPlayActivity.class);
    }

    /**
     * 跳转到专辑详情的Activity
     *
     * @param id    专辑id
     * @param title 标题
     */
    public void jumpToAlbumDetailActivity(int id, String source, String title) {
        // The album id, source and title travel as extras under the keys id, source and title.
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("source", source);
        bundle.putString("title", title);
        jumpTo(bundle, ClassifyAlbumDetailActivity.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtils.logDebug(TAG + "onAttach()");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.logDebug(TAG + "onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logDebug(TAG + "onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logDebug(TAG + "onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.logDebug(TAG + "onStop()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.logDebug(TAG + "onDestroyView()");
    }

    @Override
    public void onDestroy() {
        // onDestroy and onDetach log before calling super; the other overrides log after it.
        LogUtils.logDebug(TAG + "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        LogUtils.logDebug(TAG + "onDetach()");
        super.onDetach();
    }
}
