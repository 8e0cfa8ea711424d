package com.velvavio.babylisten;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * sina微博授权回调Activity
 */
public class WBShareActivity extends WBShareCallBackActivity{
}
