// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the share and
// sign-in platforms that the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE
}
