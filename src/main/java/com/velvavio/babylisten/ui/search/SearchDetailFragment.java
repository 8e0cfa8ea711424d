/*
 * Shows one tab of search results for a keyword, where type 1, 2 or 3 selects albums, audio or
 * video. onCreate reads the keyword and type from the arguments that newInstance sets.
 * initListener finds the views and wires pull-to-refresh and load-more, and initData builds the
 * adapter for the type and requests page 0; initListView uses lv, so initListener must run before
 * initData. Each response is parsed by type into MusicDetail items in one shared list: page 0
 * replaces the list and later pages append to it. The paging numbers from the last response decide
 * whether load-more fetches again, and each result count is reported to the host
 * SearchDetailActivity.
 */
package com.velvavio.babylisten.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.hht3_recommend.DetailTabAdapter;
import com.velvavio.babylisten.adapter.hht3_recommend.AlbumDetailAdapter;
import com.velvavio.babylisten.adapter.hht3_recommend.OriginalVideoListAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.bean.search.SearchMusicBean;
import com.velvavio.babylisten.bean.search.SearchSpecialBean;
import com.velvavio.babylisten.bean.search.SearchVideoBean;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.customview.RefreshListView;
import com.velvavio.babylisten.ui.classify.ClassifyBaseFragment;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.EventTracker;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.NetworkUtils;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchDetailFragment extends ClassifyBaseFragment {

	public static final String KEYWORD = "keyword";
	public static final String TYPE = "type";

	private RefreshListView lv;
	private DetailTabAdapter mAlbum3Adapter;
	/**
	 * The list handed to whichever adapter initListView creates; the converters fill it in place
	 * and then notify that adapter.
	 */
	private List<MusicDetail> musicList;
	private AlbumDetailAdapter mAudioAdapter;
	private OriginalVideoListAdapter mVideoAdapter;
	private SearchDetailActivity activity;
	private String keyword;
	private int type;
	private View emptyView;
	/**
	 * Paging state copied from the last parsed response; all three stay 0 until a response
	 * arrives.
	 */
	private int page;
	private int pageSize;
	private int totalSize;
	private ImageButton ibTellMe;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		keyword = args.getString(KEYWORD);
		type = args.getInt(TYPE);
	}

	@Override
	public View getCustomView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_detail, container, false);
	}

	@Override
	public void initView() {

	}

	@Override
	public void initListener() {
		lv = (RefreshListView) mRootView.findViewById(R.id.lv_search_detail);
		lv.setFooterDividersEnabled(false);
		emptyView = mRootView.findViewById(R.id.container_empty);
		ibTellMe = (ImageButton) mRootView.findViewById(R.id.ib_tell_me);
		ibTellMe.setVisibility(View.VISIBLE);
		ibTellMe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				mActivity.jumpTo(SearchCallbackActivity.class, false);
			}
		});
		lv.setOnRefreshListener(new RefreshListView.OnRefreshListener() {


			@Override
			public void onRefresh() {
				// Refresh always asks for page 0, so the converter clears the list before adding
				// the results.
				getDataFromServer(keyword, type, 0);
			}

			@Override
			public void onLoadMore() {
				LogUtils.logDebug(TAG + " ====LoadMore ==== pagesize = " + pageSize + ",page = " + page + ",total = "
						+ totalSize);
				// Fetches the next page only while earlier pages have not covered the total. For
				// example, with pageSize 20 and total 45, page 0 gives 20 < 45 and page 1 gives 40
				// < 45, so both fetch, while page 2 gives 60 >= 45. Before any response, 1*0 < 0
				// is false.
				if ((page + 1) * pageSize < totalSize)
				{
					getDataFromServer(keyword, type, page + 1);
				}else {
					// Ends the loading state without a request, then tells the user this was the
					// last page.
					lv.onRefreshComplete(true);
					DialogHelper.showToast(mActivity, R.string.last_page);
				}
			}
		});
	}

	@Override
	public void initData() {
		initListView();
		// Without a network the list stays empty with its adapter attached and no request is sent.
		if (!NetworkUtils.isNetworkAvailableWithToast(mActivity))
        {
        	return;
        }
		getDataFromServer(keyword,type,0);
	}

	private void initListView() {
		musicList = new ArrayList<>();
		activity = (SearchDetailActivity) mActivity;
		// Any type other than 1 or 2 falls through to the video adapter.
		if (type == 1) {
			mAlbum3Adapter = new DetailTabAdapter(mActivity, musicList);
			lv.setAdapter(mAlbum3Adapter);
		} else if (type == 2) {
			mAudioAdapter = new AlbumDetailAdapter(mActivity,(ArrayList<MusicDetail>) musicList);
			lv.setAdapter(mAudioAdapter);
		} else {
			mVideoAdapter = new OriginalVideoListAdapter(mActivity, musicList);
			lv.setAdapter(mVideoAdapter);
		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (type == 1)
				{
					// Albums open their detail screen by the clicked item's id; the fixed string
					// is passed as the source label.
					jumpToAlbumDetailActivity(musicList.get(position).id, "搜索播单", "");
				}
				else if (type == 2)
				{
					// Audio and video hand the whole list and the clicked position to the player.
					jumpToPlayActivity(musicList, true, position);
				}else if (type == 3)
				{
					jumpToVideoPlayActivity(musicList, position, false, "搜索列表");
				}
			}
		});
	}

	private void getDataFromServer(String keyword, final int type,int page)
	{
		// A search event is tracked on every request, including load-more pages.
		EventTracker.getInstance().trackSearch(mActivity, keyword);
		Map<String, String> param = new HashMap<>();
		param.put("w", keyword);
		param.put("type", "" + type);
		param.put("page", "" + page);
		// The user id is sent only when someone is logged in.
		if (MyApp.getInstance().isLogin())
		{
			param.put("uid", MyApp.getInstance().getUserInfo().getUID());
		}
		String url = "https://api.example/baby/api/t32/search?";
		// The request tag combines TAG with the type. The callback's type is the final parameter,
		// not the field, so a response is parsed for the type it was requested with.
		RequestManager.getInstance().postString(TAG + type, url, param, new RequestCallback() {

			@Override
			public void onSuccess(JsonUtils.ResponseData response) {
				lv.onRefreshComplete(true);
				parseData(response.body, type);
			}

			@Override
			public void onFail(int code, String msg) {
				// A failed request only ends the refresh state; the list keeps its current items.
				lv.onRefreshComplete(true);
			}
		});
	}

	/**
	 * 解析数据
     */
	private void parseData(String data,int type) {
		// Each branch parses the body into the bean for its type and goes on only if the result
		// check passes and content is present. It then stores the paging numbers, reports the
		// count to the activity and converts the items.
		if (type == 1) {
			SearchSpecialBean bean = JsonUtils.fromJson2(data, SearchSpecialBean.class);
			if (JsonUtils.checkAddResult(mActivity, bean,false) && bean.content != null) {
				List<SearchSpecialBean.Special> specialList = bean.content.list;
				page = bean.content.page;
				pageSize = bean.content.pageSize;
				totalSize = bean.content.totalSize;
				activityCallback(specialList, type);
				// Runs after page is updated, so the converter's page-0 check sees this response's
				// page.
				specialList2MusicDetail(specialList);
			}
		} else if (type == 2){
			SearchMusicBean bean = JsonUtils.fromJson2(data, SearchMusicBean.class);
			if (JsonUtils.checkAddResult(mActivity, bean, false) && bean.content != null) {
				List<SearchMusicBean.Music> musicList = bean.content.list;
				page = bean.content.page;
				pageSize = bean.content.pageSize;
				totalSize = bean.content.totalSize;
				activityCallback(musicList, type);
				musicList2MusicDetail(musicList);
			}
		} else if (type == 3){
			SearchVideoBean bean = JsonUtils.fromJson2(data, SearchVideoBean.class);
			if (JsonUtils.checkAddResult(mActivity, bean, false) && bean.content != null) {
				List<SearchVideoBean.Video> videoList = bean.content.list;
				page = bean.content.page;
				pageSize = bean.content.pageSize;
				totalSize = bean.content.totalSize;
				activityCallback(videoList, type);
				videoList2MusicDetail(videoList);
			}
		}

		// The empty view is attached only here, so it can show only after the first response has
		// been parsed.
		lv.setEmptyView(emptyView);
	}

	/**
	 * 专辑列表数据转换
     */
	private void specialList2MusicDetail(List<SearchSpecialBean.Special> specialList ){
		// Page 0 replaces the list, a later page is appended after the earlier ones.
		if (page == 0) {
			// Replacing on page 0 keeps a new search or a refresh from mixing with older results.
			musicList.clear();
		}
		for (int i = 0; i < specialList.size(); i++) {
			MusicDetail musicDetail = new MusicDetail();
			musicDetail.name = specialList.get(i).name;
			musicDetail.coverpath = specialList.get(i).coverpath;
			musicDetail.count = specialList.get(i).musicCount;
			musicDetail.id = specialList.get(i).id;
			musicDetail.classname = specialList.get(i).classname;
			this.musicList.add(musicDetail);
		}
		// Notifies the album adapter, which initListView creates only for type 1.
		mAlbum3Adapter.notifyDataSetChanged();
	}

	/**
	 * 儿歌列表数据转换
     */
	private void musicList2MusicDetail(List<SearchMusicBean.Music> musicList)
	{
		if (page == 0) {
			this.musicList.clear();
		}
		for (int i = 0; i < musicList.size(); i++)
		{
			MusicDetail musicDetail = new MusicDetail();
			musicDetail.id = musicList.get(i).id;
			musicDetail.coverpath = musicList.get(i).coverpath;
			musicDetail.path = musicList.get(i).path;
			musicDetail.name = musicList.get(i).name;
			musicDetail.nameEn = musicList.get(i).nameEn;
			musicDetail.specialid = musicList.get(i).special_id;
			musicDetail.specialname = musicList.get(i).specialname;
			// Audio items get an empty class name, and the browse count is stored as text.
			musicDetail.classname = "";
			musicDetail.browse = "" + musicList.get(i).browse;
			musicDetail.timelength = musicList.get(i).timelength;
			musicDetail.size = musicList.get(i).size;
			this.musicList.add(musicDetail);
		}
		mAudioAdapter.notifyDataSetChanged();
	}

	/**
	 * 视频列表数据转换
     */
	private void videoList2MusicDetail(List<SearchVideoBean.Video> videoList)
	{
		if (page == 0) {
			this.musicList.clear();
		}
		for (int i = 0; i < videoList.size(); i++)
		{
			MusicDetail musicDetail = new MusicDetail();
			musicDetail.id = videoList.get(i).id;
			musicDetail.name = videoList.get(i).name;
			// Video fields map onto the shared item: the picture url becomes the cover, the video
			// path becomes the path, and its length becomes timelength.
			musicDetail.coverpath = videoList.get(i).picurl;
			musicDetail.path = videoList.get(i).videopath;
			musicDetail.browse = "" + videoList.get(i).browse;
			musicDetail.timelength = videoList.get(i).timelong;
			musicDetail.size = videoList.get(i).size;
			this.musicList.add(musicDetail);
		}
		mVideoAdapter.notifyDataSetChanged();
	}


	public <T> void activityCallback(List<T> dataList, int type) {
		// Only an empty list sets a flag, and this method never sets one back to false. Any page
		// that returns no items sets the flag for its type.
		if (dataList.size() == 0 && type == 1) {
			activity.isSpecialEmpty = true;
		} else if (dataList.size() == 0 && type == 2) {
			activity.isAudioEmpty = true;
		} else if (dataList.size() == 0 && type == 3) {
			activity.isVideoEmpty = true;
		}
		// The activity receives the type and item count on every parsed response, empty or not.
		activity.updateActivityEmptyView(type, dataList.size());
	}

	/**
	 * Puts the keyword and type into the arguments that onCreate reads back.
	 */
	public static SearchDetailFragment newInstance(String keyword, int type) {
		Bundle bundle = new Bundle();
		bundle.putString(KEYWORD, keyword);
		bundle.putInt(TYPE, type);
		SearchDetailFragment fragment = new SearchDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Replaces the stored keyword and type, then requests page 0, so the new results replace the
	 * list.
	 */
	public void updateDataSource(String keyword, int type) {
		this.keyword = keyword;
		this.type = type;
        getDataFromServer(keyword, type, 0);
	}

}
