/*
 * Settings screen with four tappable rows: a Wi-Fi-only switch, cache clearing, feedback and
 * about. initView finds the views and registers this activity as the single click listener, then
 * initData opens the settings preferences, loads the Wi-Fi-only flag and draws the switch icon to
 * match. onClick dispatches on the view id. The Wi-Fi row flips the flag, the stored preference
 * and the icon together, so isOnlyWifi stays in step with what was last saved.
 */
package com.velvavio.babylisten.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.utils.DataCleanManager;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.ExtraUtils;
import com.velvavio.babylisten.utils.SharedPreSettingUtils;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

	private View headerView;
	private TextView tvTitle;
	private ImageButton ibBack;
	private ImageButton ibWifiSwitch;
	private RelativeLayout wifiContainer;
	private RelativeLayout cleancacheContainer;
	private RelativeLayout feedbackContainer;
	private RelativeLayout aboutContainer;
	/**
	 * Copy of the stored Wi-Fi-only preference, read once in initData and rewritten on each
	 * toggle.
	 */
	private boolean isOnlyWifi = false;
	private SharedPreSettingUtils mSettingSp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_story_settings);
		initView();
		initData();
	}
	
	public void initView(){
		headerView = findViewById(R.id.headerView);
		tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
		ibBack = (ImageButton) headerView.findViewById(R.id.ib_back);
		ibWifiSwitch = (ImageButton) findViewById(R.id.ib_wifi);
		wifiContainer = (RelativeLayout) findViewById(R.id.rl_wifi_container);
		cleancacheContainer = (RelativeLayout) findViewById(R.id.rl_cleancache_container);
		feedbackContainer = (RelativeLayout) findViewById(R.id.rl_feedback_container);
		aboutContainer = (RelativeLayout) findViewById(R.id.rl_about_container);
		setListener();
	}
	
	private void setListener(){
		ibBack.setOnClickListener(this);
		wifiContainer.setOnClickListener(this);
		cleancacheContainer.setOnClickListener(this);
		feedbackContainer.setOnClickListener(this);
		aboutContainer.setOnClickListener(this);
	}
	
	/**
	 * Must run after initView, since it writes into ibWifiSwitch and tvTitle, which are found
	 * there.
	 */
	public void initData(){
		mSettingSp = new SharedPreSettingUtils(this, "settings");
		isOnlyWifi = mSettingSp.getIsOnlyWifi();
		if (isOnlyWifi) {
			ibWifiSwitch.setImageResource(R.drawable.sz_icon_switch_on);
		}else {
			ibWifiSwitch.setImageResource(R.drawable.sz_icon_switch_off);
		}
		tvTitle.setText(R.string.settings);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.rl_wifi_container:
			if (!isOnlyWifi) {
				ibWifiSwitch.setImageResource(R.drawable.sz_icon_switch_on);
				mSettingSp.setIsOnlyWifi(true);
				isOnlyWifi= true;
			}else {
				ibWifiSwitch.setImageResource(R.drawable.sz_icon_switch_off);
				mSettingSp.setIsOnlyWifi(false);
				isOnlyWifi = false;
			}
			break;
		case R.id.rl_cleancache_container:
			try {
				// The freed amount is measured on getCacheDir only: 5 MB before and 1 MB after
				// gives a cleanSize of 4 MB, which getFormatSize formats for display. Anything the
				// two cleanup calls remove elsewhere is not counted.
				long beforeSize = DataCleanManager.getFolderSize(new File(getCacheDir().getAbsolutePath()));
				ExtraUtils.cleanInternalCache(SettingActivity.this);
				DataCleanManager.cleanInternalCache(SettingActivity.this);
				long afterSize = DataCleanManager.getFolderSize(new File(getCacheDir().getAbsolutePath()));
				
				long cleanSize = beforeSize-afterSize;
				String formatSize = DataCleanManager.getFormatSize(cleanSize);
				DialogUtils.showConnSuccessDialog(SettingActivity.this, "清除缓存"+formatSize);
			
			} catch (Exception e) {
				// A failure while measuring or cleaning is only printed, and no dialog is shown.
				e.printStackTrace();
			}
			break;
		case R.id.rl_feedback_container:
			// Opens FeedBackActivity, which posts its own request and closes itself after a
			// successful reply.
			jumpTo(FeedBackActivity.class, false);
			break;
		case R.id.rl_about_container:
			jumpTo(AboutActivity.class, false);
			break;
		default:
			break;
		}
	}
	
	
}
