/*
 * Sends play-history requests to the server through RequestManager: add, delete one, delete all,
 * and fetch list. Each method clears the params map taken from MyApp at construction and refills
 * it before posting, so the map holds only the latest call's fields. Only addHistory handles its
 * own reply, parsing it and toasting on an empty or expired result. The other methods pass replies
 * to the caller's callback.
 */
package com.velvavio.babylisten.utils;

import android.content.Context;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.db.DownloadDao;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.List;
import java.util.Map;

public class PlayHistoryHelper {

	private Context context;
	private MyApp app;
	private Map<String, String> params;
	private DownloadDao historyDb;

	public PlayHistoryHelper(Context context) {
		this.context = context;
		app = MyApp.getInstance();
		params = app.getRequestParams();
		historyDb = app.getDownloadDao();
	}

	/**
	 * 添加播放历史记录到服务器
	 * 
	 * @param data
	 * @param type
	 * @param position
	 */
	public void addHistory(final List<MusicDetail> data, int type, int position) {
		// Login is checked before params are touched, so a logged-out call leaves the map as it
		// was. position must be a valid index into data.
		app = MyApp.getInstance();
		if (!app.isLogin())
			return;
		params.clear();
		params.put("type", "" + type);
		params.put("uid", app.getUserInfo().getUID());
		params.put("tid", "" + data.get(position).id);
		RequestCallback callback = new RequestCallback() {
			@Override
			public void onSuccess(JsonUtils.ResponseData responseData) {
				// The boolean result is discarded; the only visible effect is a toast, and onFail
				// does nothing.
				handleAddResult(responseData.body);
			}

			@Override
			public void onFail(int status, String error) {

			}
		};
		RequestManager.getInstance().postString("add_history", 
				"https://service.example/baby/api/t32/user/addPlayHistory?", params,
				callback);
	}

	private boolean handleAddResult(String jsonData) {
		AddOrDelBean result = JsonUtils.fromJson2(jsonData, AddOrDelBean.class);
		return JsonUtils.checkAddResult(context, result, true);
	}

	/**
	 * 按记录id删除播放历史
	 * 
	 * @param historyId
	 */
	public void deleteHistory(int historyId, RequestCallback callback) {
		params.clear();
		params.put("id", "" + historyId);
		RequestManager.getInstance().postString("del_history",
				 "https://service.example/baby/api/t32/user/delPlayHistory?", params, callback);
	}

	public void deleteAllHistory(int type,RequestCallback callback) {
		params.clear();
		params.put("uid", MyApp.getInstance().getUserInfo().getUID());
		// Type 0 leaves out the type field, so the request covers every type for the user; type 2
		// sends uid plus type=2.
		if (type != 0) { //0 表示全部
			params.put("type", ""+type);
		}
		RequestManager.getInstance().postString("del_history",
				"https://service.example/baby/api/t32/user/delPlayHistory?", params, callback);
	}

	public void fetchHistoryList(RequestCallback callback) {
		// The map is cleared even when the user is logged out and nothing is sent. Only the first
		// page of 20 records is requested.
		params.clear();
		if (!MyApp.getInstance().isLogin()) {
			DialogHelper.showToast(context, R.string.login_first);
			return;
		}
		params.put("token", MyApp.getInstance().getUserInfo().getToken());
		params.put("page", "0");
		params.put("pageSize", "20");
		RequestManager.getInstance().postString("getHistoryLit",
				"https://service.example/baby/api/t32/user/playHistoryList?",
				params, callback);
	}

}
