/*
 * Lists the videos of one education video album page by page and plays a tapped item. onCreate
 * reads the album id and name from the intent extras. initView and initData then wire the header
 * buttons and the list, and initData requests page 0. Pull-to-refresh repeats that first request
 * and rebuilds the adapter. Load-more asks for page mPage+1 while the server's page, pageSize and
 * total show more remain, and it appends that page to the adapter. Every request path ends with
 * onRefreshComplete so the list leaves its loading state.
 */
package com.velvavio.babylisten.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.VideoPlayActivity;
import com.velvavio.babylisten.adapter.VideoAlbumPageAdapter;
import com.velvavio.babylisten.bean.VideoAlbumListData;
import com.velvavio.babylisten.constant.Constant;
import com.velvavio.babylisten.listener.OnNetDataBackListener;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.HttpUtil;
import com.velvavio.babylisten.utils.JSONUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.NetWorkUtils;
import com.velvavio.babylisten.view.RefreshListView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发现-教育视频专辑列表
 */
public class FindEduVideoAlbumActivity extends BaseActivity{
	
	private ImageButton ibDownload;
	private ImageButton ibBack;
	private TextView tvTitle;
	
	private VideoAlbumListData mVideoAlbumListData;
	private ArrayList<VideoAlbumListData.VideoMessage> mAlbumList;
	private RefreshListView lvList;
	private VideoAlbumPageAdapter mAdapter;
	/**
	 * mPage, mPageSize and mTotal hold the paging values from the latest usable response and drive
	 * the load-more check; before the first response they are 0.
	 */
	private int mPage;
	private int mPageSize;
	private int mTotal;
	private String name;
	private int id;
	
	/**
	 * Stays -1 until an item is tapped, and is set just before the adapter is told to redraw.
	 */
	private int posIndex = -1;//专辑列表点击的序号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_find_video_album);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getInt returns 0 when the "id" key is absent, and that 0 would then be sent as the album
		// id.
		id = bundle.getInt("id");
		name = bundle.getString("name");
		initView();
		initData();
	}
	

	public void initView() {
		ibBack = (ImageButton) findViewById(R.id.ib_back);
		ibDownload = (ImageButton) findViewById(R.id.ib_download);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		lvList = (RefreshListView) findViewById(R.id.lv_video_album);
	}

	public void initData() {
		tvTitle.setText(name);
		// Starts as an empty list, so the download button's null check already passes before any
		// data arrives.
		mAlbumList = new ArrayList<VideoAlbumListData.VideoMessage>();
		//获取视频专辑列表
		getDataFromServer();
		ibBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ibDownload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mAlbumList != null) {
					//进入批量下载页面
					Bundle bundle = new Bundle();
					bundle.putString("name", name);
					// Passes the same album id and name on, so the download screen requests the
					// same album.
					bundle.putInt("id", id);
					jumpTo(bundle, FindEduVideoDownloadActivity.class,false);
				}
				
			}
		});
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private String videoUrl;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				posIndex = position;
				mAdapter.notifyDataSetChanged();
				//播放视频
				Bundle bundle = new Bundle();
				// The tapped VideoMessage itself goes to the player, cast to Serializable, with
				// isLocal set to false alongside it.
				bundle.putSerializable("VideoMessage", (Serializable) mAdapter.getDatasource().get(position));
				
				bundle.putSerializable("isLocal", false);
				LogUtils.d("VideoMessage==pathurl", ((VideoAlbumListData.VideoMessage) mAdapter.getDatasource().get(position)).id+"");
				jumpTo(bundle, VideoPlayActivity.class,false);
				
			}
		});
		lvList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				//下拉刷新
				getDataFromServer();
			}
			
			@Override
			public void onLoadMore() {
				// Example: page 0, pageSize 10, total 25 gives 10 < 25, so page 1 is requested.
				// After page 2, 30 is not below 25, so the last-page message shows and the footer
				// is closed with false.
				if ((mPage+1)*mPageSize < mTotal) {
					//上拉加载
					getMoreDataFromServer(mPage+1);
				}else {
					DialogUtils.showConnSuccessDialog(FindEduVideoAlbumActivity.this,"最后一页了");
					lvList.onRefreshComplete(false);
				}
			}
		});
	}
	/**
	 * A response counts as usable only when ret is "1" and both content and content.list are
	 * non-null. In that case mAlbumList and the three paging fields are all replaced from it.
	 */
	protected void parseData(String result,boolean isMore) {
		mVideoAlbumListData = JSONUtils.fromJson(result, VideoAlbumListData.class);
		if (mVideoAlbumListData != null) {
			//分页请求数据
			if (mVideoAlbumListData.ret.equals("1")) {
				if (mVideoAlbumListData.content != null) {
					if (mVideoAlbumListData.content.list != null) {
						mAlbumList = mVideoAlbumListData.content.list;
						mPage = mVideoAlbumListData.content.page;
						mPageSize = mVideoAlbumListData.content.pageSize;
						mTotal = mVideoAlbumListData.content.total;
					}
				}
			}
			// A first load always builds a new adapter from mAlbumList, which still holds the
			// previous list if this response was not usable.
			if (!isMore) {
				mAdapter = new VideoAlbumPageAdapter(this, mAlbumList);
				lvList.setAdapter(mAdapter);
			}else if (mVideoAlbumListData.ret.equals("1") && mVideoAlbumListData.content != null
					&& mVideoAlbumListData.content.list != null) {
				// This local list holds only this response's page, so only the new items are
				// appended.
				ArrayList<VideoAlbumListData.VideoMessage> mAlbumList = mVideoAlbumListData.content.list;
				mAdapter.addAll(mAlbumList, false);
			}
		}
	}
	/**
	 * 首次加载获取数据
	 */
	public void getDataFromServer() {
		// Always asks for page 0 with size 10, and both callbacks dismiss the loading dialog
		// before touching the list.
		if (NetWorkUtils.isNetWorkAvailable(this)) {
			showNetworkLoadingDialog();
			String url = HttpUtil.getRequestUrl(Constant.VIDEO_ALBUMLIST, "id",id+"","pageSize", "10","page", "0");
			HttpUtil.getNetworkRequest(TAG+"==url", url, new OnNetDataBackListener() {
				
				@Override
				public void netRequestSuccess(String result) {
					dialog.dismiss();
					parseData(result,false);
					lvList.onRefreshComplete(true);
				}

				@Override
				public void netRequestFailed(int reason, String msg) {
					dialog.dismiss();
					lvList.onRefreshComplete(false);
					DialogUtils.showConnSuccessDialog(FindEduVideoAlbumActivity.this, "加载失败");
				}
			});
		}else {
			DialogUtils.showConnSuccessDialog(this, "请检查网络");
			lvList.onRefreshComplete(false);
		}
	}
	/**
	 * 上拉加载从网络获取数据
	 */
	public void getMoreDataFromServer(int currentPg) {
		if (NetWorkUtils.isNetWorkAvailable(this)) {
			showNetworkLoadingDialog();
			// currentPg comes from onLoadMore and is one past the last page received; the size of
			// 10 matches the first request.
			String url = HttpUtil.getRequestUrl(Constant.VIDEO_ALBUMLIST, "id",id+"","pageSize", "10","page", currentPg+"");
			HttpUtil.getNetworkRequest(TAG+"==url", url, new OnNetDataBackListener() {
				
				@Override
				public void netRequestSuccess(String result) {
					dialog.dismiss();
					parseData(result,true);
					lvList.onRefreshComplete(true);
				}

				@Override
				public void netRequestFailed(int reason, String msg) {
					dialog.dismiss();
					lvList.onRefreshComplete(false);
					DialogUtils.showConnSuccessDialog(FindEduVideoAlbumActivity.this, "加载失败");
				}
			});
		}else {
			DialogUtils.showConnSuccessDialog(this, "请检查网络");
			lvList.onRefreshComplete(false);
		}
	}
	
}
