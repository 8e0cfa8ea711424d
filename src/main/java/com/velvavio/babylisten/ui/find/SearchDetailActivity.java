/*
 * Shows search results as two swipeable pages, single items at index 0 and albums at index 1, for
 * audio when type is 1 and for video otherwise. The radio group and the ViewPager mirror each
 * other: tapping a tab turns the page and swiping checks the tab. A new search from the box builds
 * a fresh pair of fragments for the new text, swaps them into the adapter and stays on the page
 * the user had chosen.
 */
package com.velvavio.babylisten.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchDetailActivity extends BaseActivity {

	ImageButton ibBack;
	EditText etSearch;
	ImageButton ibSearch;
	TextView tvTitle;
	private RadioGroup rgGroup;
	private ViewPager vp;
	private MyPagerAdapter mAdapter;
	/**
	 * Index 0 holds the single-item fragment and index 1 the album fragment; the radio buttons and
	 * both listeners rely on this order.
	 */
	ArrayList<Fragment> pagerList = new ArrayList<Fragment>();
	private String text;
	private int type;
	private String searchText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_audio_search_detail);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras must be present; text fills the search box and the first pair of fragments.
		text = bundle.getString("text");
		type = bundle.getInt("type");

		initView();

		initData();

	}

	public void initView() {
		View headerView = findViewById(R.id.headrView_audio_search);
		ibBack = (ImageButton) headerView.findViewById(R.id.ib_back);
		tvTitle = (TextView) headerView.findViewById(R.id.tv_title);

		etSearch = (EditText) findViewById(R.id.et_search);
		ibSearch = (ImageButton) findViewById(R.id.ib_search);

		rgGroup = (RadioGroup) findViewById(R.id.rg_search_detail);
		vp = (ViewPager) findViewById(R.id.vp_search_detail);

	}

	public void initData() {
		if (type == 1) {
			tvTitle.setText("音频搜索");
		} else {
			tvTitle.setText("视频搜索");
		}
		etSearch.setText(text);
		// 使光标在文字末尾
		Editable etext = etSearch.getText();
		// Moves the cursor to the end of the prefilled text so typing continues after it.
		Selection.setSelection(etext, etext.length());

		if (type == 1) {
			pagerList.add(0, new AudioSearchDetailSingleFragment(text));
			pagerList.add(1, new AudioSearchDetailAlbumFragment(text));
		} else {
			pagerList.add(0, new VideoSearchDetailSingleFragment(text));
			pagerList.add(1, new VideoSearchDetailAlbumFragment(text));
		}

		mAdapter = new MyPagerAdapter(getSupportFragmentManager(), pagerList);
		vp.setAdapter(mAdapter);
		vp.setCurrentItem(0);

		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ibSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchText = etSearch.getText().toString().trim();
				LogUtils.d("searchText", searchText);
				if (TextUtils.isEmpty(searchText)) {
					DialogUtils.showConnSuccessDialog(
							SearchDetailActivity.this, "请输入搜索内容");
				} else {
					List<Fragment> lists = new ArrayList<Fragment>();
					if (type == 1) {
						lists.add(0, new AudioSearchDetailSingleFragment(
								searchText));
						lists.add(1, new AudioSearchDetailAlbumFragment(
								searchText));
					} else {
						lists.add(0, new VideoSearchDetailSingleFragment(
								searchText));
						lists.add(1, new VideoSearchDetailAlbumFragment(
								searchText));
					}
					// setPagerItems removes the old fragments first; setting the adapter again
					// makes the ViewPager drop its pages and ask for new ones.
					mAdapter.setPagerItems(lists);
					vp.setAdapter(mAdapter);
					// Restores the tab the user had chosen; if neither button is checked, the page
					// stays where the new adapter put it.
					if (rgGroup.getCheckedRadioButtonId() == R.id.rb_single) {
						vp.setCurrentItem(0);
					} else if (rgGroup.getCheckedRadioButtonId() == R.id.rb_album) {
						vp.setCurrentItem(1);
					}
				}
			}
		});

		rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_single:
					vp.setCurrentItem(0, true);
					break;
				case R.id.rb_album:
					vp.setCurrentItem(1, true);
					break;
				}
			}
		});
		vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Checking a button that is already checked does not fire the change listener
				// again, so tab and page updates do not bounce back and forth.
				switch (position) {
				case 0:
					rgGroup.check(R.id.rb_single);
					break;
				case 1:
					rgGroup.check(R.id.rb_album);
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

	class MyPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<Fragment> pagerList = null;

		public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> pg) {
			super(fm);
			pagerList = pg;
		}

		@Override
		public Fragment getItem(int position) {
			return pagerList.get(position);
		}

		@Override
		public int getCount() {
			return pagerList.size();
		}

		/**
		 * items must be an ArrayList, as the caller builds it, or the cast throws. The old
		 * fragments are removed from the FragmentManager because FragmentPagerAdapter looks up a
		 * stored fragment for each position there and would reuse it instead of calling getItem. A
		 * null argument leaves the pages as they are.
		 */
		public void setPagerItems(List<Fragment> items) {
			if (items != null) {
				for (int i = 0; i < pagerList.size(); i++) {
					getSupportFragmentManager().beginTransaction()
							.remove(pagerList.get(i)).commit();
				}
				pagerList = (ArrayList<Fragment>) items;
			}

		}

	}
}
