/*
 * Shows the user's play history in two collapsible sections, audio and video, each a
 * RefreshListView. Both lists are filled by one request for page 0 of size 10 from
 * PLAYHISTORY_LIST. parseData builds fresh adapters for both lists and mirrors them into musicList
 * and videoList. Item clicks use those mirrors to start audio playback or to open
 * VideoPlayActivity with a VideoMessage. The clean button posts uid and token to
 * PLAYHISTORY_CLEAN, and the handler passes the reply to parseCleanAllData, which empties both
 * adapters on success. Pulling to refresh on either list reloads both, and load-more ends at once.
 */
package com.velvavio.babylisten.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.VideoPlayActivity;
import com.velvavio.babylisten.adapter.PlayHistoryAudioAdapter;
import com.velvavio.babylisten.adapter.PlayHistoryVideoAdapter;
import com.velvavio.babylisten.bean.LikeListBean;
import com.velvavio.babylisten.bean.LogoutBean;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.bean.VideoAlbumListData;
import com.velvavio.babylisten.constant.Constant;
import com.velvavio.babylisten.listener.OnNetDataBackListener;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.HttpUtil;
import com.velvavio.babylisten.utils.JSONUtils;
import com.velvavio.babylisten.utils.NetWorkUtils;
import com.velvavio.babylisten.utils.SharedPreUserInfoUtils;
import com.velvavio.babylisten.view.RefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PlayHistoryActivity extends BaseActivity {

	private View headerView;
	private RefreshListView lvAudio;
	private RefreshListView lvVideo;
	private ArrayList<MusicDetail> musicList;
	private String uid;

	private PlayHistoryAudioAdapter mAudioAdapter;
	private PlayHistoryVideoAdapter mVideoAdapter;
	private ArrayList<LikeListBean.AudioDetail> mAudioList;
	private ArrayList<LikeListBean.VideoDetail> mVideoList;

	private LinearLayout llContainerAudio;
	private LinearLayout llContainerVideo;

	private LinearLayout llAudio;

	private LinearLayout llVideo;

	private ImageView ivArrowAudio;

	private ImageView ivArrowVideo;
	private TextView tvClean;

	private LikeListBean mHistoryBean;
	private int mPageSize;
	private int mPage;
	private SharedPreUserInfoUtils sp;
	private String token;
	private ArrayList<VideoAlbumListData.VideoMessage> videoList;
	private LogoutBean mLogoutBean;

	private static final int CLEAN_AUDIO = 1;
	private static final int CLEAN_VIDEO = 2;
	/**
	 * Message code for the clean-all reply; it is the only code the handler's switch handles.
	 */
	private static final int CLEAN_ALL = 3;
	private static int removeAudioIndex = -1;
	private static int removeVideoIndex = -1;
	/**
	 * mes.obj is the postResult from HttpUtil.postRequest; only its response text is used here.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message mes) {
			HttpUtil.postResult result = (HttpUtil.postResult) mes.obj;
			switch (mes.what) {
			case CLEAN_ALL:
				parseCleanAllData(result.mResult);
				break;
			}
		}
	};


	/**
	 * Success is decided by JSONUtils.isSuccess. The adapters' backing lists ts are cleared in
	 * place and the views notified. A failed or unparseable reply shows nothing.
	 */
	protected void parseCleanAllData(String result) {
		mLogoutBean = JSONUtils.fromJson(result, LogoutBean.class);
		if (mLogoutBean != null&&JSONUtils.isSuccess(mLogoutBean.ret)) {
			if (mAudioAdapter != null) {
				mAudioAdapter.ts.clear();
				mAudioAdapter.notifyDataSetChanged();
			}

			if (mVideoAdapter != null) {
				mVideoAdapter.ts.clear();
				mVideoAdapter.notifyDataSetChanged();
			}
			DialogUtils.showConnSuccessDialog(this, "清除成功");
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_story_rememberplayer);
		initView();
		initData();
	}

	public void initView() {
		headerView = findViewById(R.id.headerView);
		tvClean = (TextView) headerView.findViewById(R.id.tv_clean);
		// The clean button is hidden by default in the shared header and is shown on this screen.
		tvClean.setVisibility(View.VISIBLE);
		lvAudio = (RefreshListView) findViewById(R.id.lv_audio);
		lvVideo = (RefreshListView) findViewById(R.id.lv_video);
		llAudio = (LinearLayout) findViewById(R.id.ll_audio);
		llVideo = (LinearLayout) findViewById(R.id.ll_video);
		ivArrowAudio = (ImageView) findViewById(R.id.iv_audio);
		ivArrowVideo = (ImageView) findViewById(R.id.iv_video);
		llContainerAudio = (LinearLayout) findViewById(R.id.ll_container_audio);
		llContainerVideo = (LinearLayout) findViewById(R.id.ll_container_video);

	}

	public void initData() {

		// uid and token are read from the "com.velvavio.userinfo" preferences file.
		sp = new SharedPreUserInfoUtils(this, "com.velvavio.userinfo");
		uid = sp.getUid();
		token = sp.getToken();

		musicList = new ArrayList<MusicDetail>();
		videoList = new ArrayList<VideoAlbumListData.VideoMessage>();
		setHeaderTitle(headerView, "播放历史");
		setHeaderImageView(headerView, R.drawable.nav_back_subject, Constant.Position.LEFT,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// Sends the clean request at once, with no confirmation and no loading dialog.
		tvClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("uid", uid));
				params.add(new BasicNameValuePair("token", token));
				HttpUtil.postRequest(Constant.PLAYHISTORY_CLEAN, params,
						CLEAN_ALL, handler);
			}
		});
		// Both sections start collapsed, and tapping a section header toggles its container and
		// arrow icon.
		llContainerAudio.setVisibility(View.GONE);
		llContainerVideo.setVisibility(View.GONE);
		llAudio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the section is visible, it is collapsed and the arrow is set to its normal
				// icon; otherwise it is expanded and the hover icon is shown.
				if (llContainerAudio.getVisibility() == View.VISIBLE) {
					llContainerAudio.setVisibility(View.GONE);
					ivArrowAudio
							.setImageResource(R.drawable.icon_bfls_arrow_nor_history);
				} else {
					llContainerAudio.setVisibility(View.VISIBLE);
					ivArrowAudio
							.setImageResource(R.drawable.icon_bfls_arrow_hov_history);
				}
			}
		});

		llVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (llContainerVideo.getVisibility() == View.VISIBLE) {
					llContainerVideo.setVisibility(View.GONE);
					ivArrowVideo
							.setImageResource(R.drawable.icon_bfls_arrow_nor_history);
				} else {
					llContainerVideo.setVisibility(View.VISIBLE);
					ivArrowVideo
							.setImageResource(R.drawable.icon_bfls_arrow_hov_history);
				}
			}
		});
		
		// History is fetched once here, at creation, and again only when the user pulls to
		// refresh.
		getDataFromServer();

		lvAudio.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getDataFromServer();
			}

			@Override
			public void onLoadMore() {
				// History is loaded as a single page, so load-more completes immediately with
				// false.
				lvAudio.onRefreshComplete(false);
			}
		});

		lvVideo.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getDataFromServer();
			}

			@Override
			public void onLoadMore() {
				lvVideo.onRefreshComplete(false);
			}
		});

		lvAudio.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes musicList, which is rebuilt from mAudioList on every parse.
				enterPlayActivity(musicList, position,true,false);
			}
		});

		lvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// Passes the mirrored VideoMessage under the key "VideoMessage"; the cast relies
				// on it being Serializable.
				bundle.putSerializable("VideoMessage", (Serializable) videoList.get(position));
				jumpTo(bundle, VideoPlayActivity.class, false);
			}
		});
	}

	/**
	 * The URL sends page "0" and pageSize "10". The loading dialog closes on both outcomes.
	 */
	private void getDataFromServer() {
		 if (NetWorkUtils.isNetWorkAvailable(this)) {
		String url = HttpUtil.getRequestUrl(Constant.PLAYHISTORY_LIST, "uid",
				uid, "page", "0", "pageSize", "10", "token", token);
			showNetworkLoadingDialog();
			HttpUtil.getNetworkRequest(TAG + "==url", url,
					new OnNetDataBackListener() {

						@Override
						public void netRequestSuccess(String result) {
							parseData(result);
							// Both lists end their refresh, because one reply feeds both of them.
							lvAudio.onRefreshComplete(true);
							lvVideo.onRefreshComplete(true);
							dismissDialog();
						}

						@Override
						public void netRequestFailed(int reason, String msg) {
							lvAudio.onRefreshComplete(false);
							lvVideo.onRefreshComplete(false);
							dismissDialog();
						}
					});
		 }else{
			 DialogUtils.showConnSuccessDialog(this, "请检查网络");
		 }

	}

	protected void parseData(String result) {

		// History replies are parsed with the same LikeListBean shape that the likes list uses.
		mHistoryBean = JSONUtils.fromJson(result, LikeListBean.class);
		if (mHistoryBean != null) {
			if (JSONUtils.isSuccess(mHistoryBean.ret)) {
				if (mHistoryBean.content != null) {
					mAudioList = mHistoryBean.content.audioList;
					mVideoList = mHistoryBean.content.videoList;

					mPage = mHistoryBean.content.page;
					mPageSize = mHistoryBean.content.pageSize;
					// New adapters are made on every parse, so a refresh replaces the rows instead
					// of appending to them.
					mAudioAdapter = new PlayHistoryAudioAdapter(this,
							mAudioList);
					mVideoAdapter = new PlayHistoryVideoAdapter(this,
							mVideoList);
					lvAudio.setAdapter(mAudioAdapter);
					lvVideo.setAdapter(mVideoAdapter);
					getMusicList(mAudioList);
					getVideoList(mVideoList);
				}

			} else if (JSONUtils.isPast((mHistoryBean.ret))) {
				DialogUtils.showConnSuccessDialog(this, R.string.login_expiry);
			} else {
				DialogUtils.showConnSuccessDialog(this, mHistoryBean.msg);
			}
		}
	}

	/**
	 * VideoMessage is an inner class, so each one needs a new outer VideoAlbumListData instance.
	 * Each entry's path is copied into videopath.
	 */
	private void getVideoList(ArrayList<LikeListBean.VideoDetail> mVideoList) {
		videoList.clear();
		for (int i = 0; i < mVideoList.size(); i++) {
			VideoAlbumListData.VideoMessage videoMessage = (new VideoAlbumListData()).new VideoMessage();
			videoMessage.id = mVideoList.get(i).id;
			videoMessage.name = mVideoList.get(i).name;
			videoMessage.picurl = mVideoList.get(i).picurl;
			videoMessage.videopath = mVideoList.get(i).path;
			videoMessage.albumname = mVideoList.get(i).albumname;
			videoList.add(videoMessage);
		}
	}

	/**
	 * Keyed by id rather than tid. The list is cleared first, so musicList always matches the
	 * latest audio list.
	 */
	private void getMusicList(ArrayList<LikeListBean.AudioDetail> mAudioList) {
		this.musicList.clear();
		for (int i = 0; i < mAudioList.size(); i++) {
			MusicDetail detail = new MusicDetail();
			detail.id = mAudioList.get(i).id + "";
			detail.title = mAudioList.get(i).name;
			detail.picPath = mAudioList.get(i).picurl;
			detail.urlPath = mAudioList.get(i).path;
			detail.classname = mAudioList.get(i).albumname;
			musicList.add(detail);
		}
	}

}
