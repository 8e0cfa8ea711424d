/*
 * Hosts a web page given by the url extra and watches where it navigates. A success page closes
 * the activity and saves the user details carried in its query string, a failure page shows a
 * login-failed toast, and intent and youku links are blocked. Page scripts can call postMessage on
 * an object named share to open an audio or video album. A progress bar follows each load, and the
 * header's back button goes back through the page history before it closes the activity.
 */
package com.velvavio.babylisten.ui.classify;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.ui.user.UserAccountManager;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.customview.CustomToast;

import org.json.JSONStringer;

public class MiguReadActivity extends HeaderBaseActivity {
    /**
     * Extra keys: URL is always read, and TITLE only when it is present.
     */
    public static final String URL = "url";
    public static final String TITLE = "title";

    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.pb_progress)
    ProgressBar pb;

    private String url;
    private String title;


    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_migu_read, null);
    }

    @Override
    protected void initData() {
        // Callers must start this activity with extras that include URL; the bundle is used
        // directly.
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString(URL);
        LogUtils.logDebug(TAG,": url : "+url);
        if (bundle.containsKey(TITLE)) {
            title = bundle.getString(TITLE);
        }
        WebSettings settings = mWebView.getSettings();

        //设置标题
        setTitle(title);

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
                LogUtils.logDebug(TAG+"shouldOverrideUrlLoading : " + url);
                // On the success page, the text after the first '?' is taken as the parameter
                // string; for example, a?x=1&y=2 gives x=1&y=2. finish only schedules the close,
                // so the save below still runs, and returning true keeps the WebView from loading
                // the page.
                if (url.startsWith("http://www.example/down/partner/success.html?")) {
                    String params = url.substring(url.indexOf("?") + 1, url.length());
                    //保存返回的用户信息
                    finish();
                    UserAccountManager.getInstance(MiguReadActivity.this).saveUserInfoFromString(params);
                    LogUtils.logDebug(TAG, "params : " + params);
                    return true;

                } else if (url.contains("http://www.example/down/partner/failure.html?")) {
                    CustomToast.showToast(R.string.login_fail, false);
                    return true;
                } else if (url.startsWith("intent") || url.startsWith("youku")) {//拦截intent和youku链接
                    return true;
                }
                // Every other url goes to the default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LogUtils.logDebug(TAG, "shouldInterceptRequest : " + url);
                return super.shouldInterceptRequest(view, url);
            }


        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtils.logDebug(TAG, "progress = " + newProgress);
                // At 100 the bar hides; any lower value shows it again, so the next page load
                // brings it back.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                } else {
                    pb.setVisibility(View.VISIBLE);
                    pb.setProgress(newProgress);
                }
            }
        });


        mHv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回退
                if (mWebView.canGoBack()) {
                    LogUtils.logDebug(TAG, ": canGoBacktrue");
                    mWebView.goBack();
                } else {
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            }
        });

        //设置支持与js交互
        settings.setJavaScriptEnabled(true);

        //js 交互
        mWebView.addJavascriptInterface(new JsBridge(), "share");

        //设置支持对HTML5 中DomStorage 存储的支持
        settings.setDomStorageEnabled(true);

        //设置插件状态
        settings.setPluginState(WebSettings.PluginState.ON);

        //开启file协议访问的权限
        settings.setAllowFileAccess(true);

        //设置加载WebView 的大小
        settings.setUseWideViewPort(true);

        //设置WebView 是否显示完整的页面
        settings.setLoadWithOverviewMode(true);

        //禁止混合内容
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            LogUtils.logDebug(TAG,"setMixedContentMode");
        }
        // Loaded last, so the clients, the share interface and the settings above are all in place
        // before the first page.
        mWebView.loadUrl(url);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is paused and resumed together with the activity.
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Shows the given title in the header, or the default browser string when the title is null or
     * empty.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mHv.setText(title);
        } else {
            mHv.setText(R.string.hht3_browser);
        }
    }

    /**
     * Holds the values read from the JSON a page sends through postMessage: actionType picks the
     * target, resourceId is the album id, and title is passed on for video albums.
     */
    public class JsCallbackMessage {
        public int actionType;
        public int resourceId;
        public String title;
    }

    public class JsBridge {
        private static final String JS_TAG = "JSCallback";

        /**
         * Called by page scripts as share.postMessage. A message that does not decode is ignored,
         * and action types other than 1 and 2 do nothing.
         */
        @JavascriptInterface
        public void postMessage(String message) {
            new JSONStringer().toString();
            LogUtils.logDebug(JS_TAG + "------js 返回json字符串 ：" + message);

            JsCallbackMessage msg = JsonUtils.fromJson2(message, JsCallbackMessage.class);
            if (msg == null) return;
            //1 跳转音频专辑，2 跳转视频专辑
            if (msg.actionType == 1) {
                jumpToAlbumDetail(msg.resourceId, "", "webpage");

            } else if (msg.actionType == 2) {
                jumpToVideoAlbumDetailActivity(msg.resourceId, msg.title);
            }

        }

    }
}
