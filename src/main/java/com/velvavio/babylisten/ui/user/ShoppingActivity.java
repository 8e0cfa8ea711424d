/*
 * Shows a mall page inside a WebView. During setup it sends the user's token to the server, and
 * when the reply passes checkAddResult it loads the returned MallURL into the WebView. The
 * header's left button and the hardware back key both step back through the page history first and
 * leave only when there is none. Page views are reported to the Umeng analytics agent between
 * onResume and onPause.
 */
package com.velvavio.babylisten.ui.user;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.user.ShoppingBean;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.image.RequestManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 加载抽奖商场
 */
public class ShoppingActivity extends HeaderBaseActivity {
    @BindView(R.id.wv_shopping)
    WebView mWebView;

    /**
     * Request parameter map taken from the app object; it is emptied and refilled with the token
     * before the request is sent.
     */
    private Map<String, String> map;

    @Override
    protected void setView() {
        super.setView();
    }

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_shopping, null);
    }

    @Override
    protected void initData() {
        mHv.setText(R.string.mine_shopping_title);
        mHv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    // Leaving through the header button plays the slide animation, while leaving
                    // through the back key in onKeyDown sets none.
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            }
        });
        map = MyApp.getInstance().getRequestParams();
        postEnterShoppingRequest();
        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // URLs to another app; each override here only defers to the default.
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
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void initListener() {
        super.initListener();

    }

    private void postEnterShoppingRequest() {
        // The map is emptied first so that the token is its only entry when the request is sent.
        map.clear();
        map.put("token", MyApp.getInstance().getUserInfo().getToken());
        RequestManager.getInstance().postString("shopping", "https://cloud.service.example/baby/api/t32/user/getMallURL?", map, new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData response) {
                parseShoppingData(response.body);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // On failure the message is shown as a toast and no page is loaded.
                Toast.makeText(ShoppingActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void parseShoppingData(String data) {
        ShoppingBean shoppingBean = JsonUtils.fromJson2(data, ShoppingBean.class);
        // A reply that fails checkAddResult loads nothing into the WebView.
        if (JsonUtils.checkAddResult(this, shoppingBean, true)) {
            String mallUrl = shoppingBean.content.MallURL;
            mWebView.loadUrl(mallUrl);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while web history exists; otherwise the key goes to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 页面统计，进入抽奖页面
        MobclickAgent.onPageStart("抽奖页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // 页面统计，离开抽奖页面
        MobclickAgent.onPageEnd("抽奖页");
        MobclickAgent.onPause(this);
        super.onPause();
    }
}
