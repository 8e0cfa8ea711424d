/*
 * Shows two pages, child stories and education videos, in a ViewPager, with a radio group acting
 * as tabs that is kept in step with the pager in both directions. initView finds the views,
 * attaches the adapter and wires the search button. initData uses those views to check the first
 * tab and install both listeners. The search button tells the search screen which tab is checked,
 * and page visibility is reported to analytics from onResume and onPause.
 */
package com.velvavio.babylisten.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.ui.find.FindChildStoryFragment;
import com.velvavio.babylisten.ui.find.FindEduVideoFragment;
import com.velvavio.babylisten.ui.find.SearchActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 发现界面，包含两个子界面（亲子故事和教育视频）
 * 
 */
public class FindFragment extends BaseFragment {
	private final static String CHILD_STORY = "child_story";
	private final static String EDU_VIDEO = "edu_video";

	private RadioGroup rgGroup;
	private RadioButton rbChild;
	private RadioButton rbEdu;
	private ViewPager vp;
	private ImageButton sv;

	private MyPagerFragmentAdapter mPagerAdapter;

	/** 自定义mainUI页面 */
	@Override
	public View getCustomView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_find, null);
	}

	@Override
	public void initView() {
		rgGroup = (RadioGroup) mRootView.findViewById(R.id.rg_find);
		rbChild = (RadioButton) mRootView.findViewById(R.id.rb_childstory);
		rbEdu = (RadioButton) mRootView.findViewById(R.id.rb_educationvideo);
		sv = (ImageButton) mRootView.findViewById(R.id.ib_search);
		vp = (ViewPager) mRootView.findViewById(R.id.vp_find);

		// Passing this fragment lets the adapter use its child fragment manager, because the pages
		// are nested in this fragment and not in the activity.
		mPagerAdapter = new MyPagerFragmentAdapter(this);
		vp.setAdapter(mPagerAdapter);

		// 搜索按钮，按当前选中的类型跳转搜索
		sv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();

				// The checked tab becomes a type code: child story gives 1, and any other checked
				// id, including education video, gives 2.
				if (rgGroup.getCheckedRadioButtonId() == R.id.rb_childstory) {
					bundle.putInt("type", 1);
				} else {
					bundle.putInt("type", 2);
				}

				jumpTo(bundle, SearchActivity.class);
			}
		});
	}

	/**
	 * FragmentPagerAdapter, 管理fragment
	 */
	class MyPagerFragmentAdapter extends FragmentPagerAdapter {

		/**
		 * The order of this list fixes the page positions: 0 is stories and 1 is videos, which the
		 * listeners in initData hard-code.
		 */
		private ArrayList<Fragment> fragmentList;// 用于接收fragment

		public MyPagerFragmentAdapter(Fragment fm) {
			super(fm.getChildFragmentManager());
			fragmentList = new ArrayList<Fragment>();
			// 加入fragment
			fragmentList.add(new FindChildStoryFragment());
			fragmentList.add(new FindEduVideoFragment());
		}

		@Override
		public Fragment getItem(int arg0) {
			// The same prebuilt instance is returned for a position; the pager asks for it only
			// when that page's fragment is not already in the manager.
			return fragmentList.get(arg0);// 返回对应位置的fragment
		}

		// 设置FragmentPagerAdapter的数量
		@Override
		public int getCount() {
			return fragmentList.size();// 返回元素总量
		}
	}

	@Override
	public void initData() {
		// Checking before the listener is attached means this first check does not move the pager,
		// which already starts on page 0.
		rgGroup.check(R.id.rb_childstory);

		rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_childstory:
					vp.setCurrentItem(0);
					break;

				case R.id.rb_educationvideo:
					vp.setCurrentItem(1);
					break;

				default:
					break;
				}

			}
		});

		// 当页面改变的时候，切换RadioButton
		vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Checking a button here fires onCheckedChanged, which asks for the page that is
				// already current, so the two listeners do not loop.
				switch (arg0) {
				case 0:
					rgGroup.check(R.id.rb_childstory);
					break;
				case 1:
					rgGroup.check(R.id.rb_educationvideo);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("发现");
	}

	@Override
	public void onPause() {
		super.onPause();
		// The same page name as in onResume, so the start and end calls pair up.
		MobclickAgent.onPageEnd("发现");
	}

}
