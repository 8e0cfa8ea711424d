/*
 * Shows the shared download queue held by the app-wide DownloadHelper as a list, with one row per
 * task showing title, cover, progress and a state button. MyDownloadAdapter builds the rows
 * straight from the helper. Live state changes arrive as Handler messages whose what is the state
 * and whose obj is the task guid, and updateTaskItemUI then redraws only the matching visible row.
 * The handler is handed to MyApp in initData, and the helper is passed to
 * DownloadListDeleteActivity before that screen can be opened from the header.
 */
package com.velvavio.babylisten.ui.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.db.Conf;
import com.velvavio.babylisten.db.DownloadBean;
import com.velvavio.babylisten.db.DownloadHelper;
import com.velvavio.babylisten.db.Downloader;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.NetWorkUtils;
import com.lidroid.xutils.BitmapUtils;

public class DownloadListActivity extends BaseActivity {
	
	private Button btnPauseAll;
	
	private ListView lv;
	
	private MyDownloadAdapter myAdapter;
	
	private LayoutInflater inflater;
	
	DownloadHelper downloadHelper;
	
	private View headerView;
	private TextView tvTitle;
	private ImageButton ibBack;
	private ImageButton ibClean;
	private BitmapUtils utils;
	
	/**
	 * Maps a task guid to the row view now on screen, or returns null when the guid is invalid,
	 * unknown or scrolled out of view. The adapter position becomes a child index by subtracting
	 * the first visible position: with the task at position 7 and rows 5 to 10 visible, child 2 is
	 * returned. Off-screen rows get no direct update and are redrawn by getView when scrolled back
	 * in.
	 */
	private View getVisibleItemByGUID(String guid) {
		if (lv == null || !DownloadHelper.IsValidTaskGuid(guid))
			return null;
		
		int pos = downloadHelper.getTaskPosition(guid);
		int first = lv.getFirstVisiblePosition();
		int last = lv.getLastVisiblePosition();
		
		// 该位置数据不见了
		if (pos == -1)
			return null;
		else if (pos < first || pos > last) //没显示在listview 当前界面
            return null;
		else //在界面上
            return lv.getChildAt(pos - first);
		
	}
	
	
	// 如果有新的通知消息过来，刷新列表

	protected void updateTaskItemUI(int state, String guid) {
			
			// Redraws a single row in place for a state change instead of rebinding the whole
			// list; a call for a row that is not visible does nothing.
			View item = getVisibleItemByGUID(guid);
			//只更新目标item
			if (item != null) {
				ImageButton btn_download = (ImageButton)item.findViewById(R.id.ib_download);
				TextView tv_filesize = (TextView)item.findViewById(R.id.tv_file_size);
				ProgressBar pb_progress = (ProgressBar)item.findViewById(R.id.pb);
				DownloadBean bean = downloadHelper.getTaskByGuid(guid);
				// States 6 and 9 are drawn exactly like STATE_TASK_ERROR.
				switch (state) {
				case 6:
				case 9:
					btn_download.setImageResource(R.drawable.icon_xzlb_download);
					tv_filesize.setText("下载出错");
					break;
				case Conf.STATE_TASK_COMPLETE:
					btn_download.setImageResource(R.drawable.icon_xzlb_download);
					tv_filesize.setText("下载完成");
					downloadHelper.removeCompleteTask(guid);
					myAdapter.notifyDataSetChanged();//下载完成把数据从队列中取出
					break;
				case Conf.STATE_TASK_PAUSE:
					btn_download.setImageResource(R.drawable.icon_xzlb_download);
					tv_filesize.setText("暂停");
					break;
				case Conf.STATE_TASK_ERROR:
					btn_download.setImageResource(R.drawable.icon_xzlb_download);
					tv_filesize.setText("下载出错");
					break;
				case Conf.STATE_TASK_WAIT:
					tv_filesize.setText("正在等待");
					btn_download.setImageResource(R.drawable.icon_xzlb_stop);
					break;
				case Conf.STATE_TASK_PROCESSING:
					// The bean is read only in this case, so it must be present for a processing
					// message. Sizes are bytes shown as megabytes with two decimals: completeSize
					// 5242880 and FileSize 10485760 give "5.00M/10.00M".
					pb_progress.setProgress(bean.percent);
					float currentlength = (float) ((bean.completeSize/1024.0f)/1024.0f);
					float durationlength = (float) ((bean.FileSize/1024.0f)/1024.0f);
					tv_filesize.setText(String.format("%.2f", currentlength) + "M/" 
							+ String.format("%.2f", durationlength) + "M");
					break;
				default:
					break;
				}
			}
	}
		
	/**
	 * Created while the activity is constructed on the main thread, so messages posted to it are
	 * handled there, where views may be touched. Each message carries a state in what and a guid
	 * String in obj.
	 */
	private Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			updateTaskItemUI(msg.what, (String)msg.obj);		
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_story_downloadlist);
		// initView must run first, since initData attaches listeners and an adapter to the views
		// it looks up.
		initView();
		initData();
	}
	
	public void initView() {
		headerView = findViewById(R.id.headerView);
		tvTitle = (TextView)headerView.findViewById(R.id.tv_title);
		ibBack = (ImageButton)headerView.findViewById(R.id.ib_back);
		ibClean = (ImageButton)headerView.findViewById(R.id.ib_common);
		
		btnPauseAll = (Button)findViewById(R.id.btn_all_pause);
		lv = (ListView)findViewById(R.id.lv);
		utils = new BitmapUtils(this);
		utils.configDefaultLoadingImage(R.drawable.ic_launcher70x70);
	}

	public void initData() {
		
		//收到完成或失败的状态之后发送给handler
		MyApp.setRefreshHandler(refreshHandler);
		ibClean.setVisibility(View.VISIBLE);
		ibClean.setImageResource(R.drawable.icon_xzlb_delete);
		tvTitle.setText(R.string.downloadlist);
		
		//监听
		ibBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ibClean.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//判断当前下载队列中的数据量，如果存在数据，则可以点击
				if (myAdapter != null && myAdapter.getCount() > 0) {
					jumpTo(DownloadListDeleteActivity.class, false);
				}
			}
		});
		
		// Walks every queued task by position, re-reading getTaskTotal on each pass, and calls
		// into the helper for each one before refreshing the rows.
		btnPauseAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 全部暂停
				for (int i = 0; i < downloadHelper.getTaskTotal(); i++) {
					DownloadBean bean = downloadHelper.getTaskByPosition(i);
					if (downloadHelper.IsTaskRunning(bean.guid)) {
						downloadHelper.Pause(bean.guid);
						myAdapter.notifyDataSetChanged();
					} else if(bean.state == Conf.STATE_TASK_PAUSE || bean.state == Conf.STATE_TASK_ERROR) {
						//暂停或出错的任务
						downloadHelper.Resume(bean.guid);
						myAdapter.notifyDataSetChanged();
					}

					downloadHelper.Pause(bean.guid);
					myAdapter.notifyDataSetChanged();
				}
			}
		});
		
		// The listeners above read downloadHelper only when clicked, so it can be assigned after
		// they are set; the adapter below needs it at once, because getCount and getView read from
		// it. Sharing this helper with the delete screen lets removals made there show here.
		downloadHelper = MyApp.downHelper;
		DownloadListDeleteActivity.setDownloadHelper(downloadHelper);
		// getView uses inflater to build new rows, so it is set before the adapter is attached.
		inflater = LayoutInflater.from(this);
		myAdapter = new MyDownloadAdapter();		
		lv.setAdapter(myAdapter);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds all rows on return, so tasks removed or changed while another screen was in
		// front, such as the delete screen sharing this helper, are shown as they now are.
		if(myAdapter != null) {
			myAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		 super.onDestroy();
	}
		
	
    /**
     * Holds no copy of the data: count, items and rows are read from downloadHelper on each call,
     * so the list follows whatever the helper holds by position.
     */
    class MyDownloadAdapter extends BaseAdapter {

    	/**
    	 * bean is overwritten by every getView call, so it only holds the row bound last; the
    	 * click handler looks its task up again instead of using it.
    	 */
    	DownloadBean bean;
    	Downloader downloader;
    	
    	/**
    	 * Caches a row's subviews in the row's tag so recycled rows skip the findViewById lookups.
    	 */
    	public class ViewHolder {
			ImageButton ibDownload;
			ImageView ivAvatar;
			TextView tvTitle;
			TextView tvFileSize;
			ProgressBar pb;
			
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		
		@Override
		public Object getItem(int position) {
			return downloadHelper.getTaskByPosition(position);
		}
		
		@Override
		public int getCount() {
			return downloadHelper.getTaskTotal();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
				bean = downloadHelper.getTaskByPosition(position);
				if (bean == null) {
					return null;
				}
				final ViewHolder holder;
				// A null convertView means a fresh row. Otherwise the recycled row's holder is
				// reused, and its old text and icon stay unless the state case below sets them
				// again.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.fragment_story_downloadlist_item, null);
					holder = new ViewHolder();
					holder.ivAvatar = (ImageView)convertView.findViewById(R.id.iv_avatar);
					holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_name);
					holder.tvFileSize = (TextView)convertView.findViewById(R.id.tv_file_size);
					holder.pb = (ProgressBar)convertView.findViewById(R.id.pb);
					holder.ibDownload = (ImageButton)convertView.findViewById(R.id.ib_download);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.tvTitle.setText(bean.title);
				utils.display(holder.ivAvatar,bean.picUrl);
				holder.pb.setProgress(bean.percent);
				
				//根据下载状态显示图标和文字
				switch (bean.state) {
				case Conf.STATE_TASK_PROCESSING:
					holder.ibDownload.setImageResource(R.drawable.icon_xzlb_stop);
					holder.pb.setProgress(bean.percent);
					float currentlength = (float) ((bean.completeSize/1024.0f)/1024.0f);
					float durationlength = (float) ((bean.FileSize/1024.0f)/1024.0f);
					holder.tvFileSize.setText(String.format("%.2f", currentlength) + "M/" 
							+ String.format("%.2f", durationlength) + "M");
					
					break;
				case Conf.STATE_TASK_PAUSE:
					holder.ibDownload.setImageResource(R.drawable.icon_xzlb_download);
					holder.tvFileSize.setText("暂停");
					
					break;
				case Conf.STATE_TASK_ERROR:
					holder.tvFileSize.setText("下载出错");
					holder.ibDownload.setImageResource(R.drawable.icon_xzlb_download);
					break;
				case Conf.STATE_TASK_WAIT:
					holder.tvFileSize.setText("正在等待");
					holder.ibDownload.setImageResource(R.drawable.icon_xzlb_stop);
					break;
				case Conf.STATE_TASK_COMPLETE : 
					holder.ibDownload.setImageResource(R.drawable.icon_xzlb_download);
					holder.tvFileSize.setText("下载完成");
					// Finished tasks leave the queue after this layout, through the same path as a
					// completion message, so the list is told of the change.
					refreshHandler.obtainMessage(Conf.STATE_TASK_COMPLETE, bean.guid).sendToTarget();
					break;
				case 6:
				case 9: //下载错误
					holder.ibDownload.setImageResource(R.drawable.icon_xzlb_download);
					holder.tvFileSize.setText("下载出错");
					break;
				default:
					break;
				}
			
					
					// A new listener is set on every bind because the button may be recycled for
					// another position; it captures this bind's position and holder.
					holder.ibDownload.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The task is fetched again at click time rather than taken from the
							// adapter's shared bean field, which by then may belong to another
							// row.
							final DownloadBean bean = downloadHelper.getTaskByPosition(position);	
							if (bean != null) {
								if (downloadHelper.IsTaskRunning(bean.guid)) {  //暂停的图标
									//图标切换
									holder.ibDownload.setImageResource(R.drawable.icon_xzlb_download);
									//更新下载数据库
									downloadHelper.Pause(bean.guid);
								} else if (bean.state == Conf.STATE_TASK_PAUSE) { //下载中的图标
									holder.ibDownload.setImageResource(R.drawable.icon_xzlb_stop);
									downloadHelper.Resume(bean.guid);
									//当发送继续下载的时候handler没有发送消息，很有必要判断是不是在当前的
									//listview中显示
									updateTaskItemUI(Conf.STATE_TASK_WAIT, bean.guid);
								} else if (bean.state == Conf.STATE_TASK_ERROR) { //下载的进行中下载错误的图标
									holder.ibDownload.setImageResource(R.drawable.icon_xzlb_stop);
									// Resume is issued even when offline; the dialog only tells
									// the user to check the network.
									downloadHelper.Resume(bean.guid); //继续下载
									//网络判断
									if (!NetWorkUtils.isNetWorkAvailable(getApplicationContext())) {
										DialogUtils.showConnSuccessDialog(DownloadListActivity.this, "请检查网络");
									}
								}
							}
						}
					});
					
					
				convertView.setId(position);
				return convertView;
			
			
		}
		 
    }
}
