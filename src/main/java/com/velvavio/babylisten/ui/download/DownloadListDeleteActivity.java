/*
 * Lets the user pick queued download tasks and remove them together. The DownloadHelper comes in
 * through the static setDownloadHelper, which DownloadListActivity calls before this screen can be
 * opened. It is passed to a StoryDownloadListDeleteAdapter that keeps a map from row position to
 * checked flag. Row taps, the select-all box and the cancel text change that map; the remove
 * button reads it, collects the checked tasks and hands them to the helper in one call.
 */
package com.velvavio.babylisten.ui.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.StoryDownloadListDeleteAdapter;
import com.velvavio.babylisten.db.Conf;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.db.DownloadHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 下载列表 -- 删除页面
 */
public class DownloadListDeleteActivity extends BaseActivity {
	
	/**
	 * Static so it can be set before the activity exists; it must be set before onCreate, since
	 * initData hands it to the adapter and the click handlers read it.
	 */
	private static DownloadHelper downloadHelper;
	
	private View headerView;
	private CheckBox allCheckBox;
	private TextView tvTitle;
	private TextView tvCancel;
	
	private StoryDownloadListDeleteAdapter mAdapter;
	
	private ImageButton ibBack;
	private Button btnRemove;
	private HashMap<Integer, Boolean> isSelected;
	
	private ArrayList<DownloadBean> downloadList;

    private ListView lvList;
	
public static void setDownloadHelper(DownloadHelper dh) {
		
		downloadHelper = dh;
		
	}
	/**
	 * Progress messages refresh only the visible rows' bars and size text; pause, error, complete
	 * and state 9 rebind the whole list.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Conf.STATE_TASK_PROCESSING:
				int firstV = lvList.getFirstVisiblePosition();
				int lastV = lvList.getLastVisiblePosition();
				for (int i = firstV; i <= lastV; i++) {
					// Rows are found by a view id equal to their list position, so only rows whose
					// id was set that way are updated; a null cell is skipped.
					View cell = lvList.findViewById(i);
					if (cell != null) {
						DownloadBean bean = downloadHelper.getTaskByPosition(i);
						if (bean != null) {
							ProgressBar pb = (ProgressBar)cell.findViewById(R.id.pb);
							pb.setProgress(bean.percent);
							TextView tvFileSize = (TextView)cell.findViewById(R.id.tv_file_size);
							float currentlength = (float) ((bean.completeSize/1024.0f)/1024.0f);
							float durationlength = (float) ((bean.FileSize/1024.0f)/1024.0f);
							tvFileSize.setText(String.format("%.2f", currentlength) + "M/" 
							+ String.format("%.2f", durationlength) + "M");
						}
					}
				}
				break;
			case Conf.STATE_TASK_PAUSE:
			case Conf.STATE_TASK_ERROR:
			case Conf.STATE_TASK_COMPLETE:
			case 9:
				mAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_downloadlist_delete);
		initView();
		initData();
	}
	
	private void initView() {
		headerView = findViewById(R.id.headerView);
		ibBack = (ImageButton)headerView.findViewById(R.id.ib_back);
		tvTitle = (TextView)headerView.findViewById(R.id.tv_title);
		tvCancel = (TextView)headerView.findViewById(R.id.tv_clean);
		allCheckBox = (CheckBox)findViewById(R.id.cb_check_all);
		lvList = (ListView)findViewById(R.id.lv_download);
		btnRemove = (Button)findViewById(R.id.btn_remove);
		
	}

	private void initData() {
		tvTitle.setText("下载列表");
		tvCancel.setVisibility(View.VISIBLE);
		tvCancel.setText("取消");
		
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unchecking the select-all box fires its listener if it was checked, which clears
				// the selection once more.
				mAdapter.uncheckedAll();
				allCheckBox.setChecked(false);
			}
		});
		
		ibBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//发送删除信息的数据
		mAdapter = new StoryDownloadListDeleteAdapter(this, downloadHelper);
		lvList.setAdapter(mAdapter);
		
		isSelected = mAdapter.getIsSelected();
		
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// vh is kept in the listener but set anew on each click from the tapped row's tag.
			StoryDownloadListDeleteAdapter.ViewHolder vh = null;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//viewholder 从中取出holder的checkbox
				vh = (StoryDownloadListDeleteAdapter.ViewHolder)view.getTag();
				vh.cbCheckBox.toggle();
				// Stores the new state under the list position, the key the remove button reads.
				mAdapter.getIsSelected().put(position, vh.cbCheckBox.isChecked());
			}
		});
		
		
		//全选全不选按钮
		allCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mAdapter.checkedAll(); //全选之后重新加载adapter里面的数据
				} else {
					mAdapter.uncheckedAll();
				}
			}
		});
		
		//准备删除
		btnRemove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int totalTask = downloadHelper.getTaskTotal();
				List<DownloadBean> removeCollection
				= new ArrayList<DownloadBean>(); //准备中间集合去存放取出来的数据
				for (int i = 0; i < totalTask; i++) {
					// Positions never toggled have no entry and count as unchecked.
					Boolean ischecked = isSelected.get(i);
					if (ischecked != null && ischecked) {
						//每个条目对应的id
						DownloadBean bean = downloadHelper.getTaskByPosition(i);
						if (bean != null) {
							removeCollection.add(bean);
						}
					}
				}
				// Tasks are gathered first and removed in one call, so no position shifts while
				// the loop is still reading by index.
				downloadHelper.removeManayTask(removeCollection);
				mAdapter.notifyDataSetChanged();
				// Selections are keyed by position, and after removal those positions point at
				// other tasks, so all of them are cleared.
				mAdapter.uncheckedAll();
			}
		});
	}
	
}
