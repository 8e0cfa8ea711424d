/*
 * Lists the finished downloads of one media kind, per the code's own note 1=audio, 2=video, read
 * from DownloadDao and converted to MusicDetail entries for an audio or a video adapter. onCreate
 * reads the kind from the arguments, initView binds the views, and initData creates the adapter
 * over musicList. onResume, and setUserVisibleHint once onResume has run, query again and refill
 * that same list. Item clicks, play-all and batch edit all work from musicList.
 */
package com.velvavio.babylisten.ui.download;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.hht3_recommend.AlbumDetailAdapter;
import com.velvavio.babylisten.adapter.hht3_recommend.OriginalVideoListAdapter;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.customview.BatchView;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.db.DownloadDao;
import com.velvavio.babylisten.ui.batch.DelAddBatchActivity;
import com.velvavio.babylisten.ui.classify.ClassifyBaseFragment;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDownloadFragment extends ClassifyBaseFragment {
	/**
	 * Key under which the arguments bundle carries the media kind read in onCreate.
	 */
	public static final String TYPE = "type";
	private DownloadDao mDownloadDao;
	private AlbumDetailAdapter mAudioAdapter;
	private OriginalVideoListAdapter mVideoAdapter;
	@BindView(R.id.batch_view)
	BatchView mBatchView;
	@BindView(R.id.lv_like)
	ListView lv;
	@BindView(R.id.container_empty)
	View llEmpty;//空View
	@BindView(R.id.tv_desc)
	TextView tvDesc;//空View页面的提示语
	private Map<String, Object> map;//查询条件：分类、下载进度
	private List<DownloadBean> mDownloadBeanList;//从数据库读取的下载列表
	private List<MusicDetail> musicList;//下载列表musicList.size=mDownloadBeanList.size
	private int mType;
	/**
	 * Becomes true on the first onResume. Until then setUserVisibleHint skips the query, because
	 * map, mDownloadDao and the adapters may still be unset.
	 */
	private boolean isInitial = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing arguments bundle throws here. A missing key yields 0, in which case no adapter
		// is set and no refresh notifies one.
		mType = getArguments().getInt(TYPE);
	}

	@Override
	public View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mydownload, container, false);
		return view;
	}

	@Override
	public void initView() {
		//初始化View
		ButterKnife.bind(this, mRootView);
		lv.setHeaderDividersEnabled(false);// 顶部分割线失效
		lv.setFooterDividersEnabled(false);// 底部分割线失效
	}

	@Override
	public void initListener() {
		//ListView列表条目点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				if (mType == 1) {
					jumpToPlayActivity(musicList, true, position);
				} else if (mType == 2) {
					jumpToVideoPlayActivity(musicList, position, true, "下载列表");
				}
			}
		});
		//点击播放所有音频
		mBatchView.setPlayListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isInvalidBatch()) {
					return;
				}
				if (mType == 1) {
					jumpToPlayActivity(musicList, true, 0);
				} else if (mType == 2) {
					jumpToVideoPlayActivity(musicList, 0, true, "下载列表");
				}
			}
		});
		//批量编辑
		mBatchView.setBatchListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isInvalidBatch()) return;//列表无效，不进入批量编辑页面
				enterBatchActivity();
			}
		});
	}

	/**
	 * An empty or null list shows a toast worded for the current kind and returns true, so callers
	 * do nothing.
	 */
	public boolean isInvalidBatch() {
		if (musicList == null || musicList.size() == 0) {
			if (mType == 1) {
				DialogHelper.showToast(mActivity, R.string.none_operatate_music);
			} else if (mType == 2) {
				DialogHelper.showToast(mActivity, R.string.none_operatate_video);
			}
			return true;
		}
		return false;
	}

	public void enterBatchActivity() {
		Bundle bundle = new Bundle();
		// The cast holds because initData creates musicList as an ArrayList.
		bundle.putParcelableArrayList("musicList", (ArrayList<? extends Parcelable>) musicList);
		if (mType == 1) {
			bundle.putInt("type", 31);
		} else if (mType == 2) {
			bundle.putInt("type", 32);
		}
		jumpTo(bundle, DelAddBatchActivity.class);
	}

	@Override
	public void initData() {
		//设置空View页面的提示语
		tvDesc.setText(R.string.mydownload_empty_desc);

		mDownloadDao = MyApp.getInstance().getDownloadDao();
		map = new HashMap<String, Object>();
		// The adapter keeps this same list. dbList2Musiclist clears and refills it in place, so
		// notifyDataSetChanged shows the new rows.
		musicList = new ArrayList<MusicDetail>();
		if (mType == 1) {
			mAudioAdapter = new AlbumDetailAdapter(mActivity, (ArrayList<MusicDetail>) musicList);
			mAudioAdapter.setDownloadVisible(false);
			lv.setAdapter(mAudioAdapter);

		} else if (mType == 2) {
			mVideoAdapter = new OriginalVideoListAdapter(mActivity, musicList);
			mVideoAdapter.setDownloadVisible(false);
			lv.setAdapter(mVideoAdapter);
		}
	}

	/**
	 * 数据库查询
	 */
	public void queryDatabase(int type) {
		// Query filter: rows of the given type whose isFinished column is 1.
		map.clear();
		map.put("type", type);
		map.put("isFinished", 1);
		mDownloadBeanList = mDownloadDao.queryDownloads(map);

		LogUtils.logDebug(TAG + "type:" + type + ",percent:" + 100
				+ ",mdownloadbeanlist:" + mDownloadBeanList.size());
	}

	/**
	 * 将数据库中的下载list转换成musiclist，供适配器使用
	 */
	public void dbList2Musiclist() {
		musicList.clear();
		for (int i = 0; i < mDownloadBeanList.size(); i++) {
			MusicDetail entry = new MusicDetail();
			entry.coverpath = mDownloadBeanList.get(i).coverPath;
			entry.path = mDownloadBeanList.get(i).path;
			entry.localPath = mDownloadBeanList.get(i).path;
			entry.name = mDownloadBeanList.get(i).name;
			entry.size = mDownloadBeanList.get(i).totalSize;
			// Each guid must parse as an int, or this throws NumberFormatException.
			entry.id = Integer.parseInt(mDownloadBeanList.get(i).guid);//转换类型
			entry.classname = mDownloadBeanList.get(i).className;
			entry.timelength = mDownloadBeanList.get(i).timeLength;
			entry.type = mType;//1=audio 2=video
			musicList.add(entry);
		}

		if (mType == 1) {
			mAudioAdapter.notifyDataSetChanged();
		} else if (mType == 2) {
			mVideoAdapter.notifyDataSetChanged();
		}
		// The empty view is attached only after the list has been filled at least once.
		lv.setEmptyView(llEmpty);
	}

	public List<MusicDetail> getMusicList() {
		return musicList;
	}

	@Override
	public void onResume() {
		super.onResume();
		isInitial = true;
		queryDatabase(mType);
		dbList2Musiclist();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Re-queries when the page becomes visible, but only after the first onResume has set
		// isInitial.
		if (isVisibleToUser && isInitial) {
			queryDatabase(mType);
			dbList2Musiclist();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
}
