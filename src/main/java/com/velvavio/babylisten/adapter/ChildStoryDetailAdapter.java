/*
 * Shows find-detail items as find_detail_list_item rows, each with a cover image loaded by xUtils
 * BitmapUtils and a name. getItemView builds a ViewHolder for a new row or takes it from a
 * recycled row's tag, then binds the item at the given position.
 */
package com.velvavio.babylisten.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.FindDetailData;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class ChildStoryDetailAdapter extends MyBaseAdapter<FindDetailData.FindDetailItem> {

	BitmapUtils utils;
	public ChildStoryDetailAdapter(Context context,
			ArrayList<FindDetailData.FindDetailItem> mDetailList) {
		super(context, mDetailList);
		// One BitmapUtils per adapter, showing ic_launcher69x69 while each cover loads.
		this.utils = new BitmapUtils(context);
		utils.configDefaultLoadingImage(R.drawable.ic_launcher69x69);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.find_detail_list_item, null);
			vh.ivAvatar = (ImageView) convertView
					.findViewById(R.id.iv_childtory_detail_avatar);
			vh.tvName = (TextView) convertView
					.findViewById(R.id.tv_childtory_detail_name);
			vh.ibPlay = (ImageButton) convertView
					.findViewById(R.id.ib_childtory_detail_play);
			convertView.setTag(vh);

		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Loads coverpath into this row's avatar asynchronously, showing the default image until
		// it arrives.
		utils.display(vh.ivAvatar, ts.get(position).coverpath);
		// The name is rewritten on every bind, so a recycled row never keeps an earlier item's
		// text.
		vh.tvName.setText(ts.get(position).name);

		return convertView;
	}

	class ViewHolder {
		ImageView ivAvatar;
		TextView tvName;
		ImageButton ibPlay;
	}

}
