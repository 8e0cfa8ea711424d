/*
 * Shows album results for a search text in a pull-to-refresh list, at most 15 results per request.
 * initData reads the text from the base fragment and loads page 1. Pulling down reloads page 1,
 * and pulling up asks for the next page until the page count the server reported is reached. Both
 * kinds of request end in parseAlbumData, which either installs a new adapter for the first page
 * or appends to the existing one. It also keeps mCurrentPage and mPageCount for the next load-more
 * decision, and tapping a row opens AlbumActivity with that album's id and title.
 */
package com.velvavio.babylisten.ui.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.SearchAlbumAdapter;
import com.velvavio.babylisten.bean.SearchAlbum;
import com.velvavio.babylisten.constant.Constant;
import com.velvavio.babylisten.fragment.SearchDetailBaseFragment;
import com.velvavio.babylisten.listener.OnNetDataBackListener;
import com.velvavio.babylisten.ui.recommend.AlbumActivity;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.HttpUtil;
import com.velvavio.babylisten.utils.JSONUtils;
import com.velvavio.babylisten.utils.NetWorkUtils;
import com.velvavio.babylisten.view.RefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * @Description: searchDetail专辑的界面
 */
public class AudioSearchDetailAlbumFragment extends SearchDetailBaseFragment {

	private RefreshListView lvList;
	private SearchAlbumAdapter mAdapter;
	private SearchAlbum mSearchAlbumData;
	private ArrayList<SearchAlbum.Album> albumList;
	private String text1;
	/**
	 * The page number and page count come from the last parsed response. Both stay 0 until the
	 * first non-empty result arrives, so a load-more before that finds 0 < 0 false and reports the
	 * last page.
	 */
	private int mCurrentPage;
	private int mPageCount;

	public AudioSearchDetailAlbumFragment() {
	}

	/**
	 * Hands the text to setSearchText, and initData reads it back later through getSearchText.
	 */
	public AudioSearchDetailAlbumFragment(String text1) {
		super();
		setSearchText(text1);
	}

	@Override
	public View getCustomView(LayoutInflater inflater) {
		return inflater
				.inflate(R.layout.fragment_audio_search_detail_album, null);
	}

	@Override
	public void initView() {
		lvList = (RefreshListView) mRootView.findViewById(R.id.lv_search_album);

	}

	@Override
	public void initData() {
		text1 = getSearchText();
		albumList = new ArrayList<>();
		getDataFromServer(text1);
		lvList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getDataFromServer(text1);
			}

			@Override
			public void onLoadMore() {
				// Example: after page 2 of 5 has been parsed this requests page 3. After page 5 of
				// 5 it shows the last-page notice and ends the loading state with false instead of
				// sending a request.
				if (mCurrentPage < mPageCount) {
					getMoreDataFromServer(text1, mCurrentPage + 1);
				} else {
					DialogUtils.showConnSuccessDialog(mActivity, "最后一页了");
					lvList.onRefreshComplete(false);
				}
			}
		});
	}

	/**
	 * 从服务器获取数据
	 */
	protected void getDataFromServer(String text1) {
		try {
			if (NetWorkUtils.isNetWorkAvailable(mActivity)) {
				showNetworkLoadingDialog();
				// The request is always for page 1 with limit 15, so a pull-down refresh drops
				// appended pages and starts over. The text is URL-encoded as UTF-8, which every
				// JVM supports, so the catch below is not reached in practice.
				String url = HttpUtil.getRequestUrl(Constant.SEARCH_ALUBM,
						"name", URLEncoder.encode(text1, "utf-8"), "page", "1",
						"limit", "15");
				HttpUtil.getNetworkRequest(TAG + "==url", url,
						new OnNetDataBackListener() {

							@Override
							public void netRequestSuccess(String result) {
								dialog.dismiss();
								// false makes parseAlbumData replace the adapter rather than
								// append to it.
								parseAlbumData(result, false);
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

	/**
	 * 从服务器获取更多数据
	 */
	protected void getMoreDataFromServer(String text1, int page) {
		try {
			if (NetWorkUtils.isNetWorkAvailable(mActivity)) {
				showNetworkLoadingDialog();
				// This is the same query as the first load, except that the requested page number
				// is turned into a string.
				String url = HttpUtil.getRequestUrl(Constant.SEARCH_ALUBM,
						"name", URLEncoder.encode(text1, "utf-8"), "page", page
								+ "", "limit", "15");
				HttpUtil.getNetworkRequest(TAG + "==url", url,
						new OnNetDataBackListener() {

							@Override
							public void netRequestSuccess(String result) {
								dialog.dismiss();
								// true appends this page's albums to the existing adapter.
								parseAlbumData(result, true);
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

	/**
	 * 解析从服务器获得的数据
	 */
	protected void parseAlbumData(String result, boolean isMore) {
		mSearchAlbumData = JSONUtils.fromJson(result,
				SearchAlbum.class);
		// If the body cannot be parsed, a section is missing or the count is 0, nothing below
		// runs. The list, adapter and page fields then stay as they were.
		if (mSearchAlbumData != null
				&& mSearchAlbumData.content != null
				&& mSearchAlbumData.content.lists != null
				&& mSearchAlbumData.content.lists.count > 0) {

				albumList = mSearchAlbumData.content.lists.list;
				// These two values decide the next onLoadMore check.
				mCurrentPage = mSearchAlbumData.content.lists.page;
				mPageCount = mSearchAlbumData.content.lists.pageCount;
				if(!isMore){
					mAdapter = new SearchAlbumAdapter(mActivity, albumList);
					lvList.setAdapter(mAdapter);
				}else{
					ArrayList<SearchAlbum.Album> list = mSearchAlbumData.content.lists.list;
					mAdapter.addAll(list, false);
				}

				// The listener is set again after every parse. It looks up the tapped row in the
				// adapter's data source by position and passes that row's id as "uid", together
				// with its title, to AlbumActivity.
				lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (albumList != null) {
							String uid = mAdapter.getDatasource().get(position).id;
							String title = mAdapter.getDatasource().get(position).title;
							Bundle bundle = new Bundle();
							bundle.putString("uid", uid);
							bundle.putString("title", title);
							jumpTo(bundle, AlbumActivity.class);
						}

					}
				});
		}
	}

}
