/*
 * Shows the signed-in user's liked items in a swipe-to-delete list that loads ten items per page
 * from the LIKE_LIST endpoint and deletes entries with a POST to LIKE_DEL. onCreate binds the
 * views and listeners, and every onResume reloads page 0. parseData either builds a new adapter
 * for the first page or appends later pages to the existing one. It then rebuilds musicList from
 * the adapter's whole data source, so a row's position is also its index in the play list. Delete
 * replies come back on the handler as REMOVE_LIKE messages, and parseDelLikeData removes the
 * matching row by tid.
 */
package com.velvavio.babylisten.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.LikeFragmentAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.LikeListBean;
import com.velvavio.babylisten.bean.LogoutBean;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.constant.Constant;
import com.velvavio.babylisten.listener.OnNetDataBackListener;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.HttpUtil;
import com.velvavio.babylisten.utils.JSONUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.NetWorkUtils;
import com.velvavio.babylisten.view.QQListView;
import com.velvavio.babylisten.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LikeActivity extends BaseActivity {

	private View headerView;
	private TextView tvTitle;
	private ImageButton ibBack;
	private QQListView lv;
	/**
	 * Static, so every instance shares it. A delete click is sent only while it is -1, and a
	 * successful delete sets it back to -1.
	 */
	private static int removeIndex = -1;
	private String uid;
	private ArrayList<MusicDetail> musicList;
	/**
	 * Message code that HttpUtil.postRequest uses to deliver the delete reply to the handler.
	 */
	private static final int REMOVE_LIKE = 1;

	private LikeFragmentAdapter mAdapter;
	/**
	 * Static page number taken from the last server reply; onLoadMore asks for mPage+1.
	 */
	private static int mPage = 0;
	private LikeListBean mLikeListBean;
	private ArrayList<LikeListBean.AudioDetail> mAudioList;
	private String token;
	/**
	 * Page size reported by the server. A page holding exactly this many items means another page
	 * may follow.
	 */
	private int mPageSize;


	/**
	 * Receives postRequest replies. mes.obj is a postResult that carries both the response text
	 * and the parameters that were posted.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message mes) {
			HttpUtil.postResult result = (HttpUtil.postResult) mes.obj;
			switch (mes.what) {
			case REMOVE_LIKE:
				LogUtils.d(TAG, "删除喜爱返回数据" + result.mResult);
				// the first posted parameter is the tid of the removed item
				parseDelLikeData(result.mResult, result.mParams.get(0).getValue());
				break;
			}
		}
	};

	/**
	 * Success here means ret is exactly 1, and the row is then found by its tid rather than by
	 * position. Any other ret shows the server's msg. An unparseable reply does nothing beyond
	 * closing the dialog.
	 */
	protected void parseDelLikeData(String result, String tid) {
		// The deleting dialog closes whatever the reply.
		DialogUtils.processComplete();
		LogoutBean bean = JSONUtils.fromJson(result, LogoutBean.class);
		if (bean != null) {
			if (bean.ret == 1) {
				if (mAdapter != null) {
					mAdapter.remove(mAdapter.getItemDataByTid(tid));
					removeIndex = -1;
				}
			} else {
				DialogUtils.showConnSuccessDialog(this, bean.msg);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_like);
		initView();
		initData();
	}

	public void initView() {
		headerView =  findViewById(R.id.headerView);
		tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
		ibBack = (ImageButton) headerView.findViewById(R.id.ib_back);
		lv = (QQListView) findViewById(R.id.lv);

	}

	/**
	 * Must run after initView, because it uses tvTitle, ibBack and lv.
	 */
	public void initData() {
		token = MyApp.getUserInfo().getToken();
		uid = MyApp.getUserInfo().getUID();
		musicList = new ArrayList<MusicDetail>();

		tvTitle.setText(R.string.like);//设置标题
		//设置返回按钮的点击事件
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Closes the list's popup so it does not stay attached after the activity
				// finishes.
				lv.dismissPopWindow();
			}
		});

		lv.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getDataFromServer();
			}

			@Override
			public void onLoadMore() {
				// Asks for the next page only if the last page came back full. For example, 10
				// items with pageSize 10 loads the next page, while 7 items shows the last-page
				// dialog and ends the footer with false.
				if (mAudioList != null && mAudioList.size() == mPageSize) {
					getMoreDataFromServer(mPage+1);
				}else {
					DialogUtils.showConnSuccessDialog(LikeActivity.this, "最后一页了");
					lv.onRefreshComplete(false);

				}
			}
		});



	}
	@Override
	protected void onResume() {
		super.onResume();
		getDataFromServer();
	}

	/**
	 * With isMore true, the reply is appended to mAdapter, so a first page must already be loaded;
	 * the mAudioList check in onLoadMore ensures this. The click and delete listeners are attached
	 * again on every parse.
	 */
	protected void parseData(String result, boolean isMore) {

		mLikeListBean = JSONUtils.fromJson(result, LikeListBean.class);
		if (mLikeListBean != null) {
			if (JSONUtils.isSuccess(mLikeListBean.ret)) {
				if (mLikeListBean.content != null) {
					mPage = mLikeListBean.content.page;
					mPageSize = mLikeListBean.content.pageSize;
					mAudioList = mLikeListBean.content.audioList;
					if (!isMore) {//第一页刷新数据
						mAdapter = new LikeFragmentAdapter(this, mAudioList);
						lv.setAdapter(mAdapter);
					}else { //其他页追加数据
						mAdapter.addAll(mAudioList, false);
					}
					// After a second page loads, list row 12 maps to musicList index 12, because
					// musicList mirrors the whole data source.
					getMusicList(mAdapter.getDatasource());//不管是哪一页数据都需要传递进去重新刷新列表
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							int type = mAdapter.getDatasource().get(position).type;
							// Only rows of type 1 start audio playback; other types are ignored.
							if (type == 1) {
								enterPlayActivity(musicList, position,true,false);//播放音频
							}
						}
					});
					//设置删除按钮监听
					lv.setDelButtonClickListener(new QQListView.DelButtonClickListener() {

						@Override
						public void clickHappend(int position) {
							if (removeIndex == -1) {
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("tid",
										mAdapter.getDatasource().get(position).tid + ""));
								params.add(new BasicNameValuePair("type",
										mAdapter.getDatasource().get(position).type
												+ ""));
								params.add(new BasicNameValuePair("token", token));
								// The reply arrives on the handler tagged REMOVE_LIKE, where the
								// deleting dialog is closed.
								HttpUtil.postRequest(Constant.LIKE_DEL, params, REMOVE_LIKE,
										handler);
								DialogUtils.processsing(LikeActivity.this, "正在删除...");
							}

						}
					});
				}

			} else if (JSONUtils.isPast((mLikeListBean.ret))) {
				DialogUtils.showConnSuccessDialog(this, R.string.login_expiry);
			} else {
				DialogUtils.showConnSuccessDialog(this, mLikeListBean.msg);
			}
		}
	}

	/**
	 * Clears musicList first, so repeated parses do not duplicate entries. Each tid is turned into
	 * a string id.
	 */
	private void getMusicList(List<LikeListBean.AudioDetail> mAudioList) {
		this.musicList.clear();
		for (int i = 0; i < mAudioList.size(); i++) {
			MusicDetail detail = new MusicDetail();
			detail.id = mAudioList.get(i).tid+"";
			detail.title = mAudioList.get(i).name;
			detail.picPath = mAudioList.get(i).picurl;
			detail.urlPath = mAudioList.get(i).path;
			detail.classname = mAudioList.get(i).albumname;
			musicList.add(detail);
		}
	}

	public void getDataFromServer() {
		if (NetWorkUtils.isNetWorkAvailable(this)) {
			// Always asks for page "0" with pageSize "10". The loading dialog is dismissed on both
			// success and failure.
			String url = HttpUtil.getRequestUrl(Constant.LIKE_LIST, "uid", uid, "pageSize","10","page","0","token",token);
			showNetworkLoadingDialog();
			HttpUtil.getNetworkRequest(TAG + "==url", url, new OnNetDataBackListener() {

				@Override
				public void netRequestSuccess(String result) {
					parseData(result, false);
					dialog.dismiss();
					lv.onRefreshComplete(true);
				}

				@Override
				public void netRequestFailed(int reason, String msg) {
					dialog.dismiss();
					lv.onRefreshComplete(false);
				}
			});
		}else {
			DialogUtils.showConnSuccessDialog(this, "请检查网络");
		}

	}

	/**
	 * Unlike the first-page load, this shows no loading dialog; only the list footer reports the
	 * result.
	 */
	public void getMoreDataFromServer(int page) {
		if (NetWorkUtils.isNetWorkAvailable(this)) {
			String url = HttpUtil.getRequestUrl(Constant.LIKE_LIST, "uid", uid, "pageSize","10","page",page+"","token",token);
			HttpUtil.getNetworkRequest(TAG + "==url", url, new OnNetDataBackListener() {

				@Override
				public void netRequestSuccess(String result) {
					parseData(result, true);
					lv.onRefreshComplete(true);
				}

				@Override
				public void netRequestFailed(int reason, String msg) {
					lv.onRefreshComplete(false);
				}
			});
		}else {
			DialogUtils.showConnSuccessDialog(this, "请检查网络");
		}

	}
}
