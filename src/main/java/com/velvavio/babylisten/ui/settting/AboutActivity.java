/*
 * Shows the app version on an about screen: initContentView inflates the layout, and initData sets
 * the header title and writes the version text into tvVersion, which ButterKnife binds through
 * @BindView.
 */
package com.velvavio.babylisten.ui.settting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;

public class AboutActivity extends HeaderBaseActivity{

	@BindView(R.id.tv_version)
	TextView tvVersion;
	
	@Override
	public View initContentView() {
		return mInflater.inflate(R.layout.fragment_about, null);
	}
	
	@Override
	public void initData(){
		mHv.setText(R.string.about);
		tvVersion.setText(getVersionName());
	}
	
	/**
	 * Prefixes the installed versionName with the version_name string; any exception, such as an
	 * unknown package name, returns the about_version string instead.
	 */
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
