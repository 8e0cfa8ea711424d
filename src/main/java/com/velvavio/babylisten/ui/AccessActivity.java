/*
 * Shows a header titled with the access string and a WebView with JavaScript enabled that loads a
 * fixed remote page. Analytics page timing is started on resume and ended on pause.
 */
package com.velvavio.babylisten.ui;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 获取方式
 */
public class AccessActivity extends HeaderBaseActivity {

    @BindView(R.id.webView)
    WebView mWebView;

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_access, null);
    }

    @Override
    protected void initData() {
        mHv.setText(R.string.access);
        WebSettings settings = mWebView.getSettings();
        // JavaScript is enabled before loadUrl, so the page's scripts run on the first load.
        settings.setJavaScriptEnabled(true);
        mWebView.loadUrl("http://content.example/baby/resources/ScoreRule/index.html");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart runs after super.onResume and onPageEnd runs before super.onPause, so the
        // timing covers only the visible period.
        MobclickAgent.onPageStart("获取方式");
    MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("获取方式");
    MobclickAgent.onPause(this);
        super.onPause();
    }
}
