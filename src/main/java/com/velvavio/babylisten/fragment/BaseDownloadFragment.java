/*
 * Provides a base for fragments hosted in MyDownloadActivity. onCreate stores the host activity in
 * a static field and the subclass's simple name in TAG. onCreateView asks the subclass for its
 * layout through getCustomView and then calls initView. onActivityCreated then calls initData. The
 * other methods are helpers that act through the host's support FragmentManager: they replace,
 * pop, hide and show fragments, fill in a header's title and image buttons, start activities, and
 * open a loading dialog that is kept in the dialog field.
 */
package com.velvavio.babylisten.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.constant.Constant;
import com.velvavio.babylisten.ui.download.MyDownloadActivity;

public abstract class BaseDownloadFragment extends Fragment {
	/**
	 * Static, so all instances share it, and each onCreate overwrites it with the newest host. The
	 * cast throws ClassCastException if the fragment is attached to any other activity.
	 */
	public static MyDownloadActivity mActivity;
	public String TAG;
	public View mRootView;
	public Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (MyDownloadActivity) getActivity();
		// 当前fragment的类名
		TAG = this.getClass().getSimpleName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mRootView must be assigned before initView runs, because subclasses look up their views
		// through it.
		mRootView = getCustomView(inflater);
		initView();
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so initData can rely on the views that initView looked up.
		initData();
	}

	/**
	 * 得到该fragment的布局
	 *
	 * @param inflater
	 * @return
	 */
	public abstract View getCustomView(LayoutInflater inflater);

	/**
	 * 初始化界面,实现子类的findViewById
	 * 子类实现
	 */
	public void initView() {

	}

	/**
	 * 初始化数据等
	 */
	public void initData() {

	}

	/**
	 * 退出该Fragment
	 */
	public void exitFragment() {
		FragmentManager manager = mActivity.getSupportFragmentManager();
		manager.popBackStack();
	}

	/**
	 * 进入下一个fragment,用replace模式，并添加至返回栈
	 *
	 * @param id       要显示的视图资源id
	 * @param fragment 要显示的fragment
	 */
	public void enterFragment(int id, Fragment fragment) {
		FragmentManager manager = mActivity.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(id, fragment);
		// The back-stack entry lets the back key, or exitFragment's popBackStack, undo this
		// replace and restore the previous fragment.
		transaction.addToBackStack(null);
		transaction.commit();

	}

	/**
	 * 进入下一个fragment,用replace模式，不添加至返回栈
	 *
	 * @param id       要显示的视图资源id
	 * @param fragment 要显示的fragment
	 */
	public void enterFragmentNotAdd(int id, Fragment fragment) {
		FragmentManager manager = mActivity.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(id, fragment);
		transaction.commit();
	}

	/**
	 * 设置Header
	 *
	 * @param header
	 * @param headerTitle
	 */
	public void setHeaderTitle(View header, String headerTitle) {
		TextView tvTitle = (TextView) header.findViewById(R.id.tv_title);
		// A null or empty title falls back to the placeholder text instead of leaving the view
		// blank.
		if (TextUtils.isEmpty(headerTitle)) {
			tvTitle.setText("标题");
		} else {
			tvTitle.setText(headerTitle);
		}
	}

	public void setHeaderImageView(View header, int viewId, Constant.Position position, View.OnClickListener listener) {
		ImageButton ib = null;
		// LEFT fills the ib_back button and RIGHT fills the ib_common button in the given header
		// view.
		switch (position) {
			case LEFT:
				ib = (ImageButton) header.findViewById(R.id.ib_back);
				break;
			case RIGHT:
				ib = (ImageButton) header.findViewById(R.id.ib_common);
				break;
			default:
				break;
		}
		ib.setImageResource(viewId);
		// A null listener keeps whatever click handler the button already has.
		if (listener != null) {
			ib.setOnClickListener(listener);
		}
	}

	/**
	 * 通过视图的显示隐藏来显示子fragment
	 *
	 * @param id
	 * @param from
	 * @param to
	 * @param tag
	 */
	public void showFragment(int id, Fragment from, Fragment to, String tag) {
		FragmentManager fManager = mActivity.getSupportFragmentManager();
		FragmentTransaction fTransaction = fManager.beginTransaction();
		// The from fragment is only hidden, not removed, so it keeps its state. The to fragment is
		// added under the tag and shown in the same commit.
		fTransaction.hide(from);
		fTransaction.add(id, to, tag);
		fTransaction.show(to);
		fTransaction.commit();
	}

	/**
	 * 获取当前fragment的类名
	 *
	 * @return
	 */
	public String getCurrentClassName() {
		String currentName = this.getClass().getSimpleName();
		return currentName;
	}

	/**
	 * 跳转到某个界面
	 *
	 * @param cls
	 */
	public void jumpTo(Class<?> cls) {
		Intent intent = new Intent(mActivity, cls);
		startActivity(intent);
	}

	/**
	 * 带数据跳转到某个界面
	 *
	 * @param params
	 * @param cls
	 */
	public void jumpTo(Bundle params, Class<?> cls) {
		Intent intent = new Intent(mActivity, cls);
		intent.putExtras(params);
		startActivity(intent);
	}

	/**
	 * 显示网络加载对话框
	 */
	public void showNetworkLoadingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		// Kept in the field so the caller can dismiss the dialog later.
		dialog = builder.create();
		dialog.show();

		// The layout is installed after show(), so dialog_loading replaces the content the
		// AlertDialog set up when it was shown.
		Window window = dialog.getWindow();
		LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.dialog_loading, null);
		window.setContentView(v);
	}
}
