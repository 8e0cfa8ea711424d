/*
 * Binds MusicDetail tracks into numbered player-list rows showing the name, falling back to
 * nameEn, and the formatted duration.
 */
package com.velvavio.babylisten.adapter.hht3_recommend;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.BaseListAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.utils.FontUtil;
import com.velvavio.babylisten.utils.TimeUtil;

import java.util.ArrayList;

public class PlayerListAdapter extends BaseListAdapter<MusicDetail> {

	public PlayerListAdapter(Context context, ArrayList<MusicDetail> dataList) {
		super(context, dataList);
	}

	@Override
	public View buildItemView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are inflated and looked up only for new rows; recycled rows reuse the holder
		// stored as their tag.
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.activity_player3_list_item, parent, false);
			holder = new ViewHolder ();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name_special_item);
			holder.durationText = (TextView) convertView.findViewById(R.id.tv_duration_special_item);
			holder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// With a null data list, no row is bound and null is returned instead of a view.
		if (dataList == null) {
			return null;
		}
		MusicDetail music = dataList.get(position);
		if (!TextUtils.isEmpty(music.name)) {
			holder.nameText.setText(music.name);
		} else {
			holder.nameText.setText(music.nameEn);
		}

		// timelength is multiplied by 1000 before formatting, so 180 becomes 180000.
		holder.durationText.setText(TimeUtil.formatDuration(music.timelength * 1000));

		// Numbers start at one, so position 4 shows "5".
		holder.numberText.setText(""+(position+1));
		holder.numberText.setTypeface(FontUtil.getDefaultTypeface(context));
		holder.nameText.setTypeface(FontUtil.getDefaultTypeface(context));
		holder.durationText.setTypeface(FontUtil.getDefaultTypeface(context));
		return convertView;
	}



	class ViewHolder {
		TextView nameText;
		TextView durationText;
		TextView numberText;
	}


}
