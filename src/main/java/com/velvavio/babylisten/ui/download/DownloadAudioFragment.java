/*
 * Builds a menu of download categories with a file count on each row and opens a detail screen for
 * the chosen category. loadData asks DownloadDao for rows with type 1 and percent 100, then sorts
 * the result into one list per category by each bean's classname. onResume runs it again, so
 * counts follow deletions made in the detail screen. MyAdapter draws one row per namelist entry,
 * with the icon at the same index and the size of the matching list. A row click copies that
 * category into specialList and passes it with the category title to DownloadAudioDetailActivity.
 * loadData needs initData to have created the lists, the DAO and params first.
 */
package com.velvavio.babylisten.ui.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.db.DownloadDao;
import com.velvavio.babylisten.fragment.BaseDownloadFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadAudioFragment extends BaseDownloadFragment implements View.OnTouchListener{
	
	private ListView lv;
	private DownloadDao downloadDao;
	private Map<String, Object> params;
	private List<DownloadBean> list;
	private List<DownloadBean> specialList;
	private List<DownloadBean> specialAll;
	private List<DownloadBean> specialLike;
	private List<DownloadBean> specialChildMusic;
	private List<DownloadBean> specialStory;
	private List<DownloadBean> specialGuoxue;
	private List<DownloadBean> specialHabit;
	/**
	 * namelist, iconlist, the switch cases in loadData, the click listener and getView all use the
	 * same indexes 0 to 5, in the order all, like, childmusic, storytown, guoxuetang, habit; a new
	 * category needs an entry in both arrays and a case in each switch.
	 */
	private int[] namelist = {R.string.mydownload_all,
			R.string.mydownload_like,
			R.string.mydownload_childmusic ,
			R.string.mydownload_storytown,
			R.string.mydownload_guoxuetang,
			R.string.mydownload_habit};
	private int[] iconlist = { 
			R.drawable.icon_wdxz_ypfl_qb_download_audio,
			R.drawable.icon_wdxz_ypfl_xh_download_audio,
			R.drawable.icon_wdxz_ypfl_etyy_download_audio,
			R.drawable.icon_wdxz_ypfl_gscb_download_audio, 
			R.drawable.icon_wdxz_ypfl_gxt_download_audio, 
			R.drawable.icon_wdxz_ypfl_xgxg_download_audio  
		};
	private int[] numList = {0,1,2,3,4,5};
	private MyAdapter mAdapter;
	private String name;
	
	@Override
	public View getCustomView(LayoutInflater inflater) {
		View mView = inflater.inflate(R.layout.fragment_story_download_audio, null);
		return mView;
	}

	@Override
	public void initView() {
		super.initView();
		// Returning true from onTouch consumes every touch on the root view, so those events stop
		// here.
		mRootView.setOnTouchListener(this);
		lv = (ListView) mRootView.findViewById(R.id.lv);
	}

	protected void loadData(){
		params.put("type", 1);
		params.put("percent", 100);
		// The lists are cleared before refilling, so repeated calls from onResume do not add the
		// same beans twice.
		specialAll.clear();
		specialChildMusic.clear();
		specialStory.clear();
		specialGuoxue.clear();
		specialHabit.clear();
		list = downloadDao.query(params);
		if(list != null){
			// sort the downloads into categories by their class name
			for(int i = 0; i < namelist.length; i ++){
				switch (i) {
				case 0:
					specialAll.addAll(list);
					break;
				case 2:
					for(DownloadBean bean : list){
						if(bean.classname.equals("儿歌") || bean.classname.equals("英语儿歌")
								|| bean.classname.equals("伴眠音乐") || bean.classname.equals("器乐名曲")
								|| bean.classname.equals("艺术教育")){
							specialChildMusic.add(bean);
						}
					}
					break;
				case 3:
					for(DownloadBean bean : list){
						if(bean.classname.equals("科普知识") || bean.classname.equals("火火兔故事")
								|| bean.classname.equals("成语故事") || bean.classname.equals("寓言故事")
								|| bean.classname.equals("童话故事") || bean.classname.equals("英语故事")
								|| bean.classname.equals("双语故事") || bean.classname.equals("历史故事")){
							specialStory.add(bean);
						}
					}
					break;
				case 4:
					for(DownloadBean bean : list){
						if(bean.classname.equals("诗词") || bean.classname.equals("经典名著")
								|| bean.classname.equals("国学")){
							specialGuoxue.add(bean);
						}
					}
					break;
				case 5:
					for(DownloadBean bean : list){
						if(bean.classname.equals("行为培养") || bean.classname.equals("性格养成")){
							specialHabit.add(bean);
						}
					}
					break;
				}
				
			}
		}
	}
	@Override
	public void initData() {
		super.initData();
		// Every list, the DAO and params are created here before loadData, which uses each of
		// them.
		specialList = new ArrayList<DownloadBean>();
		specialAll = new ArrayList<DownloadBean>();
		specialLike = new ArrayList<DownloadBean>();
		specialChildMusic= new ArrayList<DownloadBean>();
		specialStory= new ArrayList<DownloadBean>();
		specialGuoxue= new ArrayList<DownloadBean>();
		specialHabit = new ArrayList<DownloadBean>();
		downloadDao = new DownloadDao(mActivity);
		params = new HashMap<String, Object>();
		loadData();
		mAdapter = new MyAdapter();
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position equals the namelist index, so each case picks the category the row
				// displays. specialList is one object reused for every click, so it is cleared
				// first. Case 1 leaves it empty.
				switch (position) {
					case 0:
						specialList.clear();
						specialList.addAll(specialAll);
						name = mActivity.getResources().getString(namelist[0]);
						break;
					case 1:
						specialList.clear();
						name = mActivity.getResources().getString(namelist[1]);
						break;
					case 2:
						specialList.clear();
						specialList.addAll(specialChildMusic);
						name = mActivity.getResources().getString(namelist[2]);
						break;
					case 3:
						specialList.clear();
						specialList.addAll(specialStory);
						name = mActivity.getResources().getString(namelist[3]);
						break;
					case 4:
						specialList.clear();
						specialList.addAll(specialGuoxue);
						name = mActivity.getResources().getString(namelist[4]);
						break;
					case 5:
						specialList.clear();
						specialList.addAll(specialHabit);
						name = mActivity.getResources().getString(namelist[5]);
						break;
				}
				Bundle bundle = new Bundle();
				// The cast holds because initData creates specialList as an ArrayList. ArrayList
				// is Serializable, so it can be carried in the Bundle and read back under the same
				// key in the detail activity.
				bundle.putSerializable("specialList", (ArrayList<DownloadBean>)specialList);
				bundle.putString("name", name);
				jumpTo(bundle, DownloadAudioDetailActivity.class);
			}
		});
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads from the database on every resume; mAdapter stays null until initData has set
		// it, hence the check before refreshing.
		loadData();
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return namelist.length;
		}

		@Override
		public Object getItem(int position) {
			return namelist[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused; the count text is
			// the size of the category list at the same index.
			View view = View.inflate(mActivity, R.layout.fragment_story_download_audio_list_item, null);
			ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
			TextView tvName = (TextView) view.findViewById(R.id.tv_name);
			TextView tvFileNum = (TextView) view.findViewById(R.id.tv_file_num);
			ivIcon.setImageResource(iconlist[position]);
			tvName.setText(namelist[position]);
			switch (position) {
			case 0:
				tvFileNum.setText(specialAll.size() + "个文件");
				break;
			case 1:
				tvFileNum.setText(specialLike.size() + "个文件");
				break;
			case 2:
				int specialMusic = specialStory.size();
				tvFileNum.setText(specialChildMusic.size() + "个文件");
				break;
			case 3:
				int special = specialStory.size();
				tvFileNum.setText(specialStory.size() + "个文件");
				break;
			case 4:
				int specialGuox = specialStory.size();
				tvFileNum.setText(specialGuoxue.size() + "个文件");
				break;
			case 5:
				tvFileNum.setText(specialHabit.size() + "个文件");
				break;
			}
			return view;
		}
		
	}

}
