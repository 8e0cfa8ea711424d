/*
 * Shows album search results as rows with a cover loaded by BitmapUtils, the album name and a play
 * button image. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.velvavio.babylisten.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.SearchAlbum;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * Description：search搜索音频专辑结果TAB适配器
 */
public class SearchAlbumAdapter extends MyBaseAdapter<SearchAlbum.Album> {

	private BitmapUtils utils;

	public SearchAlbumAdapter(Context context, ArrayList<SearchAlbum.Album> albumList) {
		super(context, albumList);
		// BitmapUtils shows ic_launcher70x70 while each cover is fetched.
		this.utils = new BitmapUtils(context);
		utils.configDefaultLoadingImage(R.drawable.ic_launcher70x70);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_audio_search_detail_album_item, null);
			vh = new ViewHolder();
			vh.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_subject_avatar);
			vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_subject_name);
			vh.ibPlay = (ImageButton) convertView.findViewById(R.id.ib_subject_play);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Loads coverpath asynchronously into this row's avatar.
		utils.display(vh.ivAvatar, ts.get(position).coverpath);
		vh.tvTitle.setText(ts.get(position).name);
		// The play icon is set on every bind, so each row shows botton_play_subject whatever its
		// recycled view held before.
		vh.ibPlay.setImageResource(R.drawable.botton_play_subject);

		return convertView;
	}

	class ViewHolder {
		ImageView ivAvatar;
		TextView tvTitle;
		ImageButton ibPlay;
	}

}
