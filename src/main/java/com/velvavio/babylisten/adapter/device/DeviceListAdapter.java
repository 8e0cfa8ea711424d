/*
 * Lists devices with an icon, the device name and a checkbox, and marks at most one row as
 * selected by its position. The selection is held in selectedPosition rather than in the views, so
 * every bind re-checks or unchecks a recycled row.
 */
package com.velvavio.babylisten.adapter.device;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.bean.blz.DeviceInfo;

import java.util.List;

public class DeviceListAdapter extends BaseListAdapter<DeviceInfo> {
	/**
	 * -1 means no row is selected, since it never equals a valid position.
	 */
	private int selectedPosition = -1;

	public DeviceListAdapter(Context context, List<DeviceInfo> dataList) {
		super(context, dataList);
	}

	@Override
	public View buildItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.dialog_bldevice_list_item, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			mViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mViewHolder.name.setText(dataList.get(position).device.getName());
		mViewHolder.avatar.setImageResource(dataList.get(position).pic);
		if (selectedPosition == position) {
			mViewHolder.checkBox.setChecked(true);
		} else {
			mViewHolder.checkBox.setChecked(false);
		}

		return convertView;
	}

	/**
	 * Appends the device to the end and refreshes at once, so it appears without further calls.
	 */
	public void addDevice(DeviceInfo device) {
		dataList.add(device);
		notifyDataSetChanged();
	}

	/**
	 * Only stores the index; callers must call notifyDataSetChanged for the checkboxes to update.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public class ViewHolder {

		public ImageView avatar;
		public TextView name;
		public CheckBox checkBox;

	}

}
