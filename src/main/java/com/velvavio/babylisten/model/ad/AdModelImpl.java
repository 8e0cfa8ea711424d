/*
 * Requests an ad from a fixed endpoint, filling the request-parameter map shared through MyApp
 * with type, platform and the close and read times from the app's PlaybackConfig. Success and
 * failure go straight to the callback given to loadAd, when it is not null. The endpoint string is
 * also passed as the tag, and cancelRequest passes the same string to cancelAll. No view is
 * stored, so detachView has nothing to clear.
 */
package com.velvavio.babylisten.model.ad;

import android.text.TextUtils;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.PlaybackConfig;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.Map;

public class AdModelImpl implements AdModel{

    @Override
    public void loadAd(RequestCallback callback) {
        requestAd(callback);
    }

    /**
     * 请求广告
     */
    public void requestAd(final RequestCallback callback) {
        PlaybackConfig config = MyApp.getInstance().getPlaybackConfig();
        Map<String, String> params = MyApp.getInstance().getRequestParams();
        // The map comes from MyApp rather than being new, so entries left by earlier requests are
        // removed before this request's keys are added.
        params.clear();
        if (params == null) {
            params = MyApp.getInstance().getRequestParams();
        } else {
            params.clear();
        }
        params.put("type", "1");
        params.put("platform", "1");
        // A null or empty close time is sent as an empty string, so the closetime key is present
        // in every request; readtime below follows the same rule.
        if (TextUtils.isEmpty(config.getCloseTime())) {
            params.put("closetime", "");
        } else {
            params.put("closetime", config.getCloseTime());
        }
        if (TextUtils.isEmpty(config.getReadTime())) {
            params.put("readtime", "");
        } else {
            params.put("readtime", config.getReadTime());
        }
        String addrUrl = "https://server.example/baby/api/t32/getAD?";
        RequestManager.getInstance().postString(addrUrl, addrUrl, params, new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void cancelRequest() {
        String addrUrl = "https://server.example/baby/api/t32/getAD?";
        RequestManager.getInstance().cancelAll(addrUrl);
    }

    @Override
    public void detachView() {

    }
}
