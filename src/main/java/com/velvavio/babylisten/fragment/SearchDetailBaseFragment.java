/*
 * Base for fragments shown inside the search detail screen. onCreateView calls getCustomView and
 * then initView, and initData runs later from onActivityCreated, so subclasses find views first
 * and load data once the host activity exists. The class also gives helpers for transactions on
 * the activity's support fragment manager, header title and icon setup, starting activities,
 * carrying the search term in the arguments, and a loading dialog kept in a field.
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
import com.velvavio.babylisten.ui.find.SearchDetailActivity;

/**
 * 搜索详情的基类
 * 
 */
public abstract class SearchDetailBaseFragment extends Fragment {
	/**
	 * Set in onCreateView from getCustomView; it is null before that call.
	 */
	public View mRootView;
	public static SearchDetailActivity mActivity;
	/**
	 * Holds the subclass's simple class name, set in onCreate.
	 */
	public String TAG;
	/**
	 * Holds the most recently shown loading dialog so a subclass can dismiss it; each call to
	 * showNetworkLoadingDialog replaces it.
	 */
	public Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a SearchDetailActivity, or this cast throws. The field is static, so
		// the most recently created or resumed fragment sets it for all instances.
		mActivity=(SearchDetailActivity) getActivity();
		TAG=getClass().getSimpleName();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set again on resume so the shared static points to the host of the fragment that has
		// just come to the front.
		mActivity=(SearchDetailActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化布局
		mRootView = getCustomView(inflater);

		// 初始化findview
		initView();

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 初始化数据
		initData();
	}

	/** 初始化布局 */
	public abstract View getCustomView(LayoutInflater inflater);

	/** 初始化findview */
	public void initView() {

	}

	/** 初始化数据 */
	public void initData() {

	}

	/**
	 * Keeps the search term in the arguments, so a fragment that the system builds again after a
	 * restore has it too.
	 */
	public void setSearchText(String text) {
		// A fresh Bundle replaces any earlier arguments, so keys set elsewhere are dropped; the
		// platform refuses setArguments once the fragment's state has been saved.
		Bundle args = new Bundle();
		args.putString("text", text);
		setArguments(args);
	}

	/** The search term that setSearchText kept. */
	public String getSearchText() {
		return getArguments().getString("text");
	}

	/** 退出fragment */
	public void exitFragment() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// Undoes the latest enterFragment, which is the only helper here that adds to the back
		// stack; the pop runs asynchronously.
		fm.popBackStack();
	}

	/** 进入fragment */
	public void enterFragment(int root, Fragment fg) {
		FragmentManager fManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fTransaction = fManager.beginTransaction();
		fTransaction.replace(root, fg);
		// With the unnamed back stack entry, Back or exitFragment restores the fragment that was
		// replaced.
		fTransaction.addToBackStack(null);
		fTransaction.commit();
	}

	/** 进入fragment */
	public void enterFragmentNotAdd(int root, Fragment fg) {
		FragmentManager fManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fTransaction = fManager.beginTransaction();
		// Without a back stack entry, the replaced fragment cannot be returned to by Back.
		fTransaction.replace(root, fg);
		fTransaction.commit();
	}

	/** 设置头标题 */
	public void setHeaderTitle(View parent, String title) {
		TextView tvTitle = (TextView) parent.findViewById(R.id.tv_title);
		// A null or empty title shows the placeholder text instead.
		if(TextUtils.isEmpty(title)){
			tvTitle.setText("标题");
		}else{
			tvTitle.setText(title);
		}
	}

	/** 设置头图标 */
	public void setHeaderImageView(View parent, int sourceId,
			Constant.Position position, View.OnClickListener listener) {

		ImageButton ib = null;
		switch (position) {
		case LEFT:
			ib = (ImageButton) parent.findViewById(R.id.ib_back);
			break;

		case RIGHT:
			ib = (ImageButton) parent.findViewById(R.id.ib_common);
			break;

		default:
			break;
		}

		ib.setImageResource(sourceId);

		// 如果listener==null，则不进行监听
		if (listener != null) {
			ib.setOnClickListener(listener);
		}
	}

	/**
	 * 显示fragment
	 * 
	 * @param idSource
	 *            在根布局中Id
	 * @param current
	 *            当前activity中的fragment
	 * @param next
	 *            再其他页面等待被添加的fragment
	 */
	public void showFragment(int idSource, Fragment current, Fragment next,
			String tag) {
		FragmentManager fManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fTransaction = fManager.beginTransaction();
		// Hiding keeps the current fragment and its view alive, so showing it again later brings
		// it back with its state.
		fTransaction.hide(current);

		fTransaction.add(idSource, next, tag);
		fTransaction.show(next);
		fTransaction.commit();
	}

	/**
	 * 获取当前fragment名
	 */
	public String getCurrentClassName() {
		String currentName = this.getClass().getSimpleName();
		return currentName;
	}

	public void jumpTo(Class<?> clz) {
		Intent intent = new Intent(getActivity(), clz);
		startActivity(intent);
	}

	public void jumpTo(Bundle bundle, Class<?> clz) {
		Intent intent = new Intent(getActivity(), clz);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * 显示网络加载中的dialog
	 */
	public void showNetworkLoadingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		dialog = builder.create();
		// The dialog is shown before its content is set, because AlertDialog installs its own
		// layout when first shown, which would overwrite content set earlier.
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_loading, null);
		dialogWindow.setContentView(view);
	}
}
