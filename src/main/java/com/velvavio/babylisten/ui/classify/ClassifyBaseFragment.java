/*
 * Provides a fixed setup sequence and navigation helpers for category screens built as fragments.
 * A subclass supplies its root view through getCustomView, and initView then runs while the view
 * is being created. initListener followed by initData runs once the host activity is created, so
 * listeners are in place before data is loaded. The host activity is cached in onCreate and used
 * by each jump helper to start another activity with a slide transition. Each lifecycle callback
 * also writes a debug log line tagged with the subclass name.
 */
package com.velvavio.babylisten.ui.classify;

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
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.EventTracker;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**分类基础fragment**/
public abstract class ClassifyBaseFragment extends Fragment {
	/**
	 * Subclass simple name, prefixed to every debug log line this class writes.
	 */
	public String TAG = getClass().getSimpleName();
	public BaseActivity mActivity;
	public LayoutInflater mInflater;
	/***声明根布局***/
	public View mRootView;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		LogUtils.logDebug(TAG + "onCreateView");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.logDebug(TAG + "onCreate");
		// The host must be a BaseActivity, or this cast throws ClassCastException; the inflater
		// setup and every jump helper below depend on mActivity.
		mActivity = (BaseActivity) getActivity();
		// Also set by the field initializer, so log lines written before this point carry the
		// class name.
		TAG = getClass().getSimpleName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getCustomView runs before mInflater is assigned, so a subclass must inflate with the
		// inflater parameter, not the field.
		mRootView = getCustomView(inflater, container, savedInstanceState);
		mInflater = mActivity.getLayoutInflater();
		// initView runs after mRootView has been set from getCustomView, so it can look up child
		// views there.
		initView();
		LogUtils.logDebug(TAG + "onCreateView");
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtils.logDebug(TAG + "onCreateView");

		// Listeners are wired before initData, so anything initData triggers already has its
		// handlers attached.
		initListener();
		initData();
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtils.logDebug(TAG + "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.logDebug(TAG + "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtils.logDebug(TAG + "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtils.logDebug(TAG + "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.logDebug(TAG + "onDestroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtils.logDebug(TAG + "onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtils.logDebug(TAG + "onDetach");
	}

	/***获取自定义布局***/
	public abstract View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/**初始化视图**/
	public abstract void initView();

	/**初始化事件**/
	public abstract void initListener();

	/**初始化数据**/
	public abstract void initData();

	/***跳转到另一个Activity****/
	public void jumpTo(Class<?> cls) {
		Intent intent = new Intent(mActivity, cls);
		startActivity(intent);
		// Called right after startActivity so the slide-in/slide-out pair applies to that
		// transition.
		mActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	/***带参数跳转到另一个Activity****/
	public void jumpTo(Bundle bundle, Class<?> cls) {
		Intent intent = new Intent(mActivity, cls);
		intent.putExtras(bundle);
		startActivity(intent);
		mActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	/***跳转到播放页面Play3Activity***/
	public void jumpToPlayActivity(List<MusicDetail> musicList, boolean iaAutoPlay, int position) {
		// A null or empty list opens nothing.
		if (musicList != null && musicList.size() > 0) {
			Bundle bundle = new Bundle();
			// The cast requires the caller's list to be an ArrayList; any other List
			// implementation throws ClassCastException here.
			bundle.putParcelableArrayList("musicList", (ArrayList<? extends Parcelable>) musicList);
			bundle.putBoolean("iaAutoPlay", iaAutoPlay);
			bundle.putInt("position", position);
			jumpTo(bundle, Play3Activity.class);
		}
	}

	/***跳转到视频播放页面***/
	public void jumpToVideoPlayActivity(List<MusicDetail> videoList, int position, boolean isPlayVideo, String from) {
		// The jump is blocked only when all three conditions hold, e.g. the setting is on, the
		// device is on mobile data and isPlayVideo is false: the dialog is shown and no screen
		// opens.
		if (MyApp.getInstance().getPlaybackConfig().isWifiOnlyPlayVideo() && !NetworkUtils.isWifiConnected(mActivity) && !isPlayVideo) {//不是wifi环境，并且不允许4G下播放视频
			DialogHelper.showOnlyWifiVideoDialog(mActivity);
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("musicList", (ArrayList<? extends Parcelable>) videoList);
		bundle.putInt("position", position);
		// position must be a valid index into a non-null videoList, because the tracked item is
		// read before the screen opens.
		EventTracker.getInstance().trackVideoPlay(mActivity, videoList.get(position), from);
		jumpTo(bundle, VideoPlayActivity.class);
	}

	/***跳转到专辑详情页面***/
	public void jumpToAlbumDetailActivity(int cid,String source,String title){
		// cid is sent under the key "id", together with source and title.
		Bundle bundle = new Bundle();
		bundle.putInt("id", cid);
		bundle.putString("source", source);
		bundle.putString("title", title);
		jumpTo(bundle,ClassifyAlbumDetailActivity.class);
	}
}
