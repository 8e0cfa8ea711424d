// Stand-in for the Umeng share SDK (com.umeng.socialize.media): what every shared item carries
// (its url, title and thumbnail).
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    protected String mUrl;
    protected String mTitle;
    protected UMImage mThumb;
    protected String mThumbUrl;

    public BaseMediaObject(String url) {
        mUrl = url;
    }

    public String toUrl() {
        return mUrl;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    /** The thumbnail given by its address. */
    public void setThumb(String thumbUrl) {
        mThumbUrl = thumbUrl;
    }
}
