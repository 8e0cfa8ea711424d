/*
 * Shows video albums on the video home page, each row with a cover image, the album name, a video
 * count and a fixed play icon. The items are read by position from ts, the list inherited from
 * MyBaseAdapter.
 */
package com.velvavio.babylisten.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.VideoHomePageAlbumList;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class VideoHomePageAdapter extends MyBaseAdapter<VideoHomePageAlbumList.VideoMessage> {

	private BitmapUtils utils;

	public VideoHomePageAdapter(Context context,
			ArrayList<VideoHomePageAlbumList.VideoMessage> mAlbumList) {
		super(context, mAlbumList);
		utils = new BitmapUtils(context);
		// The launcher image is shown in each cover slot until BitmapUtils finishes loading the
		// picture.
		utils.configDefaultLoadingImage(R.drawable.ic_launcher83x83);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
        // A row is inflated and its child views cached only when no recycled view is passed in.
        if(null==convertView){
            convertView = inflater.inflate(R.layout.fragment_find_video_list_item,null);
            vh = new ViewHolder();
            
            vh.ivAvatar = (ImageView)convertView.findViewById(R.id.iv_avatar);
            vh.tvName = (TextView)convertView.findViewById(R.id.tv_name);
            vh.tvNumbers = (TextView)convertView.findViewById(R.id.tv_numbers);
            vh.ivPlay = (ImageView)convertView.findViewById(R.id.iv_play);

            convertView.setTag(vh);
        }else{
            vh = (ViewHolder)convertView.getTag();
        }

        utils.display(vh.ivAvatar, ts.get(position).picurl);
        vh.tvName.setText(ts.get(position).name);
        // The count is wrapped as "共…个视频" ("… videos in total"); for example, a count of 12 shows
        // "共12个视频".
        vh.tvNumbers.setText("共"+ts.get(position).count+"个视频");
        // The same play icon is set on every bind, so recycled rows always show it.
        vh.ivPlay.setImageResource(R.drawable.bottom_spbf_nor_video);
        
        return convertView;
	}

	class ViewHolder {
		ImageView ivAvatar;
		TextView tvName;
		TextView tvNumbers;
		ImageView ivPlay;
	}

}
