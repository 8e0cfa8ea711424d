/*
 * Shows download tasks as rows with a checkbox, for choosing tasks to delete. The rows are read
 * live from DownloadHelper by position. The checked flags live in a separate map keyed by row
 * position, which is filled with false at construction and rewritten by checkedAll and
 * uncheckedAll. Callers can read or swap that map through getIsSelected and setIsSelected. Each
 * row's button pauses or resumes its task through the helper, and then the list redraws.
 */
package com.velvavio.babylisten.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.db.Conf;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.db.DownloadHelper;
import com.velvavio.babylisten.utils.LogUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;

public class StoryDownloadListDeleteAdapter extends BaseAdapter{

	private static final String TAG = "StoryDownloadListDeleteAdapter";
	Context context;
	LayoutInflater inflater;
	private DownloadHelper downloadHelper;
	private BitmapUtils utils;

	// 用来控制CheckBox的选中状况
	private HashMap<Integer, Boolean> isSelected;

	public StoryDownloadListDeleteAdapter(Context context,
			DownloadHelper downloadHelper) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.downloadHelper = downloadHelper;
		utils = new BitmapUtils(context);
		utils.configDefaultLoadingImage(R.drawable.ic_launcher45x45);
		isSelected = new HashMap<Integer, Boolean>();
		initData();// 初始化数据
	}

	// 初始化isSelected的数据
	private void initData() {
		// Only positions that exist at construction get a false entry, so tasks added later have
		// no entry until checkedAll or uncheckedAll runs.
		for (int i = 0; i < downloadHelper.getTaskTotal(); i++) {
			getIsSelected().put(i, false);
		}
	}

	@Override
	public int getCount() {
		// The count is asked of the helper on every call, while the selection map is keyed by
		// position rather than by task guid, so a flag stays with an index and does not follow a
		// task.
		return downloadHelper.getTaskTotal();
	}

	@Override
	public Object getItem(int position) {
		return downloadHelper.getTaskByPosition(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DownloadBean bean = downloadHelper.getTaskByPosition(position);

		ViewHolder vh;
		// The row is inflated once and its child views are cached in a ViewHolder stored as the
		// tag, so a recycled row skips every findViewById call.
		if (null == convertView) {
			convertView = inflater.inflate(
					R.layout.activity_story_downloadlist_delete_item,
					null);
			vh = new ViewHolder();

			vh.ivAvatar = (ImageView)convertView.findViewById(R.id.iv_avatar);
            vh.tvTitle = (TextView)convertView.findViewById(R.id.tv_name);
            vh.tvFileSize = (TextView)convertView.findViewById(R.id.tv_file_size);
            vh.pb = (ProgressBar)convertView.findViewById(R.id.pb);
            vh.ibDownload = (ImageButton)convertView.findViewById(R.id.ib_download);
			vh.cbCheckBox = (CheckBox) convertView
					.findViewById(R.id.cb_checkbox);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.tvTitle.setText(bean.title);
		utils.display(vh.ivAvatar, bean.picUrl);
		vh.pb.setProgress(bean.percent);

		// The task state picks both the status text and the button icon.
		switch(bean.state){
		case Conf.STATE_TASK_WAIT:
            vh.tvFileSize.setText("正在等待...");
            vh.ibDownload.setImageResource(R.drawable.icon_xzlb_stop);
            break;
        case Conf.STATE_TASK_PAUSE:
        case Conf.STATE_TASK_PROCESSING:
        	// Bytes are converted to megabytes by dividing twice by 1024; for example,
        	// completeSize 1572864 and FileSize 3145728 give "1.50M/3.00M".
        	float currentlength = bean.completeSize / 1024f / 1024f;
			float durationlength = bean.FileSize / 1024f / 1024f;
			vh.tvFileSize.setText(String.format("%.2f", currentlength) + "M/"
					+ String.format("%.2f", durationlength) + "M");
        	// Whether the helper reports the task as running overrides the stored state: a paused
        	// or processing task that is not running shows the download icon, and its size text is
        	// replaced by "暂停".
        	if (downloadHelper.IsTaskRunning(bean.guid)) {
				vh.ibDownload.setImageResource(R.drawable.icon_xzlb_stop);
			} else {
				vh.ibDownload.setImageResource(R.drawable.icon_xzlb_download);
				vh.tvFileSize.setText("暂停");
			}
            break;
        case Conf.STATE_TASK_COMPLETE:
			vh.tvFileSize.setText("下载完成");
			vh.ibDownload.setImageResource(R.drawable.icon_xzlb_download);
			break;
        case Conf.STATE_TASK_ERROR:
        	vh.tvFileSize.setText("下载出错..");
			vh.ibDownload.setImageResource(R.drawable.icon_xzlb_download);
            break;
		// An unknown state is only logged, so the label and icon keep whatever this reused row
		// last showed.
		default:
			LogUtils.logDebug(TAG, "Invalid Task State:" + bean.state);
			break;
        }
		
		// The listener is set again on every bind so that it captures this row's current position.
		vh.ibDownload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The task is fetched again at click time because its state may have changed since
				// the row was bound. A running task is paused, a paused task is resumed, and any
				// other state does nothing. The redraw then updates the icon and text.
				DownloadBean bean = downloadHelper.getTaskByPosition(position);
				if (downloadHelper.IsTaskRunning(bean.guid)) {
					downloadHelper.Pause(bean.guid);
					notifyDataSetChanged();
				} else if (bean.state == Conf.STATE_TASK_PAUSE) {
					downloadHelper.Resume(bean.guid);
					notifyDataSetChanged();
				}
			}
		});

		// A position with no entry in the map is shown unchecked.
		Boolean checked = getIsSelected().get(position);
		vh.cbCheckBox.setChecked(checked != null && checked);
		convertView.setId(position);// 以位置作为视图的ID

		return convertView;
	}

	/**
	 * Only cbCheckBox is public, so code outside the adapter can reach the row's checkbox through
	 * the view's tag.
	 */
	public class ViewHolder {
		ImageView ivAvatar;
		TextView tvTitle;
		TextView tvFileSize;
		ProgressBar pb;
		ImageButton ibDownload;
		public CheckBox cbCheckBox;
	}

	/**
	 * This returns the live map, not a copy, so a caller's writes appear on the next redraw.
	 */
	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * Positions missing from a replacement map are shown unchecked.
	 */
	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		this.isSelected = isSelected;
	}
	
	/**
	 * Sets every current position to true and then redraws; uncheckedAll does the same with false.
	 */
	public void checkedAll() {
		for (int i = 0; i < downloadHelper.getTaskTotal(); i++) {
			isSelected.put(i, true);
		}
		notifyDataSetChanged();
	}

	public void uncheckedAll() {
		for (int i = 0; i < downloadHelper.getTaskTotal(); i++) {
			isSelected.put(i, false);
		}
		notifyDataSetChanged();
	}
}
