/*
 * Shows played audio entries on like_list_item rows with their name and album name, recycling rows
 * through a ViewHolder in the view tag. remove drops one entry and refreshes the list.
 */
package com.velvavio.babylisten.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.LikeListBean;

import java.util.List;

public class PlayHistoryAudioAdapter extends MyBaseAdapter<LikeListBean.AudioDetail>{

	public PlayHistoryAudioAdapter(Context context, List<LikeListBean.AudioDetail> ts) {
		super(context, ts);
	}

	@Override
	public View getItemView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh= null;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.like_list_item, null);
			vh = new ViewHolder();
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tvClassName = (TextView) convertView.findViewById(R.id.tv_classname);
			vh.ibArrow = (ImageButton) convertView.findViewById(R.id.ib_arrow);
			
			convertView.setTag(vh);
		} else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		//播放音频列表
		vh.tvName.setText(ts.get(position).name);
		// The album name goes to the class-name field; like the title, it is rewritten on each
		// bind, so a recycled row shows only this entry.
		vh.tvClassName.setText(ts.get(position).albumname);

		return convertView;
	}
	
	class ViewHolder{
		TextView tvName;
		TextView tvClassName;
		ImageButton ibArrow;
	}
	
	/**
	 * 删除当前指定项的数据
	 */
	public void remove(LikeListBean.AudioDetail audioDetail) {
		// Deletes the first entry equal to the argument; notifyDataSetChanged then makes the
		// attached list view rebind its rows.
		ts.remove(audioDetail);
		notifyDataSetChanged();
	}

}
