/*
 * Shows the songs stored on the connected Bluetooth device's card and lets the user pick one to
 * play. onCreate reads the title from the intent, then initData obtains the shared device manager
 * and waits for its card-music manager. When the card reports a song count, mHandler loads the
 * song list in batches of up to ten, each batch re-posting the same message until the list is
 * complete. It then sends the song order back to the device and scrolls to the song that is
 * playing. Device callbacks and row clicks update the static currentIndex, which the adapter uses
 * to highlight one row.
 */
package com.velvavio.babylisten.ui.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bluetooth.BLEDeviceCardMusicManager;
import com.velvavio.babylisten.bluetooth.BLEDeviceManager;
import com.velvavio.babylisten.constant.BluetoothConstant;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.WaitChecker;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicSongEntity;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceMusicManager;

import java.util.ArrayList;
import java.util.List;

public class StoryClassDetailActivity extends BaseActivity {
	private static final String TAG = "StoryClassDetailActivity";
	private BLEDeviceManager mBluetoothDeviceManager;
	private ListView mListView;
	private int mMusicListLength = 0;
	private String mCurrentName = null;
	private BLEDeviceCardMusicManager mCardMusicManager;
	private boolean mResmueFlag = false;
	private View headerView;
	private ImageButton ibBack;
	private TextView tvTitle;
	private String title;
	private int mMode;
	private ListView lv;
	private static MyAdapter mListViewAdapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_class_detail);
		// initView must run before initData, because initData writes to tvTitle, ibBack and lv.
		getData();
		initView();
		initData();	
	}
	
	private void getData(){
		Intent intent = getIntent();
		title = intent.getStringExtra("name");
		// The mode extra defaults to 0 when the caller does not supply it.
		mMode = intent.getIntExtra("mode", 0);
	}
	
	private void initView() {
		headerView = (View)findViewById(R.id.headerView);
		ibBack = (ImageButton)headerView.findViewById(R.id.ib_back);
		tvTitle = (TextView)headerView.findViewById(R.id.tv_title);
		lv = (ListView)findViewById(R.id.lv);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// mBluetoothDeviceManager is assigned in initData during onCreate, and onCreate always
		// runs before onResume, so it is set by this point.
		mBluetoothDeviceManager.setOnBluetoothDeviceConnectionStateChangedListener(new BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener() {
			@Override
					public void onBluetoothDeviceConnectionStateChanged(BluetoothDevice device, int newState) {
						LogUtils.d(TAG, "onBluetoothDeviceConnectionStateChanged" + newState);
						BLEDeviceManager.LogBLEStateLog(TAG, newState);
                // A state of 0 is handled as a disconnect: the shared connection state is reset, a
                // dialog is shown and the screen closes.
                if (newState == 0) {
                	BluetoothConstant.BluetoothState.CURRENT_CONNECT_STATE = 0;
					 	DialogUtils.showConnSuccessDialog(StoryClassDetailActivity.this, "蓝牙已断开");
							StoryClassDetailActivity.this.finish();
						}
					}
			});
	}
	

	/**
	 * This same list object is handed to MyAdapter. Entries the adapter appends are therefore
	 * counted by mHandler when it compares sizes with getSongSize().
	 */
	private List<BluetoothDeviceMusicSongEntity> mPListEntryList = new ArrayList<BluetoothDeviceMusicSongEntity>();
	private MediaPlayer mMediaPlayer;

	/**
	 * A value of -1 highlights no row. Because the field is static, its value carries over to
	 * later instances of this activity.
	 */
	private static int currentIndex = -1;

	/**
	 * Finds the list position whose entry has the same device index as t. It returns 0 when t is
	 * null or has no match, so an unknown song maps to the first row.
	 */
	private int getIndexInSongEntryList(BluetoothDeviceMusicSongEntity t) {
		if (mPListEntryList == null || t == null)
			return 0;
		for (int i = 0; i < mPListEntryList.size(); i++) {
			if (mPListEntryList.get(i).getIndex() == t.getIndex())
				return i;
		}
		return 0;
	}

	private BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongListChangedListener mOnMusicSongListener = new BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongListChangedListener() {
		public void onBluetoothDeviceMusicSongListChanged(List<BluetoothDeviceMusicSongEntity> entry) {
			mAdapter.addAll(entry);
			// Re-posting the message after each batch drives the next batch request or the final
			// step in mHandler.
			mHandler.sendEmptyMessage(MESSAGE_GET_PLISTENTRY);
		}
	};
	private int mLoopPreset = -1, mPlayStatePreset = -1;

	private void setCardMusicManagerListener() {

		if (mCardMusicManager != null) {
			mCardMusicManager
					.setOnBluetoothDeviceMusicPlayStateChangedListener(new BluetoothDeviceMusicManager.OnBluetoothDeviceMusicPlayStateChangedListener() {

						@Override
						public void onBluetoothDeviceMusicPlayStateChanged(int state) {
							LogUtils.e(TAG, "onBluetoothDeviceMusicPlayStateChanged-->"+state + "");
							mPlayStatePreset = state;
						}
					});

			mCardMusicManager.setOnBluetoothDeviceMusicSongChangedListener(new BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongChangedListener() {
				@Override
				public void onBluetoothDeviceMusicSongChanged(BluetoothDeviceMusicSongEntity entry) {
					LogUtils.e(TAG, "onBluetoothDeviceMusicSongChanged-->"+entry.getName());
					// The device reports a song entity, which is mapped to its list position so
					// the matching row can be highlighted.
					int index = getIndexInSongEntryList(entry);
					currentIndex = index;
					mAdapter.notifyDataSetChanged();
				}
			});
			mCardMusicManager.setOnBluetoothDeviceMusicLoopModeChangedListener(new BluetoothDeviceMusicManager.OnBluetoothDeviceMusicLoopModeChangedListener() {
				
				@Override
				public void onBluetoothDeviceMusicLoopModeChanged(int loop) {
					mLoopPreset = loop;
					LogUtils.e(TAG, "onBluetoothDeviceMusicLoopModeChanged-->"+loop);
				}
			});
		}

	}

	void afterSongListReady() {
		// This runs once every song has been loaded, so the current song can be mapped to a row
		// and scrolled into view.
		currentIndex = getIndexInSongEntryList(mCardMusicManager.getCurrentSong());
		lv.setSelection(currentIndex);
	}

	/**
	 * The listeners are registered before loading starts. The WaitChecker polls until
	 * getSongSize() is nonzero; it takes 500 and 10 as its arguments. A pass starts the batched
	 * load and a failure dismisses the dialog.
	 */
	void afterCardMusicReady() {
		setCardMusicManagerListener();
		new WaitChecker(new WaitChecker.Checker() {

			@Override
			public void onPass() {
				mHandler.sendEmptyMessage(MESSAGE_GET_PLISTENTRY);
			}

			@Override
			public void onFail() {
				LogUtils.e(TAG, "CardMusicManager get song size fail!");
				dialog.dismiss();
			}

			@Override
			public boolean check() {
				LogUtils.e(TAG, "checking mCardMusicManager.getSongSize() ");
				return mCardMusicManager.getSongSize() != 0;
			}
		}, 500, 10).go();

	}
	
	private void initBluetooth() {
		mCardMusicManager = mBluetoothDeviceManager.getBLEDeviceCardMusicManager();
		// ------------------CardMusic ---------------
		if (mCardMusicManager == null) {
			// The card-music manager may not exist yet. In that case the code waits for the ready
			// callback, fetches the manager again and continues.
			mBluetoothDeviceManager.setOnBluetoothDeviceCardMusicManagerReadyListener(new BluetoothDeviceManager.OnBluetoothDeviceCardMusicManagerReadyListener() {
				@Override
				public void onBluetoothDeviceCardMusicManagerReady() {
					mCardMusicManager = mBluetoothDeviceManager.getBLEDeviceCardMusicManager();
					afterCardMusicReady();
				}
			});
		} else {
			afterCardMusicReady();
		}

	}

	private ArrayList<String> list;
	private MyAdapter mAdapter;
	private static final int MESSAGE_GET_PLISTENTRY = 4;

	/**
	 * Starts the load by showing the loading dialog and connecting the device manager. It binds
	 * the adapter to the list that the batch loading fills.
	 */
	private void initData() {
		showNetworkLoadingDialog();
		mMediaPlayer = new MediaPlayer();
		// ------------------CardMusic ---------------
		mBluetoothDeviceManager = MyApp.getBluetoothDeviceManager();
		initBluetooth();
		tvTitle.setText(title);
		ibBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StoryClassDetailActivity.this.finish();
			}
		});

		mAdapter = new MyAdapter(mPListEntryList);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The row is highlighted at once, before the device confirms the change. The
				// device's song-changed callback may set currentIndex again afterwards.
				currentIndex = position;
				mAdapter.notifyDataSetChanged();
				// song numbers on the card start at 1
				mCardMusicManager.select(position+1);
			}
		});

	}
	

	/**
	 * Each MESSAGE_GET_PLISTENTRY either requests the next batch or finishes the load. For
	 * example, with 25 songs it requests (1,10), then (11,10), then (21,5), and at 25 of 25 it
	 * takes the final branch. If the list ever grows past the song count, neither branch runs.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_GET_PLISTENTRY:
				System.out.println("mPListEntryList-->"+mPListEntryList.size()+"##"+"getSongSize-->"+mCardMusicManager.getSongSize());
				if (mPListEntryList.size() < mCardMusicManager.getSongSize()) {
					// request the remaining songs in batches of at most 10
					int c = (int) (mCardMusicManager.getSongSize() - mPListEntryList.size());
					// Song numbers on the card start at 1, so the next song to request is one past
					// the number already held.
					int index = mPListEntryList.size() + 1;
					c = c < 10 ? c : 10;
						mCardMusicManager.getSongList(index, c, mOnMusicSongListener);
					dialog.dismiss();
				} else if (mPListEntryList.size() == mCardMusicManager.getSongSize()) {
					// Each loaded entry's device index is copied, in list order, into a short
					// array and sent back through setPList.
					short[] list = new short[mPListEntryList.size()];
					for (int i = 0; i < mPListEntryList.size(); i++) {
						list[i] = (short) mPListEntryList.get(i).getIndex();
					}
					mCardMusicManager.setPList(list);
					afterSongListReady();
				}

				break;
			}

		}
	};

	/**
	 * The adapter draws the shared song list, one row per entry, showing the name and album. It
	 * highlights the row equal to currentIndex.
	 */
	class MyAdapter extends BaseAdapter {
		private List<BluetoothDeviceMusicSongEntity> mPListEntryList;

		class ViewHolder {
			TextView tvName;
			TextView tvClassName;
			RelativeLayout rlContainer;
		}

		/**
		 * The adapter keeps the caller's list reference rather than a copy, so both the activity
		 * and the adapter see the same entries.
		 */
		public MyAdapter(List<BluetoothDeviceMusicSongEntity> entry) {
			mPListEntryList = entry;

		}

		@Override
		public int getCount() {
			return mPListEntryList.size();
		}

		@Override
		public Object getItem(int position) {
			return mPListEntryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// Each new row view is inflated once, and its child views are cached in a ViewHolder
			// stored as the view's tag. A recycled row reads the holder back instead of looking up
			// its views again.
			if (convertView == null) {
				convertView = View.inflate(StoryClassDetailActivity.this,R.layout.activity_story_class_detail_list_item, null);
				vh = new ViewHolder();
				vh.tvName= (TextView)convertView.findViewById(R.id.tv_name);
				vh.tvClassName = (TextView)convertView.findViewById(R.id.tv_classname);
				vh.rlContainer = (RelativeLayout)convertView.findViewById(R.id.rl_detail);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tvName.setText(mPListEntryList.get(position).getName());
			vh.tvClassName.setText(mPListEntryList.get(position).getAlbum());
			if(currentIndex == position){
				vh.rlContainer.setBackground(getResources().getDrawable(R.drawable.gsj_nrlb_bggx_hov));
			}else{
				vh.rlContainer.setBackground(getResources().getDrawable(R.drawable.gsj_nrlb_bggx_nor));
			}
			return convertView;
		}

		/**
		 * Appends one batch to the shared list and refreshes the ListView, so rows appear as each
		 * batch arrives.
		 */
		public void addAll(List<BluetoothDeviceMusicSongEntity> list) {
			mPListEntryList.addAll(list);
			notifyDataSetChanged();
		}
	}

}
