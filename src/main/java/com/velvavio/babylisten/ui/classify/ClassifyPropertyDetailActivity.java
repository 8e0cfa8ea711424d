/*
 * Shows a horizontal strip of tabs above a ViewPager for one property category (age, scene or
 * early learning), chosen by the type of the item the caller passed in. initData reads the list
 * and index from the intent, builds both adapters around one shared tabList, and requests the
 * tabs. parseData decodes the reply for that type, refills tabList in place and notifies both
 * adapters. A tab click moves the pager, and a page change scrolls the strip and repaints the
 * highlight. Both directions read and write mCheckPosition as the selected index.
 */
package com.velvavio.babylisten.ui.classify;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderDownloadBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.classify.ClassifyPropertyAgeBean;
import com.velvavio.babylisten.bean.classify.ClassifyPropertyEarlyBean;
import com.velvavio.babylisten.bean.classify.ClassifyPropertySceneBean;
import com.velvavio.babylisten.bean.classify.ClassifyPropertyTabItemBean;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.image.RequestManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyPropertyDetailActivity extends HeaderDownloadBaseActivity {

	/**
	 * Intent extra keys read by initData.
	 */
	public static final String POSITION = "position";
	public static final String MUSICLIST = "musicList";

	@BindView(R.id.recycleview_classify_property_detail)
	RecyclerView recyclerView;
	@BindView(R.id.vp_classify_property_detail)
	ViewPager viewPager;

	/**
	 * Index of the launching item in list; it is also the tab selected on first load.
	 */
	private int position;
	/**
	 * Selects the header text, the request parameter, the parser and the analytics page name; 1, 2
	 * and 3 are the handled values.
	 */
	private int type;
	private int id;
	private TabPagerAdapter mAdapter;
	private ClassifyPropertyDetailRecycleAdapter recyclerViewAdapter;
	/**
	 * The same list object is held by both adapters, so it is cleared and refilled rather than
	 * reassigned; a new list would leave the adapters showing stale tabs.
	 */
	private List<TabItem> tabList;//Fragment和ViewPager数据源
	private List<ClassifyPropertyAgeBean.ClassifyTabItemBean> ageList;
	private List<ClassifyPropertySceneBean.Scene> sceneList;
	private List<ClassifyPropertyEarlyBean.Early> earlyList;
	private ArrayList<ClassifyPropertyTabItemBean> list;
	private String title;

	/**
	 * Static so the static recycler adapter can read it; as a result it is shared by every
	 * instance of this activity.
	 */
	public static int mCheckPosition; // 选中的Tab位置
	/**
	 * Cleared only by a tab click; while it is true, updateTabOnlyFirstEnter restores the launch
	 * index.
	 */
	public boolean mIsFirstEnter = true; // 是否第一次进入
	private LinearLayoutManager linearLayoutManager;
	/**
	 * Set when moveToPosition scrolls forward; ScrollListener consumes it to pull the target tab
	 * to the leading edge.
	 */
	private boolean move = false;
	private Map<String, String> map;
	@Override
	public View initContentView() {
		return mInflater.inflate(R.layout.activity_classify_property_detail, null);
	}

	@Override
	protected void initListener() {
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The strip is scrolled and the selection recorded before the repaint, so the new
				// highlight is drawn at its updated place.
				moveToPosition(position);
				mCheckPosition = position;
				recyclerViewAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		recyclerView.setOnScrollListener(new ScrollListener());
	}

	@Override
	protected void initData() {
		mFv.setVisibility(View.VISIBLE);
		setFooterView(mFv);
		Bundle bundle=getIntent().getExtras();
		// Without extras nothing is set up: no adapters and no request.
		if(bundle == null || bundle.size() == 0){
			return;
		}
		list=bundle.getParcelableArrayList(MUSICLIST);
		position=bundle.getInt(POSITION);
		mCheckPosition=position;
		// list must be non-null and position a valid index, or these lookups throw.
		type=list.get(position).type;
		id=list.get(position).id;
		tabList=new ArrayList<>();
		map=new HashMap<>();
		// Both adapters are built around the still-empty tabList before getData, so the reply only
		// has to fill the list and notify; until then the pager has zero pages.
		initRecyclerView();
		initViewPager();
		if(type==1){
			mHv.setText(R.string.classify_property_age);
			ageList=new ArrayList<>();
		}else if(type==2){
			mHv.setText(R.string.classify_property_scene);
			sceneList=new ArrayList<>();
		}else if(type==3){
			mHv.setText(R.string.classify_property_early);
			earlyList=new ArrayList<>();
		}
		getData();
	}

	private void getData() {
		tabList.clear();
		// The loading dialog is dismissed in both callbacks, so it stays up until the request
		// finishes either way.
		DialogHelper.showLoadingWithTextRes(this, 0);
		map.clear();
		map.put("type",""+type);
		map.put("id",""+id);
		map.put("pageSize","20");
		// uid is added only for a logged-in user; otherwise the request carries type, id and
		// pageSize only.
		if (MyApp.getInstance().isLogin()) {
			map.put("uid", MyApp.getInstance().getUserInfo().getUID());
		}
		RequestManager.getInstance().postString(TAG, "https://cloud.example/baby/api/t32/propertyinfo?", map, new RequestCallback() {
			@Override
			public void onSuccess(JsonUtils.ResponseData response) {
				DialogHelper.dismissLoading();
				LogUtils.logDebug(TAG,response.body);
				parseData(response.body);
			}

			@Override
			public void onFail(int errorCode, String errorMsg) {
				DialogHelper.dismissLoading();
				LogUtils.logDebug(TAG,errorMsg);
			}
		});
	}


	private void initRecyclerView() {
		linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerViewAdapter = new ClassifyPropertyDetailRecycleAdapter(this, tabList);
		recyclerView.setAdapter(recyclerViewAdapter);
		recyclerViewAdapter.setOnItemClickListener(new ClassifyPropertyDetailRecycleAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				updateViewpager(position);
				mCheckPosition = position;
				recyclerViewAdapter.notifyDataSetChanged();
				mIsFirstEnter = false;
			}
		});
	}

	private void moveToPosition(int position) {
		int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
		int lastItem = linearLayoutManager.findLastVisibleItemPosition();
		if (position <= firstItem) {
			recyclerView.scrollToPosition(position);
		} else if (lastItem <= position) {
			recyclerView.scrollToPosition(position);
			move = true;
		}
	}

	private void initViewPager() {
		mAdapter = new TabPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);
		viewPager.setCurrentItem(mCheckPosition);
	}

	private void updateViewpager(int position) {
		if (position != mCheckPosition) {
			viewPager.setCurrentItem(position);
		}
	}
	private void parseData(String json) {
		// A type outside 1 to 3 matches no case, and the reply is ignored.
		switch (type) {
			case 1:
				ClassifyPropertyAgeBean musicDetailFromAlbum = JsonUtils.fromJson2(json, ClassifyPropertyAgeBean.class);
				// An unparsable body, a missing content block or a failed status leaves the tabs
				// unchanged and shows no message.
				if(musicDetailFromAlbum == null ||musicDetailFromAlbum.content==null){
					return;
				}
				if (JsonUtils.isStatusOk(musicDetailFromAlbum.ret)) {
					ageList= musicDetailFromAlbum.content.ageList;
					if (ageList != null) {
						getMusicDetailFromAlbumList(ageList);
					}
				}
				break;
			case 2:
				ClassifyPropertySceneBean musicDetailFromAudio = JsonUtils.fromJson2(json, ClassifyPropertySceneBean.class);
				if(musicDetailFromAudio == null ||musicDetailFromAudio.content==null){
					return;
				}
				if (JsonUtils.isStatusOk(musicDetailFromAudio.ret)) {
					sceneList= musicDetailFromAudio.content.sceneList;
					if (sceneList != null) {
						getMusicDetailFromSceneAudioList(sceneList);
					}
				}
				break;
			case 3:
				ClassifyPropertyEarlyBean earlyBean = JsonUtils.fromJson2(json, ClassifyPropertyEarlyBean.class);
				if(earlyBean == null ||earlyBean.content==null){
					return;
				}
				if (JsonUtils.isStatusOk(earlyBean.ret)) {
					earlyList= earlyBean.content.earlyList;
					if (earlyList != null) {
						getMusicDetailFromEarlyAudioList(earlyList);
					}
				}
				break;
		}
	}


	/****年龄解析***/
	public void getMusicDetailFromAlbumList(List<ClassifyPropertyAgeBean.ClassifyTabItemBean> albumList) {
		// Clearing first keeps a repeated reply from appending duplicate tabs; each source entry
		// becomes one TabItem holding its id, type and name.
		tabList.clear();
		for (int i = 0; i < albumList.size(); i++) {
			TabItem item = new TabItem();
			item.id = albumList.get(i).id;
			item.type = albumList.get(i).type;
			item.name = albumList.get(i).name;
			tabList.add(item);
		}
		updateTabOnlyFirstEnter();
	}
	/****场景解析***/
	public void getMusicDetailFromSceneAudioList(List<ClassifyPropertySceneBean.Scene> albumList) {
		// Same conversion as the age list, applied to scene entries.
		tabList.clear();
		for (int i = 0; i < albumList.size(); i++) {
			TabItem item = new TabItem();
			item.id = albumList.get(i).id;
			item.type = albumList.get(i).type;
			item.name = albumList.get(i).name;
			tabList.add(item);
		}
		updateTabOnlyFirstEnter();
	}

	/****早教解析***/
	public void getMusicDetailFromEarlyAudioList(List<ClassifyPropertyEarlyBean.Early> albumList) {
		// Same conversion again, applied to early-learning entries.
		tabList.clear();
		for (int i = 0; i < albumList.size(); i++) {
			TabItem item = new TabItem();
			item.id = albumList.get(i).id;
			item.type = albumList.get(i).type;
			item.name = albumList.get(i).name;
			tabList.add(item);
		}
		updateTabOnlyFirstEnter();
	}

	public void updateTabOnlyFirstEnter() {
		// For example, when launched with position 2, the first load highlights tab 2 in the strip
		// and the pager opens page 2.
		if (mIsFirstEnter) {
			mCheckPosition = position;
			recyclerViewAdapter.notifyDataSetChanged();
		}
		// The pager count is refreshed before setCurrentItem, so the target index falls within the
		// new page count.
		mAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(mCheckPosition);
	}

	@Override
	protected void onResume(){
		super.onResume();
		// The page name comes from the type, so each of the three categories is tracked
		// separately.
		MobclickAgent.onPageStart(getTitleByType());
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause(){
		// The page end is recorded before super.onPause, mirroring onResume, which records the
		// start after super.onResume.
		MobclickAgent.onPageEnd(getTitleByType());
		MobclickAgent.onPause(this);
		super.onPause();
	}
	/**
	 * The result is kept in the title field; for an unhandled type the field's current value is
	 * returned, which is null on the first call.
	 */
	private String getTitleByType() {
		if (type==1) {
			title="年龄";
		}else if(type==2){
			title="场景";
		}else if(type==3){
			title="早教";
		}
		return title;
	}

	class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {

			return createTabFragment(arg0);
		}

		/**
		 * Each page fragment receives its tab's type and id as arguments; FragmentPagerAdapter
		 * calls getItem only for positions whose fragment it has not created yet.
		 */
		public ClassifyPropertyDetailTabFragment createTabFragment(int position) {

			ClassifyPropertyDetailTabFragment fragment = new ClassifyPropertyDetailTabFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("type",tabList.get(position).type);
			bundle.putInt("id",tabList.get(position).id);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {

			// Stays zero until a reply has been parsed into tabList.
			return tabList.size();
		}
	}


	public class TabItem {
		public int id;
		public int type;
		public String name;
	}


	/**
	 * A static nested class, so it learns the selection only through the static mCheckPosition.
	 */
	public static class ClassifyPropertyDetailRecycleAdapter extends RecyclerView.Adapter<ClassifyPropertyDetailRecycleAdapter.TabViewHolder> implements View.OnClickListener {

		private Context context;
		public List<TabItem> ts;
		private OnItemClickListener mOnItemClickListener;

		interface OnItemClickListener {
			void onItemClick(View view,int position);

		}

		public ClassifyPropertyDetailRecycleAdapter(Context context, List<TabItem> ts) {
			this.ts = ts;
			this.context = context;
		}

		@Override
		public ClassifyPropertyDetailRecycleAdapter.TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_classify_property_detail_recycle_item, parent, false);
			TabViewHolder holder = new TabViewHolder(v);
			// The adapter itself is the single click listener for all rows; onClick finds the row
			// through the tag set at bind time.
			v.setOnClickListener(this);
			return holder;
		}

		@Override
		public void onBindViewHolder(ClassifyPropertyDetailRecycleAdapter.TabViewHolder holder, int position) {
			// 将位置保存起来，方便事件获取
			holder.itemView.setTag(position);
			holder.textView.setText(ts.get(position).name);
			// Only the tab equal to mCheckPosition gets the selected underline and text colour,
			// and every other tab gets the alternate pair; a notifyDataSetChanged is therefore
			// needed after each selection change.
			if (position == mCheckPosition) {
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.flxq_icon_choice_underline);
				// setCompoundDrawables draws with bounds already set on the drawable, so they are
				// set to its minimum size here; without them the underline would not appear.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				holder.textView.setCompoundDrawables(null, null, null, drawable);
				holder.textView.setTextColor(Color.parseColor("#1e2a53"));
			} else {
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.flxq_icon_choice_underline02);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				holder.textView.setCompoundDrawables(null, null, null, drawable);
				holder.textView.setTextColor(Color.parseColor("#2dc7ff"));
			}

		}

		@Override
		public int getItemCount() {
			return ts.size();
		}

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				// The tag holds the row's bound position, so the cast depends on onBindViewHolder
				// having run for this view.
				mOnItemClickListener.onItemClick(v, (int) v.getTag());
			}
		}

		public void setOnItemClickListener(OnItemClickListener listener) {
			this.mOnItemClickListener = listener;
		}

		class TabViewHolder extends RecyclerView.ViewHolder {

			public TextView textView;

			public TabViewHolder(View itemView) {
				super(itemView);
				textView = (TextView) itemView.findViewById(R.id.tv_tab_classify_property_detail_recycle_item);
			}
		}

	}

	/**
	 * Completes the forward scroll started in moveToPosition, so the selected tab ends at the
	 * strip's leading edge instead of its trailing edge.
	 */
	class ScrollListener extends RecyclerView.OnScrollListener {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			if (move && newState == RecyclerView.SCROLL_STATE_IDLE) {
				move = false;
				// n is the target's index among the visible children; for example, mCheckPosition
				// 7 with first visible 4 gives child 3, whose left edge is the distance to scroll.
				int n = mCheckPosition - linearLayoutManager.findFirstVisibleItemPosition();
				// Skips the correction when the target is not among the laid-out children.
				if (0 <= n && n < recyclerView.getChildCount()) {
					int top = recyclerView.getChildAt(n).getLeft();
					recyclerView.smoothScrollBy(top, 0);
				}
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			if (move) {
				// The flag is cleared before scrolling, so the correction runs once even though
				// scrollBy itself fires onScrolled again.
				move = false;
				int n = mCheckPosition - linearLayoutManager.findFirstVisibleItemPosition();
				if (0 <= n && n < recyclerView.getChildCount()) {
					int top = recyclerView.getChildAt(n).getLeft();
					// Jumps at once here, while the idle-state path animates with smoothScrollBy.
					recyclerView.scrollBy(top, 0);
				}
			}
		}
	}
}
