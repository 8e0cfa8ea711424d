/*
 * Lists LikeListBean.AudioDetail entries on like_list_item rows with their name and album name.
 * Callers can drop an entry or look one up by its tid. Rows are recycled through a ViewHolder kept
 * in the view tag.
 */
package com.velvavio.babylisten.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.LikeListBean;

import java.util.ArrayList;

/**
 * Description：LikeFragment 历史播放列表的适配器
 */
public class LikeFragmentAdapter extends MyBaseAdapter<LikeListBean.AudioDetail> {

	public LikeFragmentAdapter(Context context, ArrayList<LikeListBean.AudioDetail> ts) {
		super(context, ts);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.like_list_item, null);
			
			vh = new ViewHolder();
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tvClassName = (TextView) convertView.findViewById(R.id.tv_classname);
			vh.ibArrow = (ImageButton) convertView.findViewById(R.id.ib_arrow);
			vh.ibClean = (ImageButton) convertView.findViewById(R.id.ib_clean);
			
			convertView.setTag(vh);
		} else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		vh.tvName.setText(ts.get(position).name);
		vh.tvClassName.setText(ts.get(position).albumname);
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tvName;
		TextView tvClassName;
		ImageButton ibArrow;
		ImageButton ibClean;
	}
	
	/**
	 * 删除当前指定项的数据
	 */
	public void remove(LikeListBean.AudioDetail la) {
		// Removal uses the list's remove(Object), which takes out the first equal entry; the
		// notify call then makes the attached list redraw.
		ts.remove(la);
		notifyDataSetChanged();
	}
	
	/**
	 * 根据tid获取对应的AudioDetail，找不到时返回null
	 */
	public LikeListBean.AudioDetail getItemDataByTid(String tid){
		for (int i = 0; i < ts.size(); i++) {
			// tid is turned into a string before comparing, so a tid of 123 matches "123". A null
			// argument matches nothing, and the first matching entry is returned.
			if((ts.get(i).tid+"").equals(tid)){
				return ts.get(i);
			}
		}
		return null;
	}
}
