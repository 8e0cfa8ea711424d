/*
 * Lists the finished downloads of one album, named by the "name" extra, and lets the user play or
 * delete them. onCreate queries DownloadDao for finished records of type 2 in that class. initData
 * then copies each DownloadBean into a VideoAlbumListData.VideoMessage for VideoAlbumPageAdapter,
 * storing the parsed guid as its id, which FindDownloadBeanById turns back into a string to find
 * the record. A tap opens VideoPlayActivity in local mode; a long press offers deletion of the
 * local file and its database record.
 */
package com.velvavio.babylisten.ui.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.VideoPlayActivity;
import com.velvavio.babylisten.adapter.VideoAlbumPageAdapter;
import com.velvavio.babylisten.bean.VideoAlbumListData;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.db.DownloadDao;
import com.velvavio.babylisten.utils.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadVideoAlbumActivity extends BaseActivity {
	
	private ImageButton ibBack,ibDownload;
	private TextView tvTitle;
	private ListView lvList;
	private String name;
	private ArrayList<DownloadBean> downloadList;
	private DownloadDao downloadDao;
	private HashMap<String, Object> params;
	private VideoAlbumPageAdapter mAdapter;
	private ArrayList<VideoAlbumListData.VideoMessage> albumList;
	/**
	 * Position of the last tapped row, -1 before any tap.
	 */
	private int posIndex = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_video_album);
        Intent intent = getIntent();
        // The starting intent must carry extras with a "name" string; it is both the screen title
        // and the query's class filter.
        name = intent.getExtras().getString("name");
        // Queried before initData, which builds the adapter data from downloadList.
        downloadList=queryDB();
        initView();
        initData();
    }
    

    
    /**
     * Filters on type 2, finished flag 1 and a classname equal to the album name; the DAO result
     * is cast to ArrayList.
     */
    public ArrayList<DownloadBean> queryDB() {
		
		downloadDao = new DownloadDao(this);
		params = new HashMap<String, Object>();
		params.put("type", 2);
		params.put("isFinished",1);
		params.put("classname", name);
		ArrayList<DownloadBean> list = (ArrayList<DownloadBean>)downloadDao.query(params);
		return list;
	}
   
 
	 public void initView() {
	        ibBack = (ImageButton)findViewById(R.id.ib_back);
	        ibDownload=(ImageButton)findViewById(R.id.ib_download);
	        ibDownload.setVisibility(View.GONE);
	        tvTitle = (TextView)findViewById(R.id.tv_title);
	        lvList = (ListView)findViewById(R.id.lv_download_video_album);
	 }
	 
	 public void initData(){
		 albumList=new ArrayList<VideoAlbumListData.VideoMessage>();
		      tvTitle.setText(name);
		        //返回键响应事件
		 ibBack.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		 
		 for(int i = 0 ;i < downloadList.size() ; i++){
			 VideoAlbumListData vad = new VideoAlbumListData();
			 VideoAlbumListData.VideoMessage vm = vad.new VideoMessage();
			 vm.albumname = downloadList.get(i).classname;
			 vm.name = downloadList.get(i).title;
			 // guid must be a decimal integer string or parseInt throws. The int is later turned
			 // back with vm.id+"", which finds the record only when both texts match, e.g. "42"
			 // but not "042".
			 vm.id = Integer.parseInt(downloadList.get(i).guid);
			 vm.picurl = downloadList.get(i).picUrl;
			 vm.videopath = downloadList.get(i).url;
			 vm.localPath = downloadList.get(i).localPath;
			 albumList.add(vm);
		 }
		 
		 if(albumList != null){
			 mAdapter = new VideoAlbumPageAdapter(DownloadVideoAlbumActivity.this, albumList);
			 lvList.setAdapter(mAdapter);
		 }
		 
		 lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				private String videoUrl;
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Records the tapped row and rebinds the list before opening the player.
					posIndex =position;
					mAdapter.notifyDataSetChanged();
					Bundle bundle = new Bundle();
					VideoAlbumListData.VideoMessage v =albumList.get(position);
					bundle.putSerializable("VideoMessage", v);
					// The player receives the whole VideoMessage, localPath included, with isLocal
					// set to true.
					bundle.putBoolean("isLocal", true);
					jumpTo(bundle,VideoPlayActivity.class, false);
				}
			});
		 lvList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						final int position, long id) {
					// Each long press builds a new dialog view; its confirm and cancel listeners
					// close over this position and this dialog.
					LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
					View v = inflater.inflate(R.layout.dialog_remove_list_item, null);
					final AlertDialog mDialog = DialogUtils.showLongPressRemove(DownloadVideoAlbumActivity.this, v);
					TextView tvComfirm = (TextView)v.findViewById(R.id.tv_comfirm);
					TextView tvCancel = (TextView)v.findViewById(R.id.tv_cancel);
					
					tvComfirm.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							VideoAlbumListData.VideoMessage vm = mAdapter.getDatasource().get(position);
							// With an empty localPath nothing is deleted and the dialog stays open
							// behind the message.
							if (!TextUtils.isEmpty(FindDownloadBeanById(vm.id+"").localPath )) {
								File file = new File(FindDownloadBeanById(vm.id+"").localPath );
						        // The file is deleted first, then the database record, then the
						        // adapter row, and only then is the dialog closed.
						        file.delete();
									//删除数据库中记录
								downloadDao.delete(FindDownloadBeanById(vm.id+""));
									mAdapter.delete(vm);	
								mDialog.dismiss();
							}else {
								DialogUtils.showConnSuccessDialog(DownloadVideoAlbumActivity.this, "文件已经删除或丢失");
							}
						}
					});
					
					tvCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
						}
					});
					// Returning true consumes the long press so the item click listener does not
					// also open the player.
					return true;
				}
			});
		
	 }
	
	/**
	 * Linear scan of downloadList comparing guid strings; returns the first match, or null when
	 * none matches.
	 */
	public DownloadBean FindDownloadBeanById(String guid){
		DownloadBean bean = null;
		for(int i = 0; i < downloadList.size(); i++ ){
			if(downloadList.get(i).guid.equals(guid)){
				bean=downloadList.get(i);
				return bean;
			}
		}
		return bean;
	}
}
