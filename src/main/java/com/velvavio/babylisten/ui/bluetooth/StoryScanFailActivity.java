/*
 * Shows the screen that follows a failed scan for the story device. The back button just closes
 * it. The rescan button hands RESULT_OK with an "isRescan" true extra back to the calling screen
 * and then closes, so that screen can start a new scan.
 */
package com.velvavio.babylisten.ui.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bluetooth.BLEDeviceManager;

import java.util.ArrayList;

public class StoryScanFailActivity extends BaseActivity{

	private View headerView;
	private ImageButton ibBack;
	private TextView tvTitle;
	private ImageButton ibRescan;
	private BluetoothAdapter mBluetoothAdapter;
	private ArrayList<String> mDevices;
	private BLEDeviceManager mBluetoothDeviceManager;
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_fail);

		headerView = (View)findViewById(R.id.headerView);
		ibBack = (ImageButton)headerView.findViewById(R.id.ib_back);
		tvTitle = (TextView)headerView.findViewById(R.id.tv_title);

		ibRescan = (ImageButton)findViewById(R.id.ib_rescan);
		initData();
	}	

	/**
	 * Called once from onCreate after the header views are found, because it sets their text and
	 * click listeners.
	 */
	public void initData(){
		mBluetoothDeviceManager = (BLEDeviceManager) MyApp.getBluetoothDeviceManager();
		tvTitle.setText("故事机");
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();  
		mDevices = new ArrayList<String>();	

		ibRescan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				Intent data=new Intent();  
				Bundle bundle = new Bundle();
				//告诉上层界面重新扫描给故事机
				bundle.putBoolean("isRescan", true);
				data.putExtras(bundle);
				// The caller gets this result only if it started this screen for a result; the
				// finish that follows is what delivers it.
				setResult(RESULT_OK,data);
				finish();
			}	
		});		

	}
}
