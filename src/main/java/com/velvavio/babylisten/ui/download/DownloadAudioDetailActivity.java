/*
 * Shows one category of downloads handed over by the caller and lets the user play or delete each
 * one. onCreate reads the serialized DownloadBean list and the title from the launching Intent.
 * initView wraps that same list in MyAdapter and copies each bean into a parallel MusicDetail list
 * used for playback. Tapping a row sends the MusicDetail list and the tapped index to
 * enterPlayActivity. The delete button removes the local file, the database record, the adapter
 * entry and the matching MusicDetail, so both lists keep the same indexes.
 */
package com.velvavio.babylisten.ui.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.db.DownloadDao;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.view.QQNoRefreshListView;

import java.io.File;
import java.util.ArrayList;

public class DownloadAudioDetailActivity extends BaseActivity{
	private ImageButton ibBack;
	private QQNoRefreshListView lv;
	private TextView tvTitle;
	private View headerView;
	private DownloadDao downloadDao;
	private MyAdapter mAdapter;
	private ArrayList<DownloadBean> list;
	private String name;
	private ArrayList<MusicDetail> musicList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_audio_detail);
		Intent intent = getIntent();
		// The "specialList" and "name" keys match the ones the category screen puts into its
		// Bundle; a category with no downloads arrives as an empty list.
		list = (ArrayList<DownloadBean>) intent.getSerializableExtra("specialList");
		name = intent.getStringExtra("name");
		downloadDao = new DownloadDao(this);
		musicList = new ArrayList<MusicDetail>();
		initView();
		initData();
	}
	public void initView(){
		headerView = findViewById(R.id.headerView);
		tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
		ibBack = (ImageButton) headerView.findViewById(R.id.ib_back);
		lv = (QQNoRefreshListView) findViewById(R.id.lv);
		if(list != null){
			mAdapter = new MyAdapter(this, list);
		}
		lv.setAdapter(mAdapter);
		// An empty list still gets an adapter; the dialog shows a notice in place of rows.
		if(list.size() == 0){
			DialogUtils.showConnSuccessDialog(this, "还没有下载");
		}
		// musicList is filled in the adapter's order, so one position means the same track in both
		// lists; for example, tapping row 2 plays musicList.get(2).
		for (int i = 0; i < mAdapter.getDataResource().size(); i++) {
			MusicDetail mMusicDetail = new MusicDetail();
			mMusicDetail.classname = mAdapter.getDataResource().get(i).classname;
			mMusicDetail.id = mAdapter.getDataResource().get(i).guid;
			mMusicDetail.picPath = mAdapter.getDataResource().get(i).picUrl;
			mMusicDetail.title = mAdapter.getDataResource().get(i).title;
			mMusicDetail.urlPath = mAdapter.getDataResource().get(i).url;
			mMusicDetail.localPath = mAdapter.getDataResource().get(i).localPath;
			musicList.add(mMusicDetail);
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The whole musicList goes along with the tapped index, so playback starts at the
				// row the user picked.
				enterPlayActivity(musicList, position, true, true);
			}
		});
		lv.setDelButtonClickListener(new QQNoRefreshListView.DelButtonClickListener() {
			@Override
			public void clickHappend(int position) {
				// The bean is looked up by guid, its file is deleted from local storage, and only
				// then is its database record removed.
				File f = new File(FindDownloadBeanById(list.get(position).guid).localPath);
				f.delete();
				downloadDao.delete(FindDownloadBeanById(list.get(position).guid));
				// The adapter holds the same list object as the activity field, so this removal
				// shrinks both; list.get(position) is read before the removal, and
				// musicList.remove(position) keeps musicList aligned with the shortened list.
				mAdapter.remove(list.get(position));
				musicList.remove(position);
			}
		});
	}
	/**
	 * Scans list in order and returns the first bean whose guid equals the argument, or null when
	 * none does.
	 */
	public DownloadBean FindDownloadBeanById(String guid){
		DownloadBean bean = null;
		for(int i = 0; i < list.size(); i ++){
			if(list.get(i).guid.equals(guid)){
				bean = list.get(i);
				break;
			}
		}
		return bean;
	}
	public void initData(){
		tvTitle.setText(name);
		ibBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Row adapter over the list it is given; remove changes that list and then refreshes the
	 * ListView.
	 */
	class MyAdapter extends BaseAdapter {
		private ArrayList<DownloadBean> list;
		private Context context;
		public MyAdapter(Context context,ArrayList<DownloadBean> list){
			this.list = list;
			this.context = context;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their views in a ViewHolder tag, so findViewById runs only when a
			// row is first inflated.
			ViewHolder mViewHolder;
			if (convertView == null) {
				convertView = View.inflate(DownloadAudioDetailActivity.this, R.layout.like_list_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				mViewHolder.tvClassName = (TextView) convertView.findViewById(R.id.tv_classname);
				mViewHolder.ibArrow = (ImageButton) convertView.findViewById(R.id.ib_arrow);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			mViewHolder.tvName.setText(list.get(position).title);
			mViewHolder.tvClassName.setText(list.get(position).classname);
			return convertView;
		}
		class ViewHolder{
			TextView tvName;
			TextView tvClassName;
			ImageButton ibArrow;
		}
		
		/**
		 * Removes the first bean equal to the argument, refreshes the ListView, then deletes the
		 * record through the activity's DownloadDao.
		 */
		public void remove(DownloadBean bean){
			list.remove(bean);
			notifyDataSetChanged();
			downloadDao.delete(bean);
		}
		
		public ArrayList<DownloadBean> getDataResource(){
			return list;
		}
	}
}
