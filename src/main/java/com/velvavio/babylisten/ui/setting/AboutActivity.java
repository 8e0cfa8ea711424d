package com.velvavio.babylisten.ui.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;

public class AboutActivity extends BaseActivity{

	private View headerView;
	private TextView tvTitle;
	private ImageButton ibBack;
	private TextView tvVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_about);
		initView();
		initData();
	}
	
	public void initView(){
		headerView = findViewById(R.id.headerView);
		tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
		ibBack = (ImageButton) headerView.findViewById(R.id.ib_back);
		tvVersion = (TextView) findViewById(R.id.tv_version);
	}
	
	public void initData(){
		tvTitle.setText(R.string.about);
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvVersion.setText(getVersionName());
	}
	
	public String getVersionName() {
		String strVersion = null;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			strVersion = pi.versionName;
			String version = new StringBuilder(getString(R.string.version_name)).append(strVersion).toString();
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return getString(R.string.about_version);
		}
	}
}
