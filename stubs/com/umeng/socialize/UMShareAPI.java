// Stand-in for the Umeng share SDK (com.umeng.socialize.UMShareAPI). Sign-in with WeChat cannot reach
// WeChat here: the stand-in answers an authorization with a local profile of this installation (an
// open id made once and kept in the app's preferences), so the sign-in path of the app can run.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    /** The action code reported for a profile request. */
    public static final int ACTION_GET_PROFILE = 2;
    private static final String PREFS = "umeng_socialize_standin";

    private static UMShareAPI sInstance;
    private final Context mContext;

    private UMShareAPI(Context context) {
        mContext = context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI(context.getApplicationContext());
        }
        return sInstance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "openid_" + platform.name();
        String openId = prefs.getString(key, null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, openId).apply();
        }
        final Map<String, String> data = new HashMap<String, String>();
        data.put("openid", openId);
        data.put("uid", openId);
        data.put("screen_name", platform.name().toLowerCase() + "_" + openId.substring(0, 6));
        data.put("gender", "");
        data.put("profile_image_url", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(platform, ACTION_GET_PROFILE, data);
                }
            }
        });
    }
}
