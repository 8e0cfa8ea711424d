/*
 * Shows the settings screen: feedback, cache cleanup, two Wi-Fi-only switches stored in
 * PlaybackConfig, an update check and about. initData loads the config, sets both switches from it
 * and starts a version check. The check's callback stores apkUrl, which the update row reads when
 * clicked. onClick sends each row to its action, and the switch handlers flip the stored value and
 * the shown state together.
 */
package com.velvavio.babylisten.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.customview.CustomToast;
import com.velvavio.babylisten.customview.SwitchView;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.ui.settting.AboutActivity;
import com.velvavio.babylisten.ui.settting.FeedbackActivity;
import com.velvavio.babylisten.utils.AppVersionHelper;
import com.velvavio.babylisten.utils.FileSizeFormatter;
import com.velvavio.babylisten.utils.PlaybackConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 设置
 */
public class SettingActivity extends HeaderBaseActivity implements View.OnClickListener {
    /**
     * Set in initData; the switch handlers expect it to be set before any click.
     */
    private PlaybackConfig spSetting;

    @BindView(R.id.ll_suggest)
    LinearLayout llSuggest;
    @BindView(R.id.ll_clean)
    LinearLayout llClean;
    @BindView(R.id.ll_wifi_download_video)
    LinearLayout llDownloadVideoWifi;
    @BindView(R.id.ll_wifi_play_video)
    LinearLayout llPlayVideoWifi;
    @BindView(R.id.ll_version_update)
    LinearLayout llUpdate;
    @BindView(R.id.ll_about)
    LinearLayout llAbout;
    @BindView(R.id.switch_download_video)
    SwitchView switchDownload;
    @BindView(R.id.switch_play_video)
    SwitchView switchPlay;

    private AppVersionHelper versionUtils;
    /**
     * Stays null until the version callback fires. Null or empty means the app is treated as up to
     * date.
     */
    private String apkUrl;

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_setting, null);
    }


    @Override
    protected void initListener() {
        llSuggest.setOnClickListener(this);
        llClean.setOnClickListener(this);
        llDownloadVideoWifi.setOnClickListener(this);
        llPlayVideoWifi.setOnClickListener(this);
        llUpdate.setOnClickListener(this);
        llAbout.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        mHv.setText(R.string.setting_title);
        spSetting = MyApp.getInstance().getPlaybackConfig();
        initWifiOnlyDownload();
        initWifiOnlyPlayVideo();
        versionUtils = new AppVersionHelper(this);
        versionUtils.setListener(new AppVersionHelper.UpdateCallback() {
            @Override
            public void onApkUrl(String apkUrl) {
                SettingActivity.this.apkUrl = apkUrl;
            }
        });
        versionUtils.checkVersion();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_suggest:
                jumpTo(FeedbackActivity.class, false);
                break;
            case R.id.ll_clean:
                FileSizeFormatter.clearInternalCache(this);
                int size = 0;

                try {
                    // The freed amount is the combined size of the cache directory and the
                    // video-cache folder measured before clearing, minus the same measure after.
                    // Example: 2000 + 5000 before and 100 + 0 after gives a toast of 6900,
                    // formatted. Sizes are cast to int.
                    int size2 = (int) (FileSizeFormatter.getFolderSize(new File(getCacheDir().getAbsolutePath())));
                    size += size2;
                    // getExternalCacheDir can return null when external storage is unavailable.
                    // The exception is then caught and no toast appears.
                    size2 = (int) (FileSizeFormatter.getFolderSize(new File(getExternalCacheDir().getAbsolutePath() + File.separator + "video-cache")));
                    size += size2;

                    FileSizeFormatter.clearInternalCache(this);
                    FileSizeFormatter.clearExternalCache(this);

                    size2 = (int) (FileSizeFormatter.getFolderSize(new File(getCacheDir().getAbsolutePath())));
                    size -= size2;
                    size2 = (int) (FileSizeFormatter.getFolderSize(new File(getExternalCacheDir().getAbsolutePath() + File.separator + "video-cache")));
                    size -= size2;
                    CustomToast.showToast(getString(R.string.clean_cache) + FileSizeFormatter.formatSize(size), false);
                } catch (Exception e) {
                    // Any failure only prints the stack trace. The internal cache was already
                    // cleared before the try block.
                    e.printStackTrace();
                }
                break;
            case R.id.ll_wifi_download_video:
                switchWifiOnlyDownload();
                break;
            case R.id.ll_wifi_play_video:
                switchWifiOnlyPlayVideo();
                break;
            case R.id.ll_version_update:
                // Also covers a click before the version check has answered: the "newest" toast is
                // shown.
                if (TextUtils.isEmpty(apkUrl)) {
                    DialogHelper.showToast(this, R.string.version_newest);
                    return;
                }
                versionUtils.showUpdateDialog(apkUrl);
                break;
            case R.id.ll_about:
                jumpTo(AboutActivity.class, false);
                break;
        }

    }

    /**
     * 仅Wi-Fi下载状态变化
     */
    public void switchWifiOnlyDownload() {
        // Flips based on the stored value, not the switch's current display, and writes both so
        // they match again.
        if (spSetting.isWifiOnlyDownload()) {
            switchDownload.setStatus(false);
            spSetting.setWifiOnlyDownload(false);
        } else {
            switchDownload.setStatus(true);
            spSetting.setWifiOnlyDownload(true);
        }
    }

    /**
     * 仅Wi-Fi下载状态初始化
     */
    public void initWifiOnlyDownload() {
        // Makes the switch show the stored setting when the screen opens.
        if (spSetting.isWifiOnlyDownload()) {
            switchDownload.setStatus(true);
        } else {
            switchDownload.setStatus(false);
        }
    }

    /**
     * 仅Wi-Fi播放状态变化
     */
    public void switchWifiOnlyPlayVideo() {
        // Same flip as the download switch, applied to the play-video setting.
        if (spSetting.isWifiOnlyPlayVideo()) {
            switchPlay.setStatus(false);
            spSetting.setWifiOnlyPlayVideo(false);
        } else {
            switchPlay.setStatus(true);
            spSetting.setWifiOnlyPlayVideo(true);
        }
    }

    /**
     * 仅Wi-Fi播放状态初始化
     */
    public void initWifiOnlyPlayVideo() {
        if (spSetting.isWifiOnlyPlayVideo()) {
            switchPlay.setStatus(true);
        } else {
            switchPlay.setStatus(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing starts after super.onResume and ends before super.onPause, so it covers only
        // the time the screen is visible.
        MobclickAgent.onPageStart("设置");
    MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("设置");
    MobclickAgent.onPause(this);
        super.onPause();
    }
}
