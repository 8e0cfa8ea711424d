/*
 * Binds a list of AlbumPagerBean.Music entries to album_list_item rows, each showing a track title
 * and a category label. getView reuses recycled rows through a ViewHolder stored in the row's tag.
 * It fills the title through a fallback chain, and the label from the track's first folder label
 * or from the class name given at construction.
 */
package com.velvavio.babylisten.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.AlbumPagerBean;

import java.util.ArrayList;

/**
 * 专辑列表适配器
 */
public class AlbumPagerAdapter extends BaseAdapter {

	ArrayList<AlbumPagerBean.Music> musics;
	Context context;
	LayoutInflater inflater;
	/**
	 * Fallback label, shown when a track has no usable first folder label.
	 */
	private String classname;
	public AlbumPagerAdapter(Context context,ArrayList<AlbumPagerBean.Music> musics,String classname){
		this.context=context;
		this.musics=musics;
		inflater=LayoutInflater.from(context);
		this.classname = classname;
	}
	
	@Override
	public int getCount() {
		return musics.size();
	}

	@Override
	public Object getItem(int position) {
		return musics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh=null;
		if(convertView==null){
			vh=new ViewHolder();
			convertView=inflater.inflate(R.layout.album_list_item, null);
			vh.tvName=(TextView) convertView.findViewById(R.id.tv_album_ablumname);
			vh.tvClassName=(TextView) convertView.findViewById(R.id.tv_album_albumclassname);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		
		AlbumPagerBean.Music music=musics.get(position);
		// The title falls back from name to name_en to an empty string; setting the empty string
		// clears text left from a recycled row.
		if(!TextUtils.isEmpty(music.name)){
			vh.tvName.setText(music.name);
		}else{
			if(!TextUtils.isEmpty(music.name_en)){
				vh.tvName.setText(music.name_en);
			}else{
				vh.tvName.setText("");
			}
			
		}
		// The first folder label is used only when the list has an entry with a non-empty name;
		// the list itself must be non-null.
		if(music.folderlabel.size()>0 && !TextUtils.isEmpty(music.folderlabel.get(0).name)){
			vh.tvClassName.setText(music.folderlabel.get(0).name);
		}else{
			vh.tvClassName.setText(classname);
		}
			
		return convertView;
	}
	class ViewHolder{
		TextView tvName;
		TextView tvClassName;
	}
}
