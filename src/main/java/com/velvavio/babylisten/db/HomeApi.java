/*
 * Builds form parameters for two server requests and posts them through RequestManager. Each
 * result is passed on to the caller's callback when one is given. Both methods keep their
 * parameters in the same static field, and each clears the map before filling it, except on
 * loadAd's first call, which uses the map straight from the app. The ad request sends fixed type
 * and platform values plus close and read times from the playback config.
 */
package com.velvavio.babylisten.db;

import android.text.TextUtils;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.PlaybackConfig;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.Map;

public class HomeApi {

	private static  Map<String, String> requestParams;
	private static final String MAIN_ROOT="https://service.example/baby/api/t32/";
	
	/* ad */
	private static final String AD_ROOT_URL=MAIN_ROOT+"getAD?";
	public static void loadAd(final RequestCallback callback){
		PlaybackConfig config=MyApp.getInstance().getPlaybackConfig();
		if (requestParams == null) {
			requestParams = MyApp.getInstance().getRequestParams();
		} else {
			requestParams.clear();
		}
		requestParams.put("type", "1");
		requestParams.put("platform", "1");
		// A null or empty config time becomes an empty string, so closetime and readtime are
		// always present in the request.
		if(TextUtils.isEmpty(config.getCloseTime())){
			requestParams.put("closetime", "");
		}else{
			requestParams.put("closetime", config.getCloseTime());
		}
		if(TextUtils.isEmpty(config.getReadTime())){
			requestParams.put("readtime", "");
		}else{
			requestParams.put("readtime", config.getReadTime());
		}	
		RequestManager.getInstance().postString(AD_ROOT_URL, AD_ROOT_URL, requestParams, new RequestCallback() {
                  @Override
                  public void onSuccess(JsonUtils.ResponseData data) {
                	  if(callback!=null){
                		  callback.onSuccess(data);
                	  }
                  }
				  @Override
				  public void onFail(int code, String msg) {
					  if(callback!=null){
						  callback.onFail(code, msg);
					  }
				  }
			});
	}
	//每日推荐
	public static void loadDailyRecommend(final RequestCallback callback) {
		// Clearing here removes the type, platform and time keys that an earlier ad request may
		// have left in the shared map. A uid is added only for a logged-in user; otherwise the map
		// is posted as it stands after the clear.
		requestParams = MyApp.getInstance().getRequestParams();

		requestParams.clear();
		if (MyApp.getInstance().isLogin()) {
			requestParams.put("uid", MyApp.getInstance().getUserInfo().getUID());
		}
		String url = MAIN_ROOT + "dailyRecommend?";
		RequestManager.getInstance().postString(url, url, requestParams,
				new RequestCallback() {

					@Override
					public void onSuccess(JsonUtils.ResponseData data) {
						if (callback != null) {
							callback.onSuccess(data);
						}
					}

					@Override
					public void onFail(int code, String msg) {
						if (callback != null) {
							callback.onFail(code, msg);
						}
					}
				});

	}
}
