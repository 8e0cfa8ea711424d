/*
 * Shows a search box and a grid of hot search labels fetched from the server, for audio or video
 * depending on the type extra. Pressing search with typed text, or tapping a label, opens
 * SearchDetailActivity with that text and the same type. The change row asks the server for labels
 * again, and the grid replaces its contents with the new batch.
 */
package com.velvavio.babylisten.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.SearchLabelData;
import com.velvavio.babylisten.constant.Constant;
import com.velvavio.babylisten.listener.OnNetDataBackListener;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.HttpUtil;
import com.velvavio.babylisten.utils.JSONUtils;
import com.velvavio.babylisten.utils.NetWorkUtils;
import com.velvavio.babylisten.utils.ToastUtils;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity {

	private ImageButton ibBack;
	private EditText etSearch;
	private ImageButton ibSearch;
	private TextView tvTitle;
	private GridView gvLable;
	private LinearLayout llAnother;

	private ArrayList<SearchLabelData.LabelName> labelList;

	private SearchLabelData mSearchLabelData;
	private MyAdapter mAdapter;
	/**
	 * 1 selects audio and any other value selects video; it goes into both the label request and
	 * the detail screen.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_audio_search);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras must be present; a missing type key reads as 0 and so counts as video.
		type = bundle.getInt("type");

		initView();

		initData();

	}

	public void initView() {
		View headerView = findViewById(R.id.headrView_audio_search);
		ibBack = (ImageButton) headerView.findViewById(R.id.ib_back);
		tvTitle = (TextView) headerView.findViewById(R.id.tv_title);

		etSearch = (EditText) findViewById(R.id.et_search);
		ibSearch = (ImageButton) findViewById(R.id.ib_search);
		gvLable = (GridView) findViewById(R.id.gv_lable);
		llAnother = (LinearLayout) findViewById(R.id.ll_change);
	}

	public void initData() {
		labelList = new ArrayList<SearchLabelData.LabelName>();
		// The adapter keeps this first list object for good; later label batches are copied into
		// it by changeData, not swapped in.
		mAdapter = new MyAdapter(labelList);
		gvLable.setAdapter(mAdapter);
		getDataFromServer();

		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (type == 1) {
			tvTitle.setText("音频搜索");
		} else {
			tvTitle.setText("视频搜索");
		}

		ibSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSearchDetail(etSearch.getText().toString().trim());

			}
		});

		llAnother.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDataFromServer();
			}
		});
	}

	/**
	 * 解析从服务器得到的json数据
	 */
	protected void parseData(String result) {
		mSearchLabelData = JSONUtils.fromJson(result, SearchLabelData.class);

		if (mSearchLabelData != null) {

			// labelList now points at the server's list, while the adapter holds its own list with
			// the same items in the same order, so a grid position indexes both alike.
			labelList = mSearchLabelData.content.list;
			mAdapter.changeData(labelList, true);
			// Installed again on each response; the listener reads the labelList field at click
			// time, so it sees the latest batch.
			gvLable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					startSearchDetail(labelList.get(position).name);
				}
			});
		}

	}

	/**
	 * 跳转到搜索结果详情界面
	 */
	public void startSearchDetail(String name) {
		// Only typed text is trimmed by the caller; label names arrive as the server sent them,
		// and a null or empty name shows the dialog instead of navigating.
		Bundle bundle = new Bundle();
		if (TextUtils.isEmpty(name)) {
			DialogUtils.showConnSuccessDialog(SearchActivity.this, "内容不能为空！");
		} else {
			bundle.putString("text", name);
			bundle.putInt("type", type);
			jumpTo(bundle, SearchDetailActivity.class, false);
		}
	}

	/**
	 * 从服务器得到热门搜索标签
	 */
	public void getDataFromServer() {
		if (!NetWorkUtils.isNetWorkAvailable(SearchActivity.this)) {
			DialogUtils.showConnSuccessDialog(SearchActivity.this, "请检查网络");
			return;
		}
		// The type parameter makes the server return labels for audio or for video.
		String url = HttpUtil.getRequestUrl(Constant.HOT_SEARCH_LABLE, "type",
				type + "");

		showNetworkLoadingDialog();

		HttpUtil.getNetworkRequest(TAG + "==url", url,
				new OnNetDataBackListener() {

					@Override
					public void netRequestSuccess(String result) {
						dialog.dismiss();
						parseData(result);
					}

					@Override
					public void netRequestFailed(int reason, String msg) {
						dialog.dismiss();
						ToastUtils.showToast(SearchActivity.this, msg);

					}
				});

	}

	/**
	 * Grid adapter over a list it holds by reference; changeData is the only way new labels reach
	 * it.
	 */
	class MyAdapter extends BaseAdapter {

		private ArrayList<SearchLabelData.LabelName> labelList;

		public MyAdapter(ArrayList<SearchLabelData.LabelName> labelList) {
			this.labelList = labelList;

		}

		@Override
		public int getCount() {
			return labelList.size();
		}

		@Override
		public Object getItem(int position) {
			return labelList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Rows are reused: a new view stores its ViewHolder as a tag and a recycled view
			// returns it, so findViewById runs once per row view.
			if (convertView == null) {
				convertView = View.inflate(SearchActivity.this,
						R.layout.activity_search_gridview_item, null);

				vh = new ViewHolder();
				vh.tvLabel = (TextView) convertView.findViewById(R.id.tv_lable);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tvLabel.setText(labelList.get(position).name);
			return convertView;
		}

		/**
		 * isClear true replaces all labels with the new batch, false appends it;
		 * notifyDataSetChanged makes the grid redraw.
		 */
		public void changeData(ArrayList<SearchLabelData.LabelName> labels, boolean isClear) {
			if (isClear) {
				labelList.clear();
			}
			labelList.addAll(labels);
			this.notifyDataSetChanged();
		}

		class ViewHolder {
			TextView tvLabel;
		}

	}
}
