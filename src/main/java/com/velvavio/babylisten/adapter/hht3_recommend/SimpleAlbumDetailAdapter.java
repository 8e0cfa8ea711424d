/*
 * Binds MusicDetail tracks into numbered rows with name and duration using the album detail item
 * layout. The row's more button is hidden, so no action popup is offered.
 */
package com.velvavio.babylisten.adapter.hht3_recommend;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.utils.FontUtil;
import com.velvavio.babylisten.utils.TimeUtil;

import java.util.ArrayList;

public class SimpleAlbumDetailAdapter extends BaseListAdapter<MusicDetail> {

	public SimpleAlbumDetailAdapter(Context context, ArrayList<MusicDetail> dataList) {
		super(context, dataList);
	}

	@Override
	public View buildItemView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.activity_classify_album_detail_list_item, parent, false);
			holder = new ViewHolder ();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name_special_item);
			holder.durationText = (TextView) convertView.findViewById(R.id.tv_duration_special_item);
			holder.moreButton = (ImageButton) convertView.findViewById(R.id.ib_more_special_item);
			holder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		MusicDetail music = dataList.get(position);
		// A null or empty name falls back to nameEn.
		if (!TextUtils.isEmpty(music.name)) {
			holder.nameText.setText(music.name);
		} else {
			holder.nameText.setText(music.nameEn);
		}

		// timelength is multiplied by 1000 before formatting, so 30 becomes 30000.
		holder.durationText.setText(TimeUtil.formatDuration(music.timelength * 1000));
		// Set on every bind, so the button stays hidden on recycled rows as well.
		holder.moreButton.setVisibility(View.GONE);
		// Rows are numbered from one, so position 0 shows "1".
		holder.numberText.setText(""+(position+1));
		holder.numberText.setTypeface(FontUtil.getDefaultTypeface(context));
		holder.nameText.setTypeface(FontUtil.getDefaultTypeface(context));
		return convertView;
	}

	class ViewHolder {
		TextView nameText;
		TextView durationText;
		ImageButton moreButton;
		TextView numberText;
	}
}
