// Stand-in for the Umeng share SDK (com.umeng.socialize.weixin.view.WXCallbackActivity): the screen the
// WeChat client returns to after a share or sign-in. Without the WeChat client nothing returns, so it
// just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
