/*
 * Shows the screen for a connected story device: the name and avatar from the launching intent,
 * the battery level, the device's music folders as a list, and an eight-colour lamp grid for some
 * devices. onCreate wires the views, then initData builds both adapters and starts an asynchronous
 * folder fetch. When that fetch succeeds it fills the list and may jump straight to the folder
 * detail screen if the device is already in a folder mode. Listeners set on the shared manager
 * push mode and battery updates into fields and views, and a lost connection finishes the screen.
 * The static CURRENT_CONNECT_STATE gates entry to the whine screen and the back behaviour.
 */
package com.velvavio.babylisten.ui.bluetooth;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bluetooth.BLEDeviceManager;
import com.velvavio.babylisten.constant.BluetoothConstant;
import com.velvavio.babylisten.fragment.StoryFragment;
import com.velvavio.babylisten.ui.whine.StoryWhineActivity;
import com.velvavio.babylisten.utils.ConditionRunable;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicFolderEntity;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceColorLampManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceCardMusicManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;

import java.util.ArrayList;
import java.util.List;

public class StoryConnSuccessActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "StoryConnSuccessActivity";
	/**
	 * Drawable resource id from the "avatar" extra, shown in ivAvatar and passed to
	 * StoryFragment.setConnectState; 0 if the extra is absent.
	 */
	private int avatar;
	private BluetoothDevice mBluetoothDevice;
	private BLEDeviceManager mBluetoothDeviceManager;
	private String name;
	private View headerView;
	private ImageButton ibBack;
	private TextView tvTitle;
	private ImageView ivAvatar;
	private TextView tvName;
	private ImageButton ibDisconn;
	private ArrayList<String> list;
	private ImageView ivBattery;
	private ListView lv;
	private ImageButton ibWhine;
	private MyAdapter mAdapter;
	private List<BluetoothDeviceMusicFolderEntity> mFolderEntryList;
	private BluetoothDeviceCardMusicManager mCardMusicManager;
	private int position;
	private String title;
	/**
	 * Folder count recorded when the fetch succeeds.
	 */
	private int listSize;

	private LinearLayout llLight;
	private GridView gvLight;
	/**
	 * Folder row icons, reused in a cycle by row position, so row 5 gets iconlist[1].
	 */
	private int[] iconlist = new int[] { R.drawable.gsj_icon_nznr_gs,
			R.drawable.gsj_icon_nznr_eg, R.drawable.gsj_icon_nznr_xgxg,
			R.drawable.gsj_icon_nznr_kpzs };
	
	// g7灯控开关的资源图片
	private int[] lightOff = new int[] { R.drawable.button_g7light_white_nor, R.drawable.button_g7light_red_nor,
			R.drawable.button_g7light_orange_nor, R.drawable.button_g7light_yellow_nor ,
			R.drawable.button_g7light_green_nor, R.drawable.button_g7light_cyan_nor, 
			R.drawable.button_g7light_bule_nor, R.drawable.button_g7light_purple_nor };
	
	/**
	 * Highlighted counterparts of lightOff, index for index; the grid shows lightOn[i] only for
	 * the selected cell.
	 */
	private int[] lightOn = new int[] { R.drawable.button_g7light_white_hov, R.drawable.button_g7light_red_hov,
			R.drawable.button_g7light_orange_hov, R.drawable.button_g7light_yellow_hov ,
			R.drawable.button_g7light_green_hov, R.drawable.button_g7light_cyan_hov, 
			R.drawable.button_g7light_bule_hov, R.drawable.button_g7light_purple_hov };

	private MyLightAdapter myLightAdapter;
	// 灯光效果按钮
	private ImageButton ibLightRandom;

	/**
	 * Last mode reported by the device or read in checkCurrentMode, -1 until known; folder clicks
	 * compare mMode + 0xf0 with a row's mode command.
	 */
	private int mMode = -1;
	private Handler handler = new Handler();

	// 灯控
	private BluetoothDeviceColorLampManager lampManager;

	/**
	 * Gates both the colour commands and the highlighting; nothing in this class sets it false.
	 */
	private boolean isLightControl = true;
	/**
	 * Selected grid cell, or -1 for none; the random-effect button resets it so no cell stays lit.
	 */
	private int clickLightIndex = -1;

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conn_success);

		Intent intent = getIntent();
		avatar = intent.getIntExtra("avatar", 0);

		// Device handed over by the previous screen; its name feeds tvName and its address decides
		// whether the lamp controls appear.
		mBluetoothDevice = intent.getParcelableExtra("mDevice");
		if (mBluetoothDevice != null) {
			name = mBluetoothDevice.getName();
		}
		// Application-wide manager cast to the BLE subclass; listeners set on it here replace
		// whatever was set before.
		mBluetoothDeviceManager = (BLEDeviceManager) MyApp.getBluetoothDeviceManager();
		lampManager = mBluetoothDeviceManager.getBluetoothDeviceColorLampManager();
		StoryFragment.setConnectState(mBluetoothDevice, avatar, mBluetoothDeviceManager);

		headerView = (View)findViewById(R.id.headerView);
		ibBack = (ImageButton)headerView.findViewById(R.id.ib_back);
		tvTitle = (TextView)headerView.findViewById(R.id.tv_title);

		ivAvatar = (ImageView)findViewById(R.id.iv_avatar);
		tvName = (TextView)findViewById(R.id.tv_name);
		ibDisconn = (ImageButton)findViewById(R.id.ib_disconn);
		ivBattery = (ImageView)findViewById(R.id.iv_battery);
		lv = (ListView)findViewById(R.id.lv);
		ibWhine = (ImageButton)findViewById(R.id.ib_whine);

		llLight = (LinearLayout)findViewById(R.id.ll_light);
		gvLight = (GridView)findViewById(R.id.gv_light);
		ibLightRandom = (ImageButton) findViewById(R.id.ib_light);
		// 显示灯控图片
		if (!mBluetoothDevice.getAddress().startsWith("C9:18:07", 0)) {
			// Only addresses beginning with this prefix keep the colour grid and the effect button
			// visible.
			gvLight.setVisibility(View.GONE);
			ibLightRandom.setVisibility(View.GONE);
		} 
		ibLightRandom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends effect 5 and clears the grid selection, so the grid redraws with every
				// cell unlit.
				lampManager.setEffect(5);
				//选中项置为没被选中
				clickLightIndex = -1;
				myLightAdapter.notifyDataSetChanged();
			}
		});
		// initData builds the adapters and starts the folder fetch, then setListener attaches the
		// click and manager callbacks.
		initData();	
        setListener();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		//是否断开连接，如果断开结束该界面
		if(mBluetoothDeviceManager.getBluetoothDeviceConnected() == null){
			finish();
		}else{
			mBluetoothDeviceManager.setOnBluetoothDeviceConnectionStateChangedListener(new BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener() {
				
				@Override
				public void onBluetoothDeviceConnectionStateChanged(BluetoothDevice device, int state) {
					LogUtils.d(TAG, "onBluetoothDeviceConnectionStateChanged" + state);
					BLEDeviceManager.LogBLEStateLog(TAG, state);
					// State 0 is treated as disconnected and 1 as connected; any other state is
					// only logged. Both update the static state that onClick checks.
					if(state == 0){
						// 断开连接
						BluetoothConstant.BluetoothState.CURRENT_CONNECT_STATE = 0;
						finish();
					}else if(state == 1){
						// 连接成功
						BluetoothConstant.BluetoothState.CURRENT_CONNECT_STATE = 1;

					}
				}
			});
		}
	}

	/**
	 * 返回列表项名称
	 */
	String getFolderName(int mode) {
		// Falls back to an empty name when no folder has that value, including before the folder
		// list has arrived.
		BluetoothDeviceMusicFolderEntity entry = getFolderEntry(mode);
		return entry != null ? entry.getName() : "";
	}

	/**
	 * 返回列表项
	 */
	BluetoothDeviceMusicFolderEntity getFolderEntry(int mode) {
		// Linear search that returns the first entry whose value equals mode, so duplicate values
		// resolve to the earliest entry.
		if (mFolderEntryList != null && mFolderEntryList.size() > 0) {
			for (BluetoothDeviceMusicFolderEntity entry : mFolderEntryList) {
				if (entry.getValue() == mode) {
					return entry;
				}
			}
		}
		return null;
	}
	
	private void setListener() {
		ibBack.setOnClickListener(this);
		ibDisconn.setOnClickListener(this);
		ibWhine.setOnClickListener(this);

		mBluetoothDeviceManager.setOnBluetoothDeviceManagerReadyListener(new BluetoothDeviceManager.OnBluetoothDeviceManagerReadyListener(){

			@Override
			public void onBluetoothDeviceManagerReady() {

			}});

		mBluetoothDeviceManager.setOnBluetoothDeviceGlobalUIChangedListener(new BluetoothDeviceManager.OnBluetoothDeviceGlobalUIChangedListener() {

			/**
			 * ---- 切换模式成功回调
			 */
			@Override
			public void onBluetoothDeviceModeChanged(int mode) {
				// Stored so the folder list can tell whether a tapped folder is already the active
				// mode.
				mMode = mode;
				switch (mode) {


				default:
				}
			}

			/**
			 * 切换名称成功回调---暂不用
			 */
			@Override
			public void onBluetoothDeviceNameChanged(int nameType, boolean isNext) {

			}

			@Override
			public void onBluetoothDeviceNameChanged(boolean isNext) {

			}

			@Override
			public void onBluetoothDeviceEQChanged(int eq) {

			}

			@Override
			public void onBluetoothDeviceVolumeChanged(int volume, boolean isAdd) {

			}

			@Override
			public void onBluetoothDeviceEQChanged(int eq, int[] values) {

			}
			/**
			 * 低电量
			 */
			@Override
			public void onBluetoothDeviceBatteryChanged(int battery, boolean isCharging) {
                int mNewBattery = 0;
				// A zero reading while not charging raises the low-battery dialog and leaves the
				// level at 0; otherwise the reading is halved, rounding up, e.g. 7 gives 4 and 8
				// gives 4.
				if (battery == 0 && !isCharging) {
					showLowElectricityRemindDialog();
				} else {
					if (battery % 2 == 0) {
						mNewBattery = battery / 2;
					}else {
						mNewBattery = battery / 2 + 1;
					}
				}
				// ImageView keeps this level and applies it to the drawable set on the next line,
				// which picks the frame shown.
				ivBattery.setImageLevel(mNewBattery);
				ivBattery.setImageResource(R.drawable.battery_discharge);
			}

			@Override
			public void onBluetoothDeviceVoltageChanged(int voltage) {

			}

		});
	}
	
     /**
      * 进入此界面，如果当前模式在class列表里面，则直接跳转该模式
      */
	private void checkCurrentMode() {
		// Reads the mode straight from the manager instead of waiting for a mode callback.
		mMode = mBluetoothDeviceManager.getCurrentMode();
		LogUtils.e(TAG, "current mode :" + mMode);
		// 0 为待机状态，-1 为未知模式
		if (mMode != 0 && mMode != -1) {
			// Opens the detail screen by folder name; a mode with no matching folder gives an
			// empty name.
			startClassDetailActivity(getFolderName(mMode));
		}
	}
	
    /**
     * 获取Class列表
     */
	private void getDeviceFolderList() {
		// exec shows the loading dialog and asks the manager for the folder list, and check passes
		// once that list is non-null; onPass and onFail both close the dialog.
		new ConditionRunable(new ConditionRunable.Runabler() {

			@Override
			public void onPass() {
				// Names are appended in list order, so row i of the list view matches
				// mFolderEntryList.get(i), which the row click handler relies on.
				listSize = mFolderEntryList.size();
				if (listSize != 0) {
					for (int i = 0; i < listSize; i++) {
						if (mAdapter != null) {
							mAdapter.add(mFolderEntryList.get(i).getName());
						}
					}
				}
				dialog.dismiss();
				LogUtils.d(TAG, "Device Folder Size = " + listSize);
				// 判断当前模式是否在class列表内
				checkCurrentMode();
			}

			@Override
			public void onFail() {
				LogUtils.d(TAG, "Get Device Folder fail! ");
				dialog.dismiss();
			}

			@Override
			public void exec() {
				showNetworkLoadingDialog();
				mFolderEntryList = mBluetoothDeviceManager.getMusicFolder();
			}

			@Override
			public boolean check() {
				return mFolderEntryList != null;
			}
		}, 300, 5).go();
	}
	
	private void initData() {
		// This dialog is dismissed a few lines below, and getDeviceFolderList opens it again for
		// the fetch.
		showNetworkLoadingDialog();
		list = new ArrayList<String>();
		tvName.setText(name);
		ivAvatar.setImageResource(avatar);
		tvTitle.setText(R.string.tv_story);
		
		// The grid starts from the unlit images; the selection is drawn from clickLightIndex in
		// getView.
		myLightAdapter = new MyLightAdapter(lightOff);
        gvLight.setAdapter(myLightAdapter);
        gvLight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Resets the lamp to effect 0 before sending the colour, then marks this cell as
				// selected.
				lampManager.setEffect(0);
				clickLightIndex = position;
				myLightAdapter.notifyDataSetChanged();
				controlLightColor(position);	
			}
		});
		if (list != null) {
			dialog.dismiss();
			// MyAdapter keeps this same list object, so names added through the adapter also
			// appear in the activity's list field.
			mAdapter = new MyAdapter(list);
			lv.setAdapter(mAdapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A folder's mode command is its mode value plus 0xf0. With mMode 2, a row
					// whose command is 0xf2 skips setMode and only opens the detail screen, whose
					// name lookup uses 0xf2 - 0xf0 = 2.
					int modeCommand = mFolderEntryList.get(position).getModeCommand();
					//模式切换如果是在原来模式内就不让，直接跳转到详细页面
					if (modeCommand != mMode + 0xf0) {
						mBluetoothDeviceManager.setMode(modeCommand);
					}
					startClassDetailActivity(getFolderName(modeCommand - 0xf0));
				}
			});
		}
		// Runs after mAdapter exists, since onPass skips adding names while the adapter is null.
		getDeviceFolderList();
	}

	
    //按位置设置灯光颜色
	protected void controlLightColor(int position) {
		// Positions follow the order of lightOff and lightOn; each case sends a fixed RGB triple,
		// and positions outside 0 to 7 do nothing.
		switch (position) {
		case 0:	//白色
			if (isLightControl) {
				lampManager.setColor(255, 255, 255);
			}
			break;
		case 1: //红色
			if (isLightControl) {
				lampManager.setColor(255, 1, 1);
			}
			break;
		case 2:	//橙色
			if (isLightControl) {
				lampManager.setColor(255, 48, 0);
			}
			break;
		case 3://黄色
			if (isLightControl) {
				lampManager.setColor(255, 160, 0);
			}
			break;
		case 4: //绿色
			if (isLightControl) {
				lampManager.setColor(145, 210, 0);
			}
			break;
		case 5: //青色
			if (isLightControl) {
				lampManager.setColor(0, 255, 160);
			}
			break;
		case 6: //蓝色
			if (isLightControl) {
				lampManager.setColor(0, 0, 224);
			}
			break;
		case 7: //紫色
			if (isLightControl) {
				lampManager.setColor(238, 0, 255);
			}
			break;
	
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_disconn:
			// Only requests the disconnect; the screen closes when the connection callback reports
			// state 0.
			mBluetoothDeviceManager.disconnect(mBluetoothDevice);
			break;
		case R.id.ib_whine:
			// Reads the static connection state rather than asking the manager.
			if(BluetoothConstant.BluetoothState.CURRENT_CONNECT_STATE == 1){
				Intent intent = new Intent(this,StoryWhineActivity.class);
				startActivity(intent);
			}else{
				 DialogUtils.showConnSuccessDialog(this, "蓝牙连接成功后才能进入哦");
			}
			break;
		case R.id.ib_back:
			if(BluetoothConstant.BluetoothState.CURRENT_CONNECT_STATE == 1){
				// While connected, the scan-success screen is closed one second later through its
				// static accessor, and this screen finishes at once.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						StoryScanSuccessActivity mStoryScanSuccessActivity = StoryScanSuccessActivity.getStoryScanSuccessActivity();
						mStoryScanSuccessActivity.finish();
					}
				}, 1000);
			}
			finish();
			break;
		default:
			break;
		}
	}

	class MyAdapter extends BaseAdapter {
		private List<String> list = new ArrayList<String>();

		public MyAdapter(List<String> l) {
			list = l;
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
			ViewHolder vh;
			if (convertView == null) {
				convertView = View.inflate(StoryConnSuccessActivity.this,
						R.layout.activity_conn_success_list_item, null);
				vh = new ViewHolder();
				vh.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
				vh.tvName = (TextView) convertView.findViewById(R.id.tv_classname);
				vh.ibDetail = (ImageButton) convertView
						.findViewById(R.id.ib_detail);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tvName.setText(list.get(position));
			vh.ivIcon.setImageResource(iconlist[position % iconlist.length]);
			return convertView;
		}

		/**
		 * Appends and redraws at once, so each folder name appears as the fetch adds it.
		 */
		public void add(String name){
			list.add(name);
			notifyDataSetChanged();
		}
		
		class ViewHolder {
			ImageView ivIcon;
			TextView tvName;
			ImageButton ibDetail;
		}
	}
	
	class MyLightAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int[] lights;

		public MyLightAdapter(int[] lights) {
			this.lights = lights;
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return lights.length;
		}

		@Override
		public Object getItem(int position) {
			return lights[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built on every call; convertView is not reused.
			ImageView ivLight = new ImageView(StoryConnSuccessActivity.this);
			ivLight.setImageResource(lights[position]);
			//选中项显示点亮图片
			if (clickLightIndex == position && isLightControl) {
				ivLight.setImageResource(lightOn[position]);
			} else {
				ivLight.setImageResource(lightOff[position]);
			}
			return ivLight;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Detaches this screen's manager callbacks before the base teardown so later events do not
		// reach a destroyed activity.
		releaseManager();
		super.onDestroy();
	}

	/**
	 * 提示低电量对话框
	 */
	private void showLowElectricityRemindDialog() {
		// Built afresh for each zero reading that arrives while not charging; its only button just
		// dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(R.string.charge_warm);  
		builder.setMessage(R.string.charge_tip);
		
		//添加取消按钮
		builder.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {	
				dialog.dismiss();
			}});
		builder.create().show();
	}
	
	/**
	 * Detaches the two listeners this screen registers on the shared manager in onCreate. The
	 * connection listener stays: the screen below has set its own in onResume by then.
	 */
	private void releaseManager() {
		if (mBluetoothDeviceManager != null) {
			mBluetoothDeviceManager.setOnBluetoothDeviceManagerReadyListener(null);
			mBluetoothDeviceManager.setOnBluetoothDeviceGlobalUIChangedListener(null);
		}
	}

	/**
	 * Latest mode seen by this screen, or -1 if none has been read yet.
	 */
	public int getCurrentMode(){
		return mMode;
	}

	public int getCurrentState(){
		return BluetoothConstant.BluetoothState.CURRENT_CONNECT_STATE;
	}

	// 跳转到类明详情页面
	public void startClassDetailActivity(String name){
		// Broadcasts the playing action before opening the detail screen with the folder name as
		// the "name" extra.
		Intent bleIntent = new Intent("com.velvavio.action_bluetooth_player_playing");
		sendBroadcast(bleIntent);			
		Intent intent = new Intent(StoryConnSuccessActivity.this, StoryClassDetailActivity.class);
		intent.putExtra("name", name);
		startActivity(intent);
	}

}
