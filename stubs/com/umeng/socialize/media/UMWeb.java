// Stand-in for the Umeng share SDK (com.umeng.socialize.media.UMWeb): a shared web link.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String webUrl) {
        super(webUrl);
    }
}
