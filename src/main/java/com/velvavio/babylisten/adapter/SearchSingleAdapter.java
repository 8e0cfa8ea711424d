/*
 * Shows single-track search results as rows with the track name, its title in the second text
 * field and a fixed arrow icon. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.velvavio.babylisten.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.SearchSingleData;

import java.util.ArrayList;

/**
 * Description：search搜索音频单曲结果TAB适配器
 */
public class SearchSingleAdapter extends MyBaseAdapter<SearchSingleData.Single> {

	public SearchSingleAdapter(Context context,
			ArrayList<SearchSingleData.Single> singleList) {
		super(context, singleList);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_audio_search_detail_single_item, null);
			vh = new ViewHolder();
			vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tvClassname = (TextView) convertView.findViewById(R.id.tv_classname);
			vh.ibPlay = (ImageButton) convertView.findViewById(R.id.ib_album_arrow);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.tvTitle.setText(ts.get(position).name);
		// The entry's title fills the text view the layout ids as tv_classname.
		vh.tvClassname.setText(ts.get(position).title);
		// The icon is set on every bind, so each row shows icon_more_album whatever its recycled
		// view held.
		vh.ibPlay.setImageResource(R.drawable.icon_more_album);

		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvClassname;
		ImageButton ibPlay;
	}

}
