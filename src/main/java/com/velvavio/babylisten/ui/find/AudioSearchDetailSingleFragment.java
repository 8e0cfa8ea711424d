/*
 * Shows single-track results for a search text in a pull-to-refresh list and starts playback when
 * a track is tapped. Paging works as for the album results: page 1 with 15 items on load and on
 * pull-down, then the next page on pull-up while mPage is below mPageCount. Each parse that finds
 * results also rebuilds a list of MusicDetail objects from the adapter's data source. The click
 * listener hands that list and the tapped position to PlayActivity. Both request methods do
 * nothing when the search text is empty or null.
 */
package com.velvavio.babylisten.ui.find;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.SearchSingleAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.bean.SearchSingleData;
import com.velvavio.babylisten.constant.Constant;
import com.velvavio.babylisten.fragment.SearchDetailBaseFragment;
import com.velvavio.babylisten.listener.OnNetDataBackListener;
import com.velvavio.babylisten.ui.recommend.PlayActivity;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.HttpUtil;
import com.velvavio.babylisten.utils.JSONUtils;
import com.velvavio.babylisten.utils.NetWorkUtils;
import com.velvavio.babylisten.view.RefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: searchDetail单曲的界面
 */
public class AudioSearchDetailSingleFragment extends SearchDetailBaseFragment {

	private RefreshListView lvList;
	private SearchSingleAdapter mAdapter;
	private ArrayList<SearchSingleData.Single> singleList;
	private String classname = "";
	private Handler handler = new Handler();
	private SearchSingleData mSearchSingleData;
    /**
     * Both values are taken from the last non-empty response and start at 0. A pull-up before any
     * result has arrived therefore shows the last-page notice.
     */
    private int mPageCount;
    private int mPage;
    private String text1;

	public AudioSearchDetailSingleFragment() {
	}

	/**
	 * Hands the text to setSearchText, and initData reads it back later through getSearchText.
	 */
	public AudioSearchDetailSingleFragment(String text1) {
		super();
		setSearchText(text1);
	}

	@Override
	public View getCustomView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_audio_search_detail_single,
				null);
	}

	@Override
	public void initView() {
		lvList = (RefreshListView) mRootView
				.findViewById(R.id.lv_search_single);
	}

	@Override
	public void initData() {
		text1 = getSearchText();
		getDataFromServer(text1);
		lvList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getDataFromServer(text1);
			}

			@Override
			public void onLoadMore() {
                // Example: with mPage 1 and mPageCount 3, page 2 is requested. At 3 of 3 the
                // notice is shown and loading ends with false.
                if(mPage < mPageCount){
                    getMoreDataFromServer(text1, mPage + 1);
                } else {
                    DialogUtils.showConnSuccessDialog(mActivity, "最后一页了");
                    lvList.onRefreshComplete(false);
                }
			}
		});

	}

	/**
	 * 解析从服务器获得的数据
	 */
	protected void parseSingleData(String result, boolean isMore) {
		mSearchSingleData = JSONUtils.fromJson(result,
				SearchSingleData.class);

    // A null body or section, or a count of 0, skips everything below. The earlier list, page
    // numbers and click listener then stay in place.
    if(mSearchSingleData != null && mSearchSingleData.content != null
        && mSearchSingleData.content.lists != null && mSearchSingleData.content.lists.count !=0){
		    singleList = mSearchSingleData.content.lists.list;
        mPage = mSearchSingleData.content.lists.page;
        mPageCount = mSearchSingleData.content.lists.pageCount;
		// A first-page load installs a fresh adapter and drops the earlier rows, while a load-more
		// appends this page.
		if(!isMore) {
			mAdapter = new SearchSingleAdapter(mActivity, singleList);
			lvList.setAdapter(mAdapter);
		}else{
			mAdapter.addAll(singleList, false);
		}


		// The playlist is built from the adapter's data source rather than from singleList, and
		// the position passed on click is an index into that source.
		List<SearchSingleData.Single> sList= mAdapter.getDatasource();
		if(sList != null){
			final ArrayList<MusicDetail> musicList= new ArrayList<MusicDetail>();
	         for (int i = 0; i < sList.size(); i++) {
	        	MusicDetail md= new MusicDetail();
	        	md.id= sList.get(i).id;
	        	// Field mapping: the single's name becomes the track title, path becomes the
	        	// stream URL, coverpath becomes the picture, and its title becomes the class name.
	        	md.title= sList.get(i).name;
	        	md.urlPath= sList.get(i).path;
	        	md.picPath= sList.get(i).coverpath;
	        	md.classname= sList.get(i).title;
	        	musicList.add(md);
	        	}

			// The listener is replaced on every non-empty parse, so a click always uses the newest
			// musicList.
			lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					Bundle bundle = new Bundle();
					// PlayActivity receives the full list and the starting index, with autoplay
					// on. isLocalPath is false because the paths came from the server response.
					bundle.putSerializable("musicList", musicList);
					bundle.putInt("position", position);
					bundle.putBoolean("isAutoPlay", true);
					bundle.putBoolean("isLocalPath", false);
					jumpTo(bundle, PlayActivity.class);
				}
			});

		  }

	    }

	}


	/**
	 * 从服务器获取数据
	 */
	private void getDataFromServer(String text1) {
        // An empty or null text sends no request and leaves the list's refresh state as it is.
        if(!TextUtils.isEmpty(text1)) {
            try {
                if (NetWorkUtils.isNetWorkAvailable(mActivity)) {
                    showNetworkLoadingDialog();
                    // Requests page 1 with limit 15, with the text URL-encoded as UTF-8. UTF-8 is
                    // always supported, so the catch does not fire in practice.
                    String url = HttpUtil.getRequestUrl(Constant.SEARCH_SINGLE, "name",
                            URLEncoder.encode(text1, "utf-8"), "page", "1", "limit", "15");
                    HttpUtil.getNetworkRequest(TAG + "==url", url,
                            new OnNetDataBackListener() {

                                @Override
                                public void netRequestSuccess(String result) {
                                    dialog.dismiss();
                                    // false means the adapter is replaced.
                                    parseSingleData(result, false);
                                    lvList.onRefreshComplete(true);
                                }

                                @Override
                                public void netRequestFailed(int failTimes, String e) {
                                    dialog.dismiss();
                                    lvList.onRefreshComplete(false);
                                }
                            });

                } else {
                    DialogUtils.showConnSuccessDialog(mActivity, "请检查网络");
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * 从服务器获取更多数据
	 */
	private void getMoreDataFromServer(String text1, int page) {
        if(!TextUtils.isEmpty(text1)) {
            try {
                if (NetWorkUtils.isNetWorkAvailable(mActivity)) {
                    showNetworkLoadingDialog();
                    // This is the same query as the first-page load, except for the page number.
                    String url = HttpUtil.getRequestUrl(Constant.SEARCH_SINGLE, "name",
                            URLEncoder.encode(text1, "utf-8"), "page", page
                                    + "", "limit", "15");
                    HttpUtil.getNetworkRequest(TAG + "==url", url,
                            new OnNetDataBackListener() {

                                @Override
                                public void netRequestSuccess(String result) {
                                    dialog.dismiss();
                                    // true means the page is appended to the existing adapter.
                                    parseSingleData(result, true);
                                    lvList.onRefreshComplete(true);
                                }

                                @Override
                                public void netRequestFailed(int failTimes, String e) {
                                    dialog.dismiss();
                                    lvList.onRefreshComplete(false);
                                }
                            });

                } else {
                    DialogUtils.showConnSuccessDialog(mActivity, "请检查网络");
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

	}
}
