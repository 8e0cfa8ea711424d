/*
 * Lets the user tick videos of one album and queue the ticked ones for download. The list pages
 * the same way as the album screen: page 0 on start and on refresh, and mPage+1 on load-more while
 * the server's paging shows more remain. Selection lives in the adapter's position-to-Boolean map.
 * Row taps and the select-all box write to that map, and startDownload reads it against the
 * adapter's items. The download button checks connectivity and the wifi-only setting first. After
 * a successful hand-off to MyApp.startDownloadTask, the screen closes after one second.
 */
package com.velvavio.babylisten.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.VideoDownloadAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.VideoAlbumListData;
import com.velvavio.babylisten.constant.Constant;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.listener.OnNetDataBackListener;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.HttpUtil;
import com.velvavio.babylisten.utils.JSONUtils;
import com.velvavio.babylisten.utils.NetWorkUtils;
import com.velvavio.babylisten.utils.SharedPreSettingUtils;
import com.velvavio.babylisten.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发现-教育视频专辑批量下载
 */
public class FindEduVideoDownloadActivity extends BaseActivity{
	
	private ImageButton ibBack;
	private TextView tvTitle;
	private View headerView;
	
	private ArrayList<VideoAlbumListData.VideoMessage> mAlbumList;
	private VideoAlbumListData mVideoAlbumListData;
	private VideoDownloadAdapter mAdapter;
	private RefreshListView lvList;
	private int mPage;
	private int mPageSize;
	private int mTotal;
	private String mAlbumeName;
	private int mAlbumId;
	private CheckBox allCheckBox;
	private Button btnDownload;
	/**
	 * Created once in onCreate; startDownload appends the ticked items to it.
	 */
	private ArrayList<DownloadBean> mDownloadList;
	
	private SharedPreSettingUtils mSettingSp;
	/**
	 * Holds the selection map of the first adapter only. After parseData replaces mAdapter, the
	 * other code reads mAdapter.getIsSelected() instead of this field.
	 */
	private HashMap<Integer, Boolean> isSelected;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_video_download);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mAlbumId = bundle.getInt("id");
		mAlbumeName = bundle.getString("name");
		mDownloadList = new ArrayList<DownloadBean>();
		// The "settings" preferences supply getIsOnlyWifi for the download button.
		mSettingSp = new SharedPreSettingUtils(this, "settings");
		initView();
		initData();
	}
	private void initView() {
		headerView = findViewById(R.id.headerView);
		ibBack = (ImageButton) headerView.findViewById(R.id.ib_back);
		tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
		allCheckBox = (CheckBox) findViewById(R.id.cb_check_all);
		lvList = (RefreshListView) findViewById(R.id.lv_download);
		btnDownload = (Button) findViewById(R.id.btn_download);
	}
	private void initData() {
		tvTitle.setText(mAlbumeName);
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FindEduVideoDownloadActivity.this.finish();
			}
		});
		mAlbumList = new ArrayList<VideoAlbumListData.VideoMessage>();
		mAdapter = new VideoDownloadAdapter(this, mAlbumList);
		// An empty adapter is attached before the request, so the list already has one even if
		// that request fails.
		lvList.setAdapter(mAdapter);
		isSelected = mAdapter.getIsSelected();
		getDataFromServer();
		allCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checks or unchecks every entry through the adapter, then redraws so the rows
				// show the new state.
				if (isChecked) {
					mAdapter.checkedAll();
				}else {
					mAdapter.uncheckedAll();
				}
				mAdapter.notifyDataSetChanged();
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
				// Example: page 0, pageSize 10, total 25 gives 10 < 25, so page 1 loads. A check
				// of 30 against 25 ends paging with the last-page message.
				if ((mPage+1)*mPageSize < mTotal) {
					getMoreDataFromServer(mPage+1);
				}else {
					DialogUtils.showConnSuccessDialog(FindEduVideoDownloadActivity.this,"最后一页了");
					lvList.onRefreshComplete(false);
				}
				
			}
		});
		btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no network, a prompt shows. With wifi-only on and no wifi, a "not wifi"
				// prompt shows. Otherwise the download starts.
				if (NetWorkUtils.isNetWorkAvailable(FindEduVideoDownloadActivity.this)) {
					if (mSettingSp.getIsOnlyWifi()) {
						if (NetWorkUtils.isWifiActive(FindEduVideoDownloadActivity.this)) {
							//wifi环境下载
							startDownload();
						}else {
							DialogUtils.showConnSuccessDialog(FindEduVideoDownloadActivity.this, "当前非wifi网络");
						}
					}else  {
						//仅wifi关闭，下载
						startDownload();
					}
				}else {
					DialogUtils.showConnSuccessDialog(FindEduVideoDownloadActivity.this,"请检查网络");
				}
			}
		});
	}
	/**
	 * 开始下载视频
	 */
	public void startDownload() {
		// Walks the adapter items by index and unboxes the Boolean stored under each index in the
		// adapter map, so every index needs an entry there. Each ticked item becomes a
		// DownloadBean from its id as a string, video path, name, picture URL, album name and the
		// fixed value 2.
		for(int i=0;i<mAdapter.getDatasource().size();i++){
			Boolean ischecked = (Boolean)mAdapter.getIsSelected().get(i);
			if(ischecked){
				VideoAlbumListData.VideoMessage message = (VideoAlbumListData.VideoMessage) mAdapter.getDatasource().get(i);
				DownloadBean bean = new DownloadBean(message.id+"", message.videopath, message.name, message.picurl,message.albumname,2);
				mDownloadList.add(bean);
			}
		}
		// If nothing is ticked, a prompt asks for a selection and the screen stays open.
		if (mDownloadList.size() == 0) {
			DialogUtils.showConnSuccessDialog(this, "请选择下载文件");
		}else{
			MyApp.startDownloadTask(mDownloadList);
			DialogUtils.showConnSuccessDialog(this, "已加入到下载列表中");
			// The screen closes 1000 ms later rather than at once, leaving the confirmation on
			// screen for that time.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					FindEduVideoDownloadActivity.this.finish();
				}
			}, 1000);
		}
	}
	/**
	 * 首次加载获取数据
	 */
	public void getDataFromServer() {
		// Unlike the album screen, a failed request here only closes the dialog and the list's
		// loading state and shows no message.
		if (NetWorkUtils.isNetWorkAvailable(this)) {
			showNetworkLoadingDialog();
			String url = HttpUtil.getRequestUrl(Constant.VIDEO_ALBUMLIST, "id",mAlbumId+"","pageSize", "10","page", "0");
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
			String url = HttpUtil.getRequestUrl(Constant.VIDEO_ALBUMLIST, "id",mAlbumId+"","pageSize", "10","page", currentPg+"");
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
				}
			});
		}else {
			DialogUtils.showConnSuccessDialog(this, "请检查网络");
			lvList.onRefreshComplete(false);
		}
	}
	/**
	 * On load-more, mAlbumList is first reset to a new empty list. Then an unusable response
	 * appends nothing instead of appending the previous page again. On a first load, an unusable
	 * response rebuilds the adapter from the old list.
	 */
	protected void parseData(String result,boolean isMore) {
		mVideoAlbumListData = JSONUtils.fromJson(result, VideoAlbumListData.class);
		if (mVideoAlbumListData != null) {
			//分页请求数据
			if (isMore) {
				mAlbumList = new ArrayList<VideoAlbumListData.VideoMessage>();
			}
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
			if (!isMore) {
				mAdapter = new VideoDownloadAdapter(this, mAlbumList);
				lvList.setAdapter(mAdapter);
			}else {
				mAdapter.addAll(mAlbumList, false);
			}
			// Attached again after every parsed response, each time replacing the previous row
			// listener.
			lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				VideoDownloadAdapter.ViewHolder vh = null;
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Takes the row's ViewHolder from the view tag and toggles its box. It then
					// writes position to checked state into the adapter map, which startDownload
					// reads later.
					vh = (VideoDownloadAdapter.ViewHolder) view.getTag();
					vh.cbCheckBox.toggle();
					//将CheckBox的选中状况记录下来
					mAdapter.getIsSelected().put(position, vh.cbCheckBox.isChecked());
				}
			});
		}
	}
}
