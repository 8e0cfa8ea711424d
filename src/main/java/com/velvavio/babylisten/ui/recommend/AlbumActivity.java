/*
 * Shows one album fetched from the server by the "uid" extra: a header card with cover, name, song
 * count and category, above a pull-to-refresh list of its songs. onCreate looks up the header and
 * list views before initData sends the first request, so the callbacks find their views ready. A
 * successful response goes through parseData, which fills the album fields, rebuilds musicList as
 * MusicDetail entries in server order and binds a new adapter. Tapping the album card or a song
 * passes musicList and a start index to enterPlayActivity and records an "album_play" analytics
 * event.
 */
package com.velvavio.babylisten.ui.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.AlbumPagerAdapter;
import com.velvavio.babylisten.bean.AlbumPagerBean;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.constant.Constant;
import com.velvavio.babylisten.listener.OnNetDataBackListener;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.HttpUtil;
import com.velvavio.babylisten.utils.JSONUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.NetWorkUtils;
import com.velvavio.babylisten.view.RefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumActivity extends BaseActivity {
private RefreshListView lvAlbumList;
private RelativeLayout subjectLayout;
private AlbumPagerAdapter mAlbumPagerAdapter;
private ImageView ivAvatar;
private TextView tvName;
private TextView tvNumbers;
private TextView tvClassName;
private ImageButton ibPlay;
/**
 * Album id from the launching intent, sent as the only "id" query parameter on every request.
 */
private String uid;
private String title;
private TextView tvTitle;
private ImageButton ibBack;
private View headerView;
//网络请求回来的专辑名字
private String name;
//网络请求回来的专辑封面
private String coverpath;
//网络请求回来的分类名字
private String classname;
//网络请求回来的歌曲数目
private int numbers;
//网络请求回来的专辑ID
private String subjId;
//网络请求回来的歌曲
private ArrayList<AlbumPagerBean.Music> musics = new ArrayList<AlbumPagerBean.Music>();
//网络请求回来的相似列表
private ArrayList<AlbumPagerBean.Resemble> resembleList;
private AlbumPagerBean albumPagerBean;
/**
 * Playable copy of musics, cleared and refilled on each parse; both click handlers hand this list
 * to the player.
 */
private ArrayList<MusicDetail> musicList = new ArrayList<MusicDetail>();
private Handler handler = new Handler();
@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.activity_album);
Intent intent = getIntent();
Bundle bundle = intent.getExtras();
// The launching intent must carry extras with a string "uid"; SubjectActivity puts the album id
// there as a string.
uid = bundle.getString("uid");
title = bundle.getString("title");
// Views are looked up first so the request started in initData and its callbacks have views to
// update.
initHeaderView();
initListView();
initData();
}

private void initListView() {
lvAlbumList = (RefreshListView) findViewById(R.id.lv_album);

subjectLayout = (RelativeLayout) findViewById(R.id.rl_album_subjectlayout);
subjectLayout.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {
// Plays the whole album from index 0; musicList stays empty until the first successful parse.
enterPlayActivity(musicList, 0, true, false);
HashMap<String, String> event = new HashMap<String, String>();
// The event value joins category and album id, e.g. category "Songs" and id "12" give "Songs/12";
// before any parse both are null and string concatenation yields "null/null".
event.put("album", classname + "/" + subjId);
MobclickAgent.onEvent(AlbumActivity.this, "album_play", event);
LogUtils.d(TAG, classname + "/" + subjId);
}
});
ivAvatar = (ImageView) findViewById(R.id.iv_album_avatar);
tvName = (TextView) findViewById(R.id.tv_album_name);
tvNumbers = (TextView) findViewById(R.id.tv_album_numbers);
tvClassName = (TextView) findViewById(R.id.tv_album_subjectclassname);
ibPlay = (ImageButton) findViewById(R.id.ib_album_play);
}

private void initHeaderView() {
headerView = findViewById(R.id.headerView_album);
ibBack = (ImageButton) headerView.findViewById(R.id.ib_back);
ibBack.setOnClickListener(new View.OnClickListener() {
  @Override
  public void onClick(View v) {
   finish();
  }
 });
tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
}

public void initData() {
getDataFromServer();
lvAlbumList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
	
	@Override
	public void onRefresh() {
		getDataFromServer();
	}
		
	@Override
	public void onLoadMore() {
		// The whole album arrives in one response, so load-more never fetches; it shows a notice
		// and ends the footer state with false.
		DialogUtils.showConnSuccessDialog(AlbumActivity.this, "最后一页了");
		lvAlbumList.onRefreshComplete(false);
	}
});

}

public void getDataFromServer() {
	// Offline: show a notice and end the pull-to-refresh state with false so the list leaves its
	// refreshing mode.
	if(!NetWorkUtils.isNetWorkAvailable(this)){
		DialogUtils.showConnSuccessDialog(this, R.string.check_internet);
		lvAlbumList.onRefreshComplete(false);
		return;
	}
	showNetworkLoadingDialog();
	String url = HttpUtil.getRequestUrl(Constant.ALBUM_URL, "id", uid);
	HttpUtil.getNetworkRequest(TAG + "== url", url, new OnNetDataBackListener() {
		@Override
		public void netRequestSuccess(String result) {
			// The loading dialog from showNetworkLoadingDialog is closed first in both outcomes;
			// on success the data is bound before the list is told the refresh succeeded.
			dialog.dismiss();
			AlbumActivity.this.parseData(result);
			lvAlbumList.onRefreshComplete(true);
		}

		@Override
		public void netRequestFailed(int reason, String msg) {
			dialog.dismiss();
			lvAlbumList.onRefreshComplete(false);
			DialogUtils.showConnSuccessDialog(AlbumActivity.this, R.string.get_fail);
		}
	});
}

protected void parseData(String result) {
albumPagerBean = JSONUtils.fromJson(result, AlbumPagerBean.class);
// A response that fails to parse or lacks content leaves every view and musicList unchanged.
if(albumPagerBean==null||albumPagerBean.content==null) return;
if(albumPagerBean.content!=null&&albumPagerBean.content.status!=null){
	// Album fields are copied only when ret is 1; otherwise a failure dialog shows, but the code
	// below still rebuilds the list from the response's song list if it has one.
	if (albumPagerBean.content.status.ret == 1) {
		name = albumPagerBean.content.info.name;//专辑名字
		coverpath = albumPagerBean.content.info.coverpath;//专辑封面
		classname = albumPagerBean.content.info.classname;//专辑分类
		subjId = albumPagerBean.content.info.id;//专辑ID
		// The song count is the size of the returned list, e.g. 8 entries give numbers = 8.
		numbers = albumPagerBean.content.musicList.size();//专辑内歌曲的首数
	} else {
		DialogUtils.showConnSuccessDialog(this, R.string.get_fail);
	}
}
// With no song list in the response, musics keeps its previous contents, so the loop below
// rebuilds the same tracks as before.
if(albumPagerBean.content.musicList!=null){
	musics = albumPagerBean.content.musicList;//专辑的音乐列表！
}
// Clearing first stops repeated refreshes from appending duplicate tracks.
musicList.clear();
for(int i = 0;i < musics.size();i++){
	LogUtils.d("parseData", musics.size() + "");
	MusicDetail musicDetail = new MusicDetail();
	// The title prefers name and falls back to name_en; if both are empty, MusicDetail keeps its
	// default title.
	if(!TextUtils.isEmpty(musics.get(i).name)){
		musicDetail.title = musics.get(i).name;//歌名
	}else if(!TextUtils.isEmpty(musics.get(i).name_en)){
		musicDetail.title = musics.get(i).name_en;//歌名
	}
	musicDetail.picPath = musics.get(i).coverpath;//歌曲封面
	musicDetail.id = musics.get(i).id;//歌曲ID
	musicDetail.timelength = musics.get(i).timelength;
	LogUtils.d("parseData+filepath", musics.get(i).id+":"+musics.get(i).filepath.size());
	// Only the first filepath entry becomes the stream URL; a track with no entries keeps the
	// default urlPath.
	if(musics.get(i).filepath.size()!=0)
	musicDetail.urlPath = musics.get(i).filepath.get(0).path;
	musicDetail.classname = classname;
	musicList.add(musicDetail);
}
if(albumPagerBean.content.resembleList!=null){
	resembleList = albumPagerBean.content.resembleList;

}
// A new adapter over the raw musics list is built on every parse, replacing the previous one.
mAlbumPagerAdapter = new AlbumPagerAdapter(AlbumActivity.this, musics,classname);
lvAlbumList.setAdapter(mAlbumPagerAdapter);
lvAlbumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The tapped position goes straight through as the start index into musicList.
		enterPlayActivity(musicList,position, true, false);
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("album", classname + "/" + subjId);
		MobclickAgent.onEvent(AlbumActivity.this, "album_play", event);
		LogUtils.d(TAG, classname + "/" + subjId);
	}
});

BitmapUtils bitmapUtils = new BitmapUtils(this);
//设置图片加载时默认显示的图片
bitmapUtils.configDefaultLoadingImage(R.drawable.ic_launcher83x83);
// The cover path from the response is loaded into the header avatar.
bitmapUtils.display(ivAvatar, coverpath);
tvName.setText(name);
tvTitle.setText(name);
// The label joins the count and a fixed suffix, e.g. 8 gives "8首歌曲".
tvNumbers.setText(numbers+"首歌曲");
tvClassName.setText(classname);

}

}
