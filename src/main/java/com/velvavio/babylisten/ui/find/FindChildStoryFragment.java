/*
 * Shows the children's-content discovery tab, where four age tiles and four category tiles each
 * open a detail screen. initData points all eight tiles at this fragment's onClick and then, if a
 * network is available, makes one request for the discovery data. parseData keeps the age and
 * class lists from that response. onClick reads fixed indices 0 to 3 of those lists, so tile
 * clicks do nothing until a response has set both lists.
 */
package com.velvavio.babylisten.ui.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.FindData;
import com.velvavio.babylisten.constant.Constant;
import com.velvavio.babylisten.fragment.BaseFragment;
import com.velvavio.babylisten.listener.OnNetDataBackListener;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.HttpUtil;
import com.velvavio.babylisten.utils.JSONUtils;
import com.velvavio.babylisten.utils.NetWorkUtils;

import java.util.ArrayList;

/**
 * 发现页面儿童故事fragment
 */
public class FindChildStoryFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * In onClick, the four age tiles map in order to ageList entries 0 to 3.
	 */
	private LinearLayout llAge3;//1-3岁
	private LinearLayout llAge6;//3-6岁
	private LinearLayout llAge11;//7-10
	private LinearLayout llAge14;//11-14
	
	/**
	 * In onClick, the four category tiles map in order to classList entries 0 to 3.
	 */
	private LinearLayout llChildren;//儿歌
	private LinearLayout llStory;//故事
	private LinearLayout llGuoxue;//国学
	private LinearLayout llHabit;//习惯养成
	
	private FindData mFinddata;
	/**
	 * Both lists stay null until parseData sees a non-null list in a response, and onClick uses
	 * that null as its "not loaded yet" guard.
	 */
	private ArrayList<FindData.ClassItem> classList;
	private ArrayList<FindData.AgeItem> ageList;
	@Override
	public View getCustomView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_find_childstory, null);
	}
	
	@Override
	public void initView() {
		llAge3 = (LinearLayout) mRootView.findViewById(R.id.ll_age3);
		llAge6 = (LinearLayout) mRootView.findViewById(R.id.ll_age6);
		llAge11 = (LinearLayout) mRootView.findViewById(R.id.ll_age11);
		llAge14 = (LinearLayout) mRootView.findViewById(R.id.ll_age14);
		llChildren = (LinearLayout) mRootView.findViewById(R.id.ll_children);
		llStory = (LinearLayout) mRootView.findViewById(R.id.ll_story);
		llGuoxue = (LinearLayout) mRootView.findViewById(R.id.ll_guoxue);
		llHabit = (LinearLayout) mRootView.findViewById(R.id.ll_habit);
		
	}
	@Override
	public void initData() {
		llAge3.setOnClickListener(this);
		llAge6.setOnClickListener(this);
		llAge11.setOnClickListener(this);
		llAge14.setOnClickListener(this);
		llChildren.setOnClickListener(this);
		llStory.setOnClickListener(this);
		llGuoxue.setOnClickListener(this);
		llHabit.setOnClickListener(this);
		// With no network, no request is sent and both lists stay null, so every tile click is
		// ignored.
		if (NetWorkUtils.isNetWorkAvailable(mActivity)) {
			String url = HttpUtil.getRequestUrl(Constant.FIND_URL);
			HttpUtil.getNetworkRequest(TAG+"==url", url, new OnNetDataBackListener() {
				
				@Override
				public void netRequestSuccess(String result) {
					parseData(result);
				}

				@Override
				public void netRequestFailed(int reason, String msg) {
					DialogUtils.showConnSuccessDialog(mActivity, "加载失败，请稍后重试");
				}
			});
		}else {
			DialogUtils.showConnSuccessDialog(mActivity, "请检查网络");
		}
	}
	/**
	 * Parses the JSON into FindData. If parsing yields null or a list is missing, the matching
	 * field keeps its earlier value and is not cleared.
	 */
	protected void parseData(String result) {
		mFinddata = JSONUtils.fromJson(result, FindData.class);
		if (mFinddata != null) {
			if (mFinddata.classlist != null) {
				classList = mFinddata.classlist;
			}
			if (mFinddata.agelist != null) {
				ageList = mFinddata.agelist;
			}
		}
	}
	
	/**
	 * 进入二级界面
	 */
	public void startChildStory(String type,String id,String name) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString("id", id);
		bundle.putString("name", name);
		jumpTo(bundle, FindChildStoryDetailActivity.class);
	}
	@Override
	public void onClick(View v) {
		// Each case reads a fixed index, so each list in the response needs at least four entries;
		// for example, ll_age14 reads ageList.get(3).
		if (ageList != null && classList != null) {
			switch (v.getId()) {
			case R.id.ll_age3:
				startChildStory("age",ageList.get(0).id,ageList.get(0).name);
				break;
			case R.id.ll_age6:
				startChildStory("age",ageList.get(1).id,ageList.get(1).name);
				break;
			case R.id.ll_age11:
				startChildStory("age",ageList.get(2).id,ageList.get(2).name);
				break;
			case R.id.ll_age14:
				startChildStory("age",ageList.get(3).id,ageList.get(3).name);
				break;
			case R.id.ll_children:
				startChildStory("class", classList.get(0).id, classList.get(0).name);
				break;
			case R.id.ll_story:
				startChildStory("class", classList.get(1).id, classList.get(1).name);
				break;
			case R.id.ll_guoxue:
				startChildStory("class", classList.get(2).id, classList.get(2).name);
				break;
			case R.id.ll_habit:
				startChildStory("class", classList.get(3).id, classList.get(3).name);
				break;
			default:
				break;
			}
		}
	}
}
