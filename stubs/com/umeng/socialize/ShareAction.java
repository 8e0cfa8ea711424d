// Stand-in for the Umeng share SDK (com.umeng.socialize.ShareAction). Without the WeChat/QQ clients and
// the Umeng service, a share hands the title, text and link to Android's own share sheet
// (ACTION_SEND) and reports the result to the callback.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.utils.Log;

/**
 * The setters only store fields. share() puts the text and link into one plain-text intent and
 * reports onResult as soon as the chooser opens, not when a share finishes, and it never calls
 * onCancel, while the Umeng SDK reports what the platform returns.
 */
public class ShareAction {
    /** Extra of the share intent naming the platform chosen in the app. */
    public static final String EXTRA_PLATFORM = "com.umeng.socialize.platform";

    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;
    private String mTitle;
    private String mText;
    private BaseMediaObject mMedia;
    private String mTargetUrl;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction withTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        mMedia = media;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        mTargetUrl = url;
        return this;
    }

    public void share() {
        // Media counts only through its url, so a bitmap UMImage adds no link, and media titles
        // and thumbnails are dropped.
        String link = mTargetUrl != null ? mTargetUrl : (mMedia != null ? mMedia.toUrl() : null);
        StringBuilder body = new StringBuilder();
        if (mText != null) {
            body.append(mText);
        }
        if (link != null) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(link);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        if (mPlatform != null) {
            send.putExtra(EXTRA_PLATFORM, mPlatform.name());
        }
        Log.d("ShareAction", mPlatform + " " + body);
        final SHARE_MEDIA platform = mPlatform;
        final UMShareListener listener = mListener;
        Throwable error = null;
        try {
            Intent chooser = Intent.createChooser(send, mTitle);
            chooser.putExtra(Intent.EXTRA_INTENT, send);
            mActivity.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            error = e;
        }
        if (listener != null) {
            final Throwable failure = error;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (failure == null) {
                        listener.onResult(platform);
                    } else {
                        listener.onError(platform, failure);
                    }
                }
            });
        }
    }
}
