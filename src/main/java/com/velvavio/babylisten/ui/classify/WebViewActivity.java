/*
 * Shows the page named by the url extra in a WebView with caching off and a progress bar that
 * follows the load. Video links with a numeric id after '#' open the video album screen instead of
 * loading, and intent and youku links are dropped.
 */
package com.velvavio.babylisten.ui.classify;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.utils.LogUtils;

public class WebViewActivity extends BaseActivity {
    public static final String URL = "url";
    public static final String TITLE = "title";

    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.pb_progress)
    ProgressBar pb;

    private String url;
    private String title;

    @Override
    protected void setView() {
        // Uses the same layout as MiguReadActivity, so the same view ids are bound.
        setContentView(R.layout.activity_migu_read);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        // mWebView and pb are set only here, so initData, which uses them, needs this to run
        // first.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString(URL);
        LogUtils.logDebug(TAG, ": url : " + url);
        if (bundle.containsKey(TITLE)) {
            title = bundle.getString(TITLE);
        }
        WebSettings settings = mWebView.getSettings();

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The id is everything after the first '#'; for example, site.example/video#123
                // gives 123. Text that is not an integer, including an empty fragment, falls back
                // to the default loading.
                if (url.contains("site.example/video") && url.contains("#")) {
                    String id = url.substring(url.indexOf("#") + 1, url.length());

                    Log.d(TAG, "shouldOverrideUrlLoading: id = " + id);
                    int videoId;
                    try {
                        videoId = Integer.valueOf(id);
                    } catch (NumberFormatException e) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    jumpToVideoAlbumDetailActivity(videoId, "");
                    return true;
                } else if (url.startsWith("intent") || url.startsWith("youku")) {//拦截intent和youku链接
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtils.logDebug(TAG, "progress = " + newProgress);
                // Hidden once loading reaches 100, and shown with the current value otherwise.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                } else {
                    pb.setVisibility(View.VISIBLE);
                    pb.setProgress(newProgress);
                }

            }
        });


        //设置支持与js交互
        settings.setJavaScriptEnabled(true);

        //设置缓存模式,这个模式表示不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //设置加载WebView 的大小
        settings.setUseWideViewPort(true);

        //设置WebView 是否显示完整的页面
        settings.setLoadWithOverviewMode(true);

        mWebView.loadUrl(url);

        // Puts the view in touch mode and asks focus for the WebView after the load starts.
        mWebView.requestFocusFromTouch();
    }

}
