/*
 * Shows the educational video home page: a header with one featured banner video above a
 * pull-to-refresh list of video albums that loads in pages. initView must run before initData,
 * since initData wires listeners onto the views initView finds. Each refresh fires two independent
 * requests, one for the banner and one for album page 0. The banner response fills picUrl,
 * videoUrl and name, which enterVideoPlayActivity later reads, and the album response rebuilds the
 * adapter. Reaching the list end requests the next page and appends it to both albumList and the
 * adapter.
 */
package com.velvavio.babylisten.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.VideoPlayActivity;
import com.velvavio.babylisten.adapter.VideoHomePageAdapter;
import com.velvavio.babylisten.bean.VideoAlbumListData;
import com.velvavio.babylisten.bean.VideoHomePageAlbumList;
import com.velvavio.babylisten.bean.VideoHomePageBanner;
import com.velvavio.babylisten.constant.Constant;
import com.velvavio.babylisten.fragment.BaseFragment;
import com.velvavio.babylisten.listener.OnNetDataBackListener;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.HttpUtil;
import com.velvavio.babylisten.utils.JSONUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.NetWorkUtils;
import com.velvavio.babylisten.view.RefreshListView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class FindEduVideoFragment extends BaseFragment {

	private RefreshListView lvList;
	private ImageView ivBanner;
	private TextView tvDesc;
	private ImageButton ibPlay;

	private VideoHomePageAdapter mAdapter;

	private View headerView;

	/**
	 * Loads the banner image from picUrl; it is created in initData before the first request
	 * starts, so parseBannerData always finds it set.
	 */
	private BitmapUtils utils;

	/**
	 * Page number from the last album response; onLoadMore combines it with mpageSize to decide
	 * whether more items remain.
	 */
	private int mCurrentPage = 0;

	/**
	 * Taken from content.total; onLoadMore compares it against counts of items, not counts of
	 * pages.
	 */
	private int mTotalPage;

	private int mPage;
	private int mpageSize;

	/**
	 * Every album loaded since the last full refresh, in page order; item clicks look up the album
	 * id and name here.
	 */
	private ArrayList<VideoHomePageAlbumList.VideoMessage> albumList;

	private VideoHomePageBanner mVideoHomePageBanner;

	private VideoHomePageAlbumList mVideoHomePageAlbumList;

	/**
	 * videoUrl, picUrl and name stay null until a banner response with content arrives, and
	 * enterVideoPlayActivity passes them on as they are.
	 */
	private String videoUrl;

	private String picUrl;

	private String name;

	@Override
	public View getCustomView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_find_video, null);
	}

	@Override
	public void initView() {

		lvList = (RefreshListView) mRootView.findViewById(R.id.lv);
		headerView = View.inflate(mActivity,
				R.layout.fragment_find_video_headerlayout, null);
		ivBanner = (ImageView) headerView.findViewById(R.id.iv_banner);
		tvDesc = (TextView) headerView.findViewById(R.id.tv_description);
		ibPlay = (ImageButton) headerView.findViewById(R.id.ib_play);
		// The header is added here, before parseAlbumListData calls setAdapter, which older
		// ListView versions require.
		lvList.addHeaderView(headerView);
	}

	/**
	 * Parses one album-list response; isMore false starts over with a fresh albumList and adapter,
	 * true appends to both. A null parse result or missing content leaves every field as it was,
	 * so a bad response changes nothing. The page counters always come from the response, not from
	 * what was requested.
	 */
	protected void parseAlbumListData(String result, boolean isMore) {

		mVideoHomePageAlbumList = JSONUtils.fromJson(result,
				VideoHomePageAlbumList.class);

		if (mVideoHomePageAlbumList != null
				&& mVideoHomePageAlbumList.content != null) {
			// A full load discards earlier pages; a load-more keeps them and only creates the list
			// if none exists yet.
			if (!isMore || albumList == null) {
				albumList = new ArrayList<VideoHomePageAlbumList.VideoMessage>();
			}
			if (mVideoHomePageAlbumList.content.list != null) {
				albumList.addAll(mVideoHomePageAlbumList.content.list);
			}

			mTotalPage = mVideoHomePageAlbumList.content.total;
			mPage = mVideoHomePageAlbumList.content.page;
			mCurrentPage = mPage;
			mpageSize = mVideoHomePageAlbumList.content.pageSize;
			if (!isMore) {
				// The adapter receives the response list itself, while albumList is a separate
				// list the items were added to; each later page goes into both so their contents
				// stay aligned.
				mAdapter = new VideoHomePageAdapter(mActivity, mVideoHomePageAlbumList.content.list);
				lvList.setAdapter(mAdapter);
				lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mAdapter.notifyDataSetChanged();
						startEduVideoAlbumActivity(position + 1);
					}
				});
			} else {
				ArrayList<VideoHomePageAlbumList.VideoMessage> mlist = mVideoHomePageAlbumList.content.list;
				mAdapter.addAll(mlist, false);
			}
		}

	}

	@Override
	public void initData() {

		utils = new BitmapUtils(mActivity);
		utils.configDefaultLoadingImage(R.drawable.ic_launcher360x178);

		// The first load runs before the refresh listener exists; later pulls go through
		// onRefresh.
		getDataFromServer();

		// 下拉刷新
		lvList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getDataFromServer();

			}

			@Override
			public void onLoadMore() {
				// Treats mTotalPage as an item count: with pageSize 10 and total 25, page 0 gives
				// 10 < 25 and page 1 gives 20 < 25, so pages 1 and 2 load; after page 2, 30 < 25
				// fails and the last-page dialog shows.
				if ((mCurrentPage + 1) * mpageSize < mTotalPage) {
					// mPage, which the last response set, plus one is the next page number that
					// goes into the request.
					getMoreDataFromServer(mPage + 1, mpageSize);
				} else {
					DialogUtils.showConnSuccessDialog(mActivity, "最后一页了");
					// false ends the loading footer without a successful result, as in the
					// no-network case.
					lvList.onRefreshComplete(false);
				}
			}
		});

		// The play button and the banner image both open the same banner video.
		ibPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterVideoPlayActivity();
			}
		});

		ivBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				enterVideoPlayActivity();

			}
		});

	}

	/**
	 * Wraps the banner fields into a serializable VideoMessage under the key "VideoMessage", with
	 * id set to 0; if no banner has loaded, the fields go through as null.
	 */
	public void enterVideoPlayActivity() {
		Intent intent = new Intent(mActivity, VideoPlayActivity.class);
		Bundle bundle = new Bundle();
		// VideoMessage is an inner class, so an enclosing VideoAlbumListData instance is needed to
		// create it.
		VideoAlbumListData.VideoMessage vm = new VideoAlbumListData().new VideoMessage();
		vm.videopath = videoUrl;
		vm.picurl = picUrl;
		vm.name = name;
		vm.id = 0;
		bundle.putSerializable("VideoMessage", vm);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}

	/**
	 * 从服务器获取数据
	 */
	private void getDataFromServer() {
		// 判断网络是否可用
		if (!NetWorkUtils.isNetWorkAvailable(mActivity)) {
			DialogUtils.showConnSuccessDialog(mActivity, "请检查网络");
			// Stops the pull-to-refresh header so the list does not stay in its loading state.
			lvList.onRefreshComplete(false);
			return;
		}

		// 获取轮播图
		showNetworkLoadingDialog();
		// The banner and album requests run independently, and their callbacks may arrive in
		// either order. Only the album callbacks dismiss the loading dialog and finish the
		// refresh, and a banner failure leaves the old header content in place.
		String url = HttpUtil.getRequestUrl(Constant.VIDEO_HOME_PAGE_BANNER);
		HttpUtil.getNetworkRequest(TAG + "==banner url", url,
				new OnNetDataBackListener() {
					@Override
					public void netRequestSuccess(String result) {
						parseBannerData(result);
					}

					@Override
					public void netRequestFailed(int reason, String msg) {
					}
				});

		// 获取album集列表
		String url_list = HttpUtil.getRequestUrl(
				Constant.VIDEO_HOME_PAGE_ALBUMLIST, "pageSize", "10", "page",
				"0");
		// Always asks for page 0 with 10 items, so a refresh replaces everything loaded so far.
		HttpUtil.getNetworkRequest(TAG + "== url", url_list,
				new OnNetDataBackListener() {
					@Override
					public void netRequestSuccess(String result) {
						dialog.dismiss();
						parseAlbumListData(result, false);
						lvList.onRefreshComplete(true);
					}

					@Override
					public void netRequestFailed(int reason, String msg) {
						dialog.dismiss();
						lvList.onRefreshComplete(false);
					}
				});

	}

	/**
	 * Loads one further page; the success callback passes isMore true, so the result is appended
	 * rather than replacing the list.
	 */
	private void getMoreDataFromServer(int mCurPage, int pageSize) {
		// 判断网络是否可用
		if (!NetWorkUtils.isNetWorkAvailable(mActivity)) {
			DialogUtils.showConnSuccessDialog(mActivity, "请检查网络");
			lvList.onRefreshComplete(false);
			return;
		}

		// 获取album集列表
		String url_list = HttpUtil.getRequestUrl(
				Constant.VIDEO_HOME_PAGE_ALBUMLIST, "pageSize", pageSize + "",
				"page", mCurPage + "");
		HttpUtil.getNetworkRequest(TAG + "== url", url_list,
				new OnNetDataBackListener() {
					@Override
					public void netRequestSuccess(String result) {
						dialog.dismiss();
						parseAlbumListData(result, true);
						lvList.onRefreshComplete(true);
					}

					@Override
					public void netRequestFailed(int reason, String msg) {
						lvList.onRefreshComplete(false);
					}
				});

	}

	protected void parseBannerData(String result) {
		mVideoHomePageBanner = JSONUtils.fromJson(result,
				VideoHomePageBanner.class);
		if (mVideoHomePageBanner != null) {

			if (mVideoHomePageBanner != null
					&& mVideoHomePageBanner.content != null) {
				// If content is missing, the previous banner values are kept and shown again
				// below.
				picUrl = mVideoHomePageBanner.content.picUrl;
				videoUrl = mVideoHomePageBanner.content.videoUrl;
				name = mVideoHomePageBanner.content.name;
			}

			LogUtils.d(TAG, "mVideoHomepagerBanner" + picUrl);
			// A null or empty URL falls back to the bundled placeholder instead of handing it to
			// BitmapUtils.
			if (TextUtils.isEmpty(picUrl)) {
				ivBanner.setImageResource(R.drawable.ic_launcher360x178);
			} else {
				utils.display(ivBanner, picUrl);
			}
			tvDesc.setText(name);

		}

	}

	/**
	 * position is one-based: the click listener adds 1 and this method subtracts it before
	 * indexing albumList. The album id and name go to FindEduVideoAlbumActivity through jumpTo.
	 */
	public void startEduVideoAlbumActivity(int position) {
		Bundle bundle = new Bundle();
		int id = albumList.get(position - 1).id;
		String name = albumList.get(position - 1).name;
		bundle.putInt("id", id);
		bundle.putString("name", name);
		jumpTo(bundle, FindEduVideoAlbumActivity.class);
	}

}
