/*
 * Shows the videos of an album, each row with a thumbnail, the video name, the album name and a
 * fixed play icon. The item list ts and the inflater are inherited from MyBaseAdapter. delete
 * removes one item and redraws the list.
 */
package com.velvavio.babylisten.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.VideoAlbumListData;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class VideoAlbumPageAdapter extends MyBaseAdapter<VideoAlbumListData.VideoMessage> {

	private BitmapUtils utils;

	public VideoAlbumPageAdapter(Context context, ArrayList<VideoAlbumListData.VideoMessage> mAlbumList) {
		super(context, mAlbumList);
		utils = new BitmapUtils(context);
		// The launcher image is the placeholder shown while each thumbnail loads.
		utils.configDefaultLoadingImage(R.drawable.ic_launcher84x55);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A row is inflated only when there is nothing to recycle; otherwise its cached holder is
		// taken from the tag.
		if(null==convertView){
            convertView = inflater.inflate(R.layout.fragment_find_video_album_list_item,null);
            vh = new ViewHolder();

            vh.ivAvatar = (ImageView)convertView.findViewById(R.id.iv_avatar);
            vh.tvName = (TextView)convertView.findViewById(R.id.tv_name);
            vh.tvClassName = (TextView)convertView.findViewById(R.id.tv_classname);
            vh.ibPlay = (ImageView)convertView.findViewById(R.id.ib_play);

            convertView.setTag(vh);
        }else{
            vh = (ViewHolder)convertView.getTag();
        }

		utils.display(vh.ivAvatar, ts.get(position).picurl);
		vh.tvName.setText(ts.get(position).name);
		vh.tvClassName.setText(ts.get(position).albumname);
		// The play icon is set on every bind, so each row shows the same icon whatever its item.
		vh.ibPlay.setImageResource(R.drawable.bottom_spzj_play_nor_video);

		return convertView;
	}

	/**
	 * remove(Object) drops the first element equal to vm; if none matches, the list is unchanged
	 * but is still redrawn.
	 */
	public void delete(VideoAlbumListData.VideoMessage vm){
        ts.remove(vm);
        notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView ivAvatar;
		TextView tvName;
		TextView tvClassName;
		ImageView ibPlay;
	}

}
