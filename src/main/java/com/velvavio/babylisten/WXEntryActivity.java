/*
 * Empty subclass; all callback handling comes from WXCallbackActivity.
 */
package com.velvavio.babylisten;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
