/*
 * Lists the voice recordings of one named folder, records new ones while the record button is
 * held, and plays, pauses, renames or deletes them. onCreate starts the music service, reads the
 * folder name from the extras and builds the storage directory; initView and initData then wire
 * the widgets and load the rows. Holding the button runs startRecord through BYRecorder, and
 * releasing it runs stopRecord and then addRecord, which inserts a RecordBean through RecordDao
 * and reloads the list. Playback goes through RecordMusicServiceManager. Its progress and finish
 * broadcasts, received between onResume and onPause, update the visible row whose path matches,
 * and RecordItem draws each row from the player state and mSelectIndex.
 */
package com.velvavio.babylisten.ui.whine;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.db.RecordBean;
import com.velvavio.babylisten.db.RecordDao;
import com.velvavio.babylisten.service.RecordMusicService;
import com.velvavio.babylisten.service.RecordMusicServiceManager;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.ExtraUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.TimeUtil;
import com.velvavio.babylisten.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 撒娇详情页面
 * 
 */
public class StoryWhineDetailActivity extends Activity{

	private static final String TAG = "StoryWhineDetailActivity";
	private View headerView;
	private ImageButton ibBack;
	private TextView tvTitle;
	private ListView lv;
	private LinearLayout ll;
	private ImageButton ibRecord;
	private TextView tvRecord;
	private ProgressBar pbVolume;
	/**录音的开始时间*/
	private long startTime;
	/**录音的结束时间*/
	private long endTime;
	/**
	 * Milliseconds between startTime and endTime, computed in stopRecord.
	 */
	private long timeLength;
	/**
	 * Rows last read from RecordDao. After the first reload it is a separate list from the
	 * adapter's own list, though both hold the same rows.
	 */
	private List<RecordBean> list = new ArrayList<RecordBean>();
	
	private RecordDao recordDao;
	private MyAdapter mAdapter;
	/**
	 * Formatted length of the last recording. stopRecord sets it and addRecord stores it, so
	 * stopRecord must run first.
	 */
	private String timelength2;
	private String createtime;

	private String dataPath;
	private ByteArrayOutputStream baos;
	private String filename;
	private String mName;
	/**
	 * Index of the highlighted row, or -1 when none is highlighted. A row click sets it, and so
	 * does addRecord, which points it at the newly added last row.
	 */
	private int mSelectIndex = -1;
	private static final int START_RECORD = 1;
	private static final int STOP_RECORD = 2;
	private boolean isStopRecord = true;
	private MediaRecorder mMediaRecorder;
	/**
	 * Directory of the current folder. Each call to getDirName rewrites it, and getFileName builds
	 * every path from it.
	 */
	private String mRecAudioDir;
	
	private RecordMusicServiceManager mMusicPlayer;
	private String mRecodeFoldername;
	private File mRecAudioFile;
	private MyBroadcastReceiver receiver;
	public int duration;
	public int current;

	private RecordBean bean;
	private BYRecorder mRecorder;

	private boolean isPlaying = false;
	/**
	 * Start time of the current recording. createFileNameByCreateTime turns it into the file's
	 * base name in both startRecord and addRecord, so both calls produce the same name.
	 */
	private long mlCreateTime;

	/**
	 * Main-thread handler, so that checkFile's background thread can touch the recorder and the
	 * views.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whine_detail);
		
		//开启后台音乐服务
		Intent service = new Intent(StoryWhineDetailActivity.this,RecordMusicService.class);
		// Started before RecordMusicServiceManager is created, so the service can exist while this
		// screen plays files.
		startService(service);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle!=null) {
			// Folder name used for the title and as the last part of the directory path. It stays
			// null when there are no extras.
			mRecodeFoldername = bundle.getString("name");
		}
		mMusicPlayer = new RecordMusicServiceManager(StoryWhineDetailActivity.this);
		
		// The directory must exist before BYRecorder writes a file into it. mkdirs also creates
		// the RECORD parent when it is missing.
		mRecAudioDir = getDirName();
		File dir = new File(mRecAudioDir);
		if (!dir.exists()) {//如果文件夹不存在，则创建
			dir.mkdirs();
		}

		initView();
		initData();

	}


	/**
	 * 初始化视图
	 */
	public void initView() {
		headerView = findViewById(R.id.headerView);
		ibBack = (ImageButton) headerView.findViewById(R.id.ib_back);
		tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
		
		lv = (ListView) findViewById(R.id.lv);
		ll = (LinearLayout) findViewById(R.id.ll_no_data);
		// 实例化录音相关的控件
		ibRecord = (ImageButton) findViewById(R.id.ib_record);
		tvRecord = (TextView) findViewById(R.id.tv_record);
		pbVolume = (ProgressBar) findViewById(R.id.pb_volume);

	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		recordDao = new RecordDao(this);
		
		// Runs before mAdapter exists, so it only fills list. The adapter built below is then
		// given that same list.
		reloadDatabase();
		
		tvTitle.setText(mRecodeFoldername);

		mRecorder = new BYRecorder();
		// The callbacks may run off the main thread, so the UI changes are posted to pbVolume's
		// queue. onStoped and OnError both reset the button, its label and the volume bar.
		mRecorder.setStateListener(new BYRecorder.RecorderOnStateListener() {

			@Override
			public void onStoped() {
				pbVolume.post(new Runnable() {
					@Override
					public void run() {
						ibRecord.setPressed(false);
						tvRecord.setText("长按可录音");
						pbVolume.setVisibility(View.GONE);
					}
				});
			}

			@Override
			public void onStarted() {

			}

			@Override
			public void OnError(int reason) {
				pbVolume.post(new Runnable() {
					@Override
					public void run() {
						ibRecord.setPressed(false);
						tvRecord.setText("长按可录音");
						pbVolume.setVisibility(View.GONE);
						ToastUtils.showToast(StoryWhineDetailActivity.this, "录音失败，请重新录制");
					}
				});
			}
		});

		// 设置点击事件
		ibBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ibRecord.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// A visible volume bar means a recording is already running. The event is
					// turned into ACTION_UP and handed to the activity's onTouchEvent, not to this
					// listener, so no second recording starts.
					if (pbVolume.getVisibility() == View.VISIBLE) {
						event.setAction(MotionEvent.ACTION_UP);
						onTouchEvent(event);
						break;
					}
					startRecord();
					tvRecord.setText("正在录音中...");
					v.setPressed(true);
					pbVolume.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_CANCEL:
				// CANCEL is handled like UP, so a press that slides off the button still stops and
				// saves the recording. Any exception from either step ends with a toast, and the
				// UI is reset in every case.
				case MotionEvent.ACTION_UP:
					try {
						stopRecord();// 停止录音
						addRecord();//添加到数据库
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showToast(StoryWhineDetailActivity.this, "录音失败，请重新录制！");
					}
					v.setPressed(false);
					tvRecord.setText("长按可录音");
					pbVolume.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				// Returning true consumes ACTION_DOWN, which is what makes the later UP or CANCEL
				// reach this listener.
				return true;
			}
		});
		if (list!=null) {
			mAdapter = new MyAdapter(StoryWhineDetailActivity.this, list);
			lv.setAdapter(mAdapter);
			lv.setEmptyView(ll);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A click only moves the highlight. Redrawing makes getView hand the new
					// selection state to each visible RecordItem.
					mSelectIndex = position;
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * 每次插入数据库后都要重新查询数据库,防止集合中数据与数据库不一致
	 */
	public void reloadDatabase() {
		// Rows are filtered by their directory, so only recordings of the current folder are
		// listed.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("filedir", getDirName());
		list = recordDao.query(params);

		// A null result from the DAO becomes an empty list, so list.size() and the adapter never
		// see null.
		if (list == null) {
			list = new ArrayList<RecordBean>();
		}
		
		if (mAdapter != null) {
			// Clears the adapter's own list and refills it with the new rows, which also calls
			// notifyDataSetChanged.
			mAdapter.addAll(list, true);
		}
	}

	/**
	 * Samples the MediaRecorder's peak level 10 times, 200 ms apart, which is about two seconds. A
	 * sum of 0 means every sample was silent, and then the recorder is stopped and reset on the
	 * main thread.
	 */
	void checkFile() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				int maxAmplitude;
				int amplitudeSum = 0;
				for (int i = 0; i < 10; i++) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					maxAmplitude = mMediaRecorder.getMaxAmplitude();
					LogUtils.i("maxAmplitude", maxAmplitude + "");
					amplitudeSum += maxAmplitude;
				}

				if (amplitudeSum == 0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							mMediaRecorder.stop();
							mMediaRecorder.reset();
							tvRecord.setText("长按可录音");
							pbVolume.setVisibility(View.GONE);
						}
					});
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			}
		}).start();
	}

	/**
	 * The yyyy-MM-dd string becomes the row's createtime. The same instant, in milliseconds, goes
	 * to both startTime and mlCreateTime.
	 */
	public void startRecord() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		createtime = sdf.format(date);
		startTime = date.getTime();
		mlCreateTime = date.getTime();
		try {
			// The file is named <dir>/<14 time digits>.amr. An exception is only printed, so the
			// UI still shows that recording is running.
			mRecorder.startRecord(getFileName(createFileNameByCreateTime()));
			LogUtils.d(TAG, mRecAudioFile.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves a row only when BYRecorder's last file exists and is not empty. The row's name is
	 * rebuilt from mlCreateTime, so it equals the file's base name without ".amr".
	 */
	protected void addRecord() {
		
		String lastFilePath = mRecorder.getLastRecordFileAbsolutePath();
		
		mRecAudioFile = new File(lastFilePath);
		if (mRecAudioFile != null && mRecAudioFile.exists() && mRecAudioFile.length() > 0) {
			RecordBean bean = new RecordBean();
			bean.name = createFileNameByCreateTime();
			bean.filedir = getDirName();
			bean.createtime = createtime;
			bean.timelength = timelength2;

			recordDao.add(bean);
			
			reloadDatabase();
			
			// Highlights the last row of the reloaded list and scrolls to it.
			mSelectIndex = list.size() - 1;
			mAdapter.notifyDataSetChanged();
			lv.setSelection(mSelectIndex);
		}

	}

	public void stopRecord() {
		endTime = new Date().getTime();
		// Wall-clock difference, for example 65000 ms, is formatted by
		// TimeUtil.formatMinuteSecond. It is taken before the recorder stops.
		timeLength = endTime - startTime;
		timelength2 = TimeUtil.formatMinuteSecond(timeLength);
		LogUtils.d(TAG, "createtime = " + createtime + "timelength= " + timelength2);
		mRecorder.stopRecord();
	}

	public void musicList() {

	}

	/**
	 * Uses the public Music directory when external storage is mounted and the app's internal
	 * files directory otherwise, followed by RECORD/<folder>. The result is also stored in
	 * mRecAudioDir.
	 */
	public String getDirName() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// SDcard
			mRecAudioDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
					.getAbsolutePath()
					+ File.separator + "RECORD" + File.separator + mRecodeFoldername;

		} else {
			mRecAudioDir = this.getFilesDir().getAbsolutePath() + File.separator + "RECORD" + File.separator
					+ mRecodeFoldername;
		}
		return mRecAudioDir;
	}

	@Override
	protected void onDestroy() {
		// The volume bar shows while mRecorder records: leaving then stops and releases it.
		if (pbVolume.getVisibility() == View.VISIBLE) {
			mRecorder.stopRecord();
		}
		// The separate MediaRecorder used by checkFile is stopped and released only when one was
		// assigned.
		if (mMediaRecorder != null) {
			mMediaRecorder.stop();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		super.onDestroy();
	}

	/**
	 * Asks another app to open the file through ACTION_VIEW. NEW_TASK lets the viewer start in its
	 * own task.
	 */
	public void playMusic(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// 设置intent的Action属性
		intent.setAction(Intent.ACTION_VIEW);

		// 设置intent的data和Type属性。
		intent.setDataAndType(Uri.fromFile(file), "audio");

		// 跳转
		startActivity(intent);

	}
	
	class MusicFilter implements FilenameFilter
	{
		@Override
		public boolean accept(File dir, String name)
		{
			// Case-sensitive, so "a.AMR" is rejected.
			return (name.endsWith(".amr"));
		}
	}

	/**
	 * Returns the first index whose rebuilt path, getFileName(name), equals path, or -1 when none
	 * matches or the list is empty.
	 */
	protected int getPosByPath(String path) {
		if (list!=null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				RecordBean b = list.get(i);
				if (getFileName(b.name).equals(path)) {
					return i;
				}
			}
		}
		
		return -1;
	}
	protected View getVisibleItemByPath(String path) {
		
		View v = null;
		
		int i=getPosByPath(path);
		if (i>=0) {
			int vi = lv.getFirstVisiblePosition();
			// ListView children exist only for rows on screen, so the list position is shifted by
			// the first visible position. For example, position 7 with first visible 5 gives child
			// 2, and an off-screen row gives null.
			v = lv.getChildAt(i - vi);
		}
		
		return v;
	}
	/**
	 * A paused path gets the stop icon. A playing or paused path shows the progress bar in place
	 * of the length and date, and any other path gets the idle layout.
	 */
	protected void updateItemUIByPlayState(ViewHolder vh,String path) {
		
		LogUtils.e(TAG, path);
		
		//暂停状态
		if (mMusicPlayer.isPausedPath(path)) {
			vh.ibPlayStop.setImageResource(R.drawable.button_gsj_lywbf_stop);
		}
			
		if (mMusicPlayer.isPlayingPath(path) || mMusicPlayer.isPausedPath(path)) {
			vh.pb.setVisibility(View.VISIBLE);
			vh.tvTimeLength.setVisibility(View.GONE);
			vh.tvCreatetime.setVisibility(View.GONE);
			
		}else {
			vh.ibPlayStop.setImageResource(R.drawable.button_gsj_lywjlb_play);
			vh.pb.setVisibility(View.GONE);
			vh.tvTimeLength.setVisibility(View.VISIBLE);
			vh.tvCreatetime.setVisibility(View.VISIBLE);
			vh.tvPlayCurrenttime.setVisibility(View.GONE);
			vh.tvPlayDurationtime.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds RecordBeans to row views. It also handles the play, rename and delete buttons, and the
	 * list edits that the activity's reload and delete use.
	 */
	class MyAdapter extends BaseAdapter {

		private Context context;
		private List<RecordBean> list;

		public MyAdapter(Context context, List<RecordBean> list) {
			this.context = context;
			this.list = list;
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

		/**
		 * Rows are recycled through ViewHolder tags, so every bind sets the texts and listeners
		 * again for the current position and ends with a RecordItem refresh.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			final ViewHolder holder;
			// Full .amr path from the row's own directory. The player and the broadcasts use this
			// same string to identify the row.
			final String Cfilename = list.get(position).filedir + File.separator + list.get(position).name+ ".amr";
			RecordBean bean = list.get(position);

			if (convertView == null) {
				convertView = View.inflate(context, R.layout.record_list_item, null);
				holder = new ViewHolder();
				holder.rl_layout = (RelativeLayout) convertView.findViewById(R.id.rl_idle);
				holder.ibPlayStop = (ImageButton) convertView.findViewById(R.id.ib_idle_stop);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_idle_name);
				holder.tvCreatetime = (TextView) convertView.findViewById(R.id.tv_idle_createtime);
				holder.tvTimeLength = (TextView) convertView.findViewById(R.id.tv_idle_timelength);
				holder.ibPlayrename = (ImageButton) convertView.findViewById(R.id.ib_play_rename);
				holder.ibPlayremove = (ImageButton) convertView.findViewById(R.id.ib_play_remove);
				holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_play_pb);
				holder.tvTimeLength = (TextView) convertView.findViewById(R.id.tv_idle_timelength);
				holder.tvPlayCurrenttime = (TextView) convertView.findViewById(R.id.tv_play_currenttime);
				holder.tvPlayDurationtime = (TextView) convertView.findViewById(R.id.tv_play_durationtime);
				holder.tvPlayname = (TextView) convertView.findViewById(R.id.tv_idle_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvCreatetime.setText(list.get(position).createtime);
			holder.tvName.setText(list.get(position).name);
			holder.tvTimeLength.setText("时长" + list.get(position).timelength);
		
			holder.ibPlayStop.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Three cases: the row's path is playing, so it pauses; it is paused, so it
					// resumes; otherwise any other playback is stopped and this path starts.
					if ( mMusicPlayer.isPlayingPath(Cfilename)) {
						
						holder.ibPlayStop.setImageResource(R.drawable.button_gsj_lywjlb_play);
						mMusicPlayer.Pause();
						isPlaying = false;
						
					}else if (mMusicPlayer.isPausedPath(Cfilename)) {
						
						mMusicPlayer.Resume();
						
					}else {
						//Stop之前播放的
						if (mMusicPlayer.IsPlaying())
						{
							// Stopping the previous path must come before Play. The previous row,
							// if still on screen, is then redrawn so it drops its playing layout.
							mMusicPlayer.Stop();
							
							String path = mMusicPlayer.getPath();
						
							View vPlaying = getVisibleItemByPath(path);
							if (vPlaying!= null) {
								
								ViewHolder vhPlaying = (ViewHolder) vPlaying.getTag();
								RecordItem item = new RecordItem(vhPlaying, path,getPosByPath(path) == mSelectIndex);
								item.updateUI();
							}
							
						}		
						holder.ibPlayStop.setImageResource(R.drawable.button_gsj_lywbf_stop);
						// The second argument matches the suffix of both broadcast actions
						// registered in onResume.
						mMusicPlayer.Play(Cfilename,"StoryWhineDetailActivity");
						isPlaying = true;
						
					}
					
					// Redraws this row from the player's new state.
					RecordItem item = new RecordItem(holder, Cfilename,mSelectIndex == position);
					item.updateUI();
					

				}
			});
			holder.ibPlayrename.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					showPopupWindowFoRename(list.get(position),headerView,Cfilename);
				
				}
			});

			holder.ibPlayremove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LayoutInflater inflate = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflate.inflate(R.layout.dialog_record_remove, null);
					// The dialog is built from an inflated layout, so its buttons are looked up in
					// that view.
					final Dialog dialog = DialogUtils.showRecordRemoveDialog(StoryWhineDetailActivity.this, view);

					Button btnRemove = (Button) view.findViewById(R.id.btn_remove);
					Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
					btnRemove.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The row is removed from the DAO and the adapter before the file is
							// deleted. The success dialog shows only when File.delete returns
							// true.
							remove(position);
							File file = new File(Cfilename);
							if (file.delete())
								DialogUtils.showConnSuccessDialog(StoryWhineDetailActivity.this, "文件删除成功");

							dialog.dismiss();
						}
					});
					btnCancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			});

			
			// Applies play state and selection every time a row is bound, because a recycled view
			// may still show another row's state.
			RecordItem item = new RecordItem(holder, Cfilename,mSelectIndex == position);
			item.updateUI();

			return convertView;
		}

		protected RecordBean getCellSourceData(int ViewIndex){
			
			if ( ViewIndex < lv.getChildCount()) {

			}
			
			return null;
		}

		/**
		 * Popup 160 dp tall and full width, centred over the given view. It renames the
		 * recording's file and its database row to the typed name.
		 */
		public void showPopupWindowFoRename(final RecordBean bean,View v,final String filename){
			int height = ExtraUtils.dpToPx(160, StoryWhineDetailActivity.this);
			View view = View.inflate(StoryWhineDetailActivity.this, R.layout.dialog_record_modify, null);
			final PopupWindow popuWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.FILL_PARENT, height, true);
			final EditText etName = (EditText) view.findViewById(R.id.et_filename);
			TextView tvComfirm = (TextView) view.findViewById(R.id.tv_comfirm);
			TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

			popuWindow.setTouchable(true);
			popuWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg));

			tvComfirm.setOnClickListener(new View.OnClickListener() {
				private File file;
				@Override
				public void onClick(View v) {

					String name = etName.getText().toString();
					// An empty name clears the field and keeps the popup open.
					if (name == null || name.length() == 0) {
						ToastUtils.showToast(StoryWhineDetailActivity.this, "输入名称无效，请重新输入");
						etName.setText("");
						return;
					}
					
					// Names are compared with the activity's list, exactly and case-sensitively.
					if (checkDuplicateName(name)) {
						ToastUtils.showToast(StoryWhineDetailActivity.this, "输入名称重复，请重新输入");
						return;
					}

					String newPath = getFileName(name);
					
					file = new File(filename);
					// The new path comes from getFileName, so the file stays in the current
					// directory with the .amr suffix.
					file.renameTo(new File(newPath));
					bean.name = name;
				
					recordDao.update(bean);
					// The reload replaces the adapter's rows, so the renamed bean's new name shows
					// up.
					reloadDatabase();
					
					mAdapter.notifyDataSetChanged();
					
					popuWindow.dismiss();
				}
			});
			tvCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popuWindow.dismiss();
				}
			});
			
			popuWindow.setFocusable(true);
			// setOutsideTouchable为true时，点击外侧popupWindow会消失
			popuWindow.setOutsideTouchable(true);
			popuWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.grxx_xgnc_bg));
			// Touches on the popup body toggle the soft keyboard and are consumed.
			view.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
					return true;
				}
			});
			
			popuWindow.showAtLocation(v,  Gravity.CENTER, 0, 0);
		}
		/**
		 * With isClean true, the adapter's rows are replaced. Otherwise l is appended. Both cases
		 * redraw the list.
		 */
		public void addAll(List<RecordBean> l,boolean isClean) {
			if (isClean) {
				list.clear();
			}
			list.addAll(l);
			notifyDataSetChanged();
		}
		/**
		 * Out-of-range positions are ignored. A valid row is deleted from the database and removed
		 * from the adapter's list only.
		 */
		public void remove(int position) {
			if (position >= 0 && list!= null && list.size()>position ) {
				RecordBean b = list.get(position);
				if (b!=null) {		
					recordDao.delete(b);
					list.remove(b);
				}
				notifyDataSetChanged();
			}
			
		}

	}

	/**
	 * Views of one row, cached in the row's tag. tvName and tvPlayname both point to the same
	 * tv_idle_name view.
	 */
	class ViewHolder {

		ImageButton ibPlayremove;
		ImageButton ibPlayrename;
		TextView tvPlayname;
		TextView tvPlayDurationtime;
		TextView tvPlayCurrenttime;
		TextView tvTimeLength;
		ProgressBar pb;
		TextView tvCreatetime;
		TextView tvName;
		ImageButton ibPlayStop;
		RelativeLayout rl_layout;
	}
	/**
	 * A new receiver is registered on each resume for the progress and finish actions, and onPause
	 * unregisters it, which keeps the calls paired.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		receiver = new MyBroadcastReceiver();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.velvavio.action_update_seekbar_progressStoryWhineDetailActivity");
		filter.addAction("com.velvavio.action_play_music_finshStoryWhineDetailActivity");
		
		registerReceiver(receiver, filter);
	}
	@Override
	protected void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}
	/**
	 * Every broadcast goes to the manager first, so its playing and paused state is current before
	 * the row is drawn. Rows that are off screen are skipped.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			mMusicPlayer.onReceive(context, intent);
			
			String action = intent.getAction();
			
			String path = intent.getStringExtra("path");
			View view = getVisibleItemByPath(path);
			if (view!=null) {
				
				ViewHolder vh = (ViewHolder) view.getTag();
				
				if ("com.velvavio.action_update_seekbar_progressStoryWhineDetailActivity".equals(action)) {
					int current = intent.getIntExtra("current", -1);
					int duration = intent.getIntExtra("duration", -1);
					// Integer percentage, for example 30000 ms of 120000 ms gives 25.
					int progress = (current*100)/duration;
					
					// Keeps the position on the bean, so the last position survives row recycling.
					list.get(getPosByPath(path)).currentPlayingPos = current;
					
					vh.pb.setProgress(progress);
					vh.tvPlayCurrenttime.setText(TimeUtil.formatMinuteSecond(current));
					vh.tvPlayDurationtime.setText(TimeUtil.formatMinuteSecond(duration));
					
				}else if ("com.velvavio.action_play_music_finshStoryWhineDetailActivity".equals(action)) {
					// On finish the bar is filled, the play icon returns, and RecordItem redraws
					// the row from the player's state.
					vh.pb.setProgress(vh.pb.getMax());
					vh.ibPlayStop.setImageResource(R.drawable.button_gsj_lywjlb_play);
					
					RecordItem item = new RecordItem(vh, path,mSelectIndex == getPosByPath(path));
					item.updateUI();
				
				}
			}
			
		}
	}
	private String getMIMEType(File f) {
		String type = "";
		
		// Takes the text after the last dot and lower-cases it. A name without a dot is used
		// whole, since lastIndexOf gives -1 and the substring starts at 0.
		String end = f.getName().substring(f.getName().lastIndexOf(".") + 1,
				f.getName().length()).toLowerCase();
		
		if (end.equals("mp3") || end.equals("aac") || end.equals("aac")
				|| end.equals("amr") || end.equals("mpeg") || end.equals("mp4")) {
			
			type = "audio";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg")) {
			
			type = "image";
		}
		else {
			type = "*";
		}
		
		type += "/*";
		return type;
	}
	
	/**
	 * Returns true for a null or empty name and for an exact match with any name in list. For
	 * example, with names a and b, "b" gives true and "c" gives false.
	 */
	protected Boolean checkDuplicateName(String name) {

		Boolean bExisted = false;

		if (name == null || name.length() == 0) {
			bExisted = true;
			return bExisted;
		}
		
		if (name != null && name.length() > 0) {

			for (RecordBean n : list) {
				if (n.name.equals(name)) {
					return true;
				}
			}
		}

		return bExisted;
	}
	
	/**
	 * Save popup: renames the file of the field bean to the typed name and adds a new row carrying
	 * the last recording's createtime and timelength2.
	 */
	public void showPopupWindow(View v) {
		int height = ExtraUtils.dpToPx(160, StoryWhineDetailActivity.this);

		View view = View.inflate(this, R.layout.dialog_record_save, null);
		final PopupWindow popuWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.FILL_PARENT, height, true);
		final EditText etName = (EditText) view.findViewById(R.id.et_save);
		TextView tvComfirm = (TextView) view.findViewById(R.id.tv_comfirm);
		TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

		popuWindow.setTouchable(true);
		popuWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg));

		tvComfirm.setOnClickListener(new View.OnClickListener() {
			private File file;

			@Override
			public void onClick(View v) {

				String name = etName.getText().toString();
				if (name == null || name.length() == 0) {
					ToastUtils.showToast(StoryWhineDetailActivity.this, "输入名称无效，请重新输入");
					etName.setText("");
					return;
				}
				
				if (checkDuplicateName(name)) {
					ToastUtils.showToast(StoryWhineDetailActivity.this, "输入名称重复，请重新输入");
					return;
				}

				// Old and new paths are both built in mRecAudioDir with the .amr suffix.
				String oldPath = getFileName(bean.name);
				String newPath = getFileName(name);
				file = new File(oldPath);
				file.renameTo(new File(newPath));
				RecordBean bean2 = new RecordBean();
				bean2.name = name;
				bean2.filedir = getDirName();
				bean2.createtime = createtime;
				bean2.timelength = timelength2;

				recordDao.add(bean2);
				reloadDatabase();

				popuWindow.dismiss();
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popuWindow.dismiss();
			}
		});
		popuWindow.setFocusable(true);
		// setOutsideTouchable为true时，点击外侧popupWindow会消失
		popuWindow.setOutsideTouchable(true);
		popuWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.grxx_xgnc_bg));
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
				return true;
			}
		});

		popuWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	/**
	 * Formats mlCreateTime as year, month, day, hour, minute and second with no separators, 14
	 * digits in all, so a name sorts by time.
	 */
	protected String createFileNameByCreateTime() {
    	SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    	return timeFormat.format(mlCreateTime);
	}
	/**
	 * Depends on mRecAudioDir having been set by getDirName, which onCreate does first. For
	 * example, "abc" gives <dir>/abc.amr.
	 */
	public String getFileName(String name) {
		return mRecAudioDir + File.separator + name + ".amr";
	}

	public String getCurrentTimeFormat() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date date = new Date();

		String dateStr = sdf.format(date);
		// Splitting on "-" and joining the parts removes the dashes, giving the same 14-digit
		// shape as createFileNameByCreateTime but for the current time.
		String[] splits = dateStr.split("-");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < splits.length; i++) {
			sb.append(splits[i]);
		}
		String name = sb.toString();
		return name;
	}

	/**
	 * Pairs a row's holder with its file path and selection flag, and asks the player for the
	 * path's state each time it is drawn.
	 */
	class RecordItem {

		Boolean mIsSelected;
		String mPath;
		
		ViewHolder VH;
		
		public RecordItem(ViewHolder v,String path,Boolean isSelected) {
			VH = v;
			mPath = path;
			mIsSelected = isSelected;
		}
		public Boolean isPlaying() {
			return mMusicPlayer.isPlayingPath(mPath);
		}
		/**
		 * True when the path is neither playing nor paused.
		 */
		public Boolean isStop() {
			return (!mMusicPlayer.isPausedPath(mPath) && !mMusicPlayer.isPlayingPath(mPath)) ;
		}
		public Boolean isPaused() {
			return mMusicPlayer.isPausedPath(mPath);
		}
		public void setSelected(Boolean isSelect) {
			mIsSelected = isSelect;
		}
		public void updateUI() {
			
			if (VH!=null) {
				if (isPlaying()) {
					VH.ibPlayStop.setImageResource(R.drawable.button_gsj_lywbf_stop);
				}else {
					VH.ibPlayStop.setImageResource(R.drawable.button_gsj_lywjlb_play);
				}
				// Playing or paused shows the progress bar and the play times in place of the
				// length and date. Otherwise the idle layout and the play icon come back.
				if (isPlaying() || isPaused()) {
					VH.pb.setVisibility(View.VISIBLE);
					VH.tvTimeLength.setVisibility(View.GONE);
					VH.tvCreatetime.setVisibility(View.GONE);
					VH.tvPlayCurrenttime.setVisibility(View.VISIBLE);
					VH.tvPlayDurationtime.setVisibility(View.VISIBLE);
				}else {
					VH.ibPlayStop.setImageResource(R.drawable.button_gsj_lywjlb_play);
					VH.pb.setVisibility(View.GONE);
					VH.tvTimeLength.setVisibility(View.VISIBLE);
					VH.tvCreatetime.setVisibility(View.VISIBLE);
					VH.tvPlayCurrenttime.setVisibility(View.GONE);
					VH.tvPlayDurationtime.setVisibility(View.GONE);
				}
				
				// Only the selected row shows the rename and delete buttons and the highlighted
				// background.
				if (mIsSelected) {
					VH.ibPlayrename.setVisibility(View.VISIBLE);
					VH.ibPlayremove.setVisibility(View.VISIBLE);
					VH.rl_layout.setBackgroundResource(R.drawable.button_gsj_lywbf_bg);
				}else {
					VH.ibPlayrename.setVisibility(View.GONE);
					VH.ibPlayremove.setVisibility(View.GONE);
					VH.rl_layout.setBackgroundResource(R.drawable.button_gsj_lywjlb_bg);
				}
			}
		}
		
	}
}
