/*
 * Parses server JSON replies with Gson and interprets their string status codes. fromJson2 checks
 * the text and then deserializes it. checkAddResult reads the ret field of the parsed AddOrDelBean
 * and shows toasts for empty or expired results. hasContentList screens list replies, and
 * showErrorReason only logs a message chosen from a string array resource.
 */
package com.velvavio.babylisten.utils;

import android.content.Context;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.bean.BaseBean;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

public final class JsonUtils {

	/**
	 * 网络请求的返回结果
	 */
	public static class ResponseData {
		public String requestTag;
		public String errorMsg;
		public int code;
		public String message;
		/** 网络请求头 */
		public Map<String, String> headers;
		/** 返回内容 */
		public String body;
		/** 按键名取请求头中的值，没有时返回空串 */
		public String getParam(String key) {
			String value = "";
			// Keys are compared with equals, so a null key matches only a null header name;
			// headers must be non-null.
			for (Map.Entry<String, String> m : headers.entrySet()) {
				if (key == null ? m.getKey() == null : key.equals(m.getKey())) {
					value = m.getValue();
				}
			}
			return value;
		}
	}

	private static final Gson gson = new Gson();

	/** 禁止构造 */
	private JsonUtils() {
	}

	public static <T> T fromJson2(String json, Class<T>  classOfT) {
		// The first parse only screens the input, so malformed JSON gives null here instead of an
		// exception.
		if (!isValidJson(json)) {
			return null;
		}
		T result = null;
		try {
			result = new Gson().fromJson(json, classOfT);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 判断字符串是否是Json格式
	 * 
	 */
	public static boolean isValidJson(String json) {
		try {
			gson.fromJson(json, Object.class);
			return true;
		} catch (JsonSyntaxException ex) {
			return false;
		}
	}

	/**返回成功的状态码 1 ：表示成功*/
	public static boolean isStatusOk(String code) {
		return "1".equals(code);
	}

	/**请求失败错误码 0:提交失败 */
	public static boolean isStatusFail(String code) {
		return "0".equals(code);
	}

	/** 用户身份过期错误码*/
	public static boolean isStatusExpired(String code) {
		return "3".equals(code);
	}


	/**
	 * 错误码原因
	 * 
	 * @param tag
	 * @param code
	 * @return
	 */
	public static boolean showErrorReason(final Context context, String tag,
			String code) {
		final String[] strArray = context.getResources().getStringArray(
				R.array.response_reason);
		// code must be a decimal integer string, or parseInt throws NumberFormatException. Codes
		// map to array indices out of order (0→1, 1→0, 3→2, 9→3), while 4, 5 and 6 keep their own
		// index. Only 1 returns true, and unknown codes return false without logging.
		int errorCode = Integer.parseInt(code);
		switch (errorCode) {
		case 0:
			LogUtils.logDebug(tag, strArray[1]);
			return false;
		case 1:
			LogUtils.logDebug(tag, strArray[0]);
			return true;
		case 3:
			LogUtils.logDebug(tag, strArray[2]);
			return false;

		case 4:
			LogUtils.logDebug(tag, strArray[4]);
			return false;

		case 5:
			LogUtils.logDebug(tag, strArray[5]);
			return false;

		case 6:
			LogUtils.logDebug(tag, strArray[6]);
			return false;

		case 9:
			LogUtils.logDebug(tag, strArray[3]);
			return false;

		default:
			return false;
		}

	}
	
	public static boolean isResultEmpty(AddOrDelBean result) {
		return null == result || null == result.ret;
	}


	public static boolean isResultFailed(AddOrDelBean result) {
		// Unlike isResultEmpty, any ret other than "1" also counts as failed, e.g. "3" gives true.
		return null == result || null == result.ret || !"1".equals(result.ret);
	}

	/**
	 * 检查添加单曲/专辑返回的状态
	 * @param context
	 * @param result
	 * @param showToast
	 * @return
	 */
	public static boolean checkAddResult(Context context,AddOrDelBean result,boolean showToast) {
		
		// An empty result always shows the data-failure toast, whatever showToast is. Only the
		// expired toast depends on it, and other failing codes return false silently.
		if (isResultEmpty(result)) {
			DialogHelper.showToast(context, R.string.get_data_fail);
			return false;
		}
		if (isStatusOk(result.ret)) {
			return true;
		} else if (isStatusExpired(result.ret) && showToast) {
			DialogHelper.showToast(context, R.string.user_expiry);
		}
		return false;
	}
	/**
	 * 判断返回的数据是否有列表内容
	 *
	 * @param body
	 * @return
	 */
	public static <T> boolean hasContentList(BaseBean<T> body) {
		if (null == body) {
			return false;
		}

		// Only ret "0" is rejected, so a code such as "3" still returns true when content and its
		// list are present.
		if (isStatusFail(body.ret)) {
			return false;
		}

		if (null == body.content || null == body.content.list) {
			// 返回了空数据
			return false;
		}
		return true;
	}

}
