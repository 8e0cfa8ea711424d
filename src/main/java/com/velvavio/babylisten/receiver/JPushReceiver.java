/*
 * Receives JPush broadcasts and acts on two kinds of them: custom messages, and opened
 * notifications whose ID this process recorded when they arrived. For these it turns the JSON
 * extra into a screen to open. onReceive dispatches on the action and logs every extra through
 * bundleToString. handleExtras reads "linktype" and "link" from the extra and passes them to
 * openLink, which fills a Bundle for that link type and hands it to launchActivity. Type 3 and
 * type 5 links carry their own JSON, which is converted into a one-item MusicDetail list for the
 * player screens.
 */
package com.velvavio.babylisten.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.velvavio.babylisten.Play3Activity;
import com.velvavio.babylisten.VideoPlayActivity;
import com.velvavio.babylisten.bean.JpushMusicBean;
import com.velvavio.babylisten.bean.JpushVideoBean;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.hht3_recommend.mpv_v.ClassifyAlbumDetailActivity;
import com.velvavio.babylisten.ui.classify.MiguReadActivity;
import com.velvavio.babylisten.utils.DeviceUtils;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
	private static final String logTag = "JPush__";

	/**
	 * IDs of notifications received while this process was running; an opened notification is
	 * acted on only if its ID is found here.
	 */
	private static List<Integer> notificationIds = new ArrayList<Integer>();

	/**
	 * Overwritten by every handled extra, so it holds the values of the most recent message only.
	 */
	private static int linkType;
	private static String link;
	/**
	 * Set at the start of each onReceive so that handleExtras can pass it on to openLink.
	 */
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		// Any exception thrown while handling ends here and is only printed, including a
		// NumberFormatException from a non-numeric album link.
		try {
			Bundle bundle = intent.getExtras();
			LogUtils.logDebug(logTag + "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

			if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
				LogUtils.logDebug(logTag + "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

			} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
				LogUtils.logDebug(logTag + "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
				// A custom message opens its link at once, with no notification in between.
				handleExtras(bundle);
			} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
				int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
				LogUtils.logDebug(logTag + "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
				// Recorded so that a later open of this same notification is recognised.
				notificationIds.add(notifactionId);

			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
				LogUtils.logDebug(logTag + "[MyReceiver] 用户点击打开了通知");

				int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

				// Example: notification 42 arrives and 42 is added; when 42 is opened it matches,
				// the link is opened once and the loop returns. An ID that arrived before the
				// process started is not in the list, so its open is ignored.
				for (int i = 0; i < notificationIds.size(); i++) {
					if (notifactionId == notificationIds.get(i)) {
						handleExtras(bundle);
						return;
					}
				}
			} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
				LogUtils.logDebug(logTag + "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

			} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
				boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
				LogUtils.logDebug(logTag + "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
			} else {
				LogUtils.logDebug(logTag + "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	// 打印所有的 intent extra 数据
	private static String bundleToString(Bundle bundle) {
		// Builds a log dump in which the extra JSON is expanded one line per key; an empty extra
		// adds nothing.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// Notification ID and connection state are stored as int and boolean, so they are read
			// with the matching getter.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
					LogUtils.logDebug(logTag + "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					LogUtils.logDebug(logTag + "Get message extra JSON error!");
				}

			} else {
				sb.append(logTag + "\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void handleExtras(Bundle bundle) {

		// Only the EXTRA_EXTRA entry is used; every other key is skipped.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
					LogUtils.logDebug(logTag + "This message has no Extra data");
					continue;
				}
				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					// getInt and getString throw JSONException when "linktype" or "link" is
					// missing; that is caught below, so nothing is opened. Example:
					// {"linktype":2,"link":"17"} opens album 17.
					linkType = json.getInt("linktype");
					link = json.getString("link");
					// openLink runs before the keys are logged, so an exception inside it also
					// skips the logging.
					openLink(context, linkType, link, null);

					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						LogUtils.logDebug(logTag + "\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					LogUtils.logDebug(logTag + "Get message extra JSON error!");
				}

			}
		}
	}

	/**
	 * linktype 1 link 跳转外链
	 * linktype 2 link 为专辑 id, 跳转到专辑详情页面
	 * linktype 3 link 直接播放音频
	 * linktype 5 link 直接播放视频
	 * 
	 * @param context
	 * @param linkType
	 * @param link
	 * @param title
	 */
	public void openLink(Context context, int linkType, String link, String title) {
		LogUtils.logDebug(logTag + "linktype = " + linkType + ",link" + link);
		// Each branch fills this Bundle with the extras its target screen reads; a link type other
		// than 1, 2, 3 or 5 launches nothing.
		Bundle bundle = new Bundle();
		if (linkType == 1) {
			bundle.putString("url", link);
			if (!TextUtils.isEmpty(title)) {
				bundle.putString("title", title);
			}
			launchActivity(context, bundle, MiguReadActivity.class);
		} else if (linkType == 2) {
			// The album ID must be numeric: "17" becomes 17, while a non-numeric link throws here
			// and is caught in onReceive.
			bundle.putInt("id", Integer.parseInt(link));
			bundle.putString("source", "推送");
			if (!TextUtils.isEmpty(title)) {
				bundle.putString("title", title);
			}
			launchActivity(context, bundle, ClassifyAlbumDetailActivity.class);
		} else if (linkType == 3) {
			// For type 3 the link is itself a JSON document parsed into JpushMusicBean; a null
			// result or missing content opens nothing.
			JpushMusicBean root = JsonUtils.fromJson2(link, JpushMusicBean.class);
			if (root != null) {
				if (root.content == null) {
					return;
				}
				MusicDetail detail = toMusicDetail(root);
				List<MusicDetail> musicList = new ArrayList<MusicDetail>();
				musicList.add(detail);
				// The player screen takes a list plus a start index, so the single track is
				// wrapped in a one-item list at position 0.
				bundle.putParcelableArrayList("musicList", (ArrayList<? extends Parcelable>) musicList);
				bundle.putInt("position", 0);
				bundle.putBoolean("iaAutoPlay", false);
				launchActivity(context, bundle, Play3Activity.class);
			}
		} else if (linkType == 5) {
			// Works the same as type 3, but parses JpushVideoBean and sets no "iaAutoPlay" flag.
			JpushVideoBean root = JsonUtils.fromJson2(link, JpushVideoBean.class);
			if (root != null) {
				if (root.content == null) {
					return;
				}
				MusicDetail detail = toVideoDetail(root);
				List<MusicDetail> musicList = new ArrayList<MusicDetail>();
				musicList.add(detail);
				bundle.putParcelableArrayList("musicList", (ArrayList<? extends Parcelable>) musicList);
				bundle.putInt("position", 0);
				launchActivity(context, bundle, VideoPlayActivity.class);
			}
		}
	}

	private void launchActivity(Context context, Bundle bundle, Class<?> c) {
		Intent intent = new Intent(context, c);
		intent.putExtras(bundle);
		// NEW_TASK is set in both branches because the context comes from a broadcast receiver,
		// not an activity. Only non-tablets also add CLEAR_TOP, which removes activities above an
		// existing instance of the target.
		if (!DeviceUtils.isTablet()) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 推送音频内容转为播放Music
	 * @param root
	 * @return
	 */
	private MusicDetail toMusicDetail(JpushMusicBean root) {
		MusicDetail detail = new MusicDetail();
		detail.id = root.content.music_id;
		detail.name = root.content.music_name;
		detail.path = root.content.music_path;
		detail.coverpath = root.content.music_pic;
		detail.specialname = root.content.music_albumName;
		// browse is turned into a String by concatenation; the other fields are copied as they
		// are.
		detail.browse = root.content.music_browse +"";
		detail.timelength = root.content.music_timelength;
		return detail;
	}

	/**
	 * 推送视频内容转为播放Music
	 * 
	 * @param root
	 * @return
	 */
	private MusicDetail toVideoDetail(JpushVideoBean root) {
		MusicDetail detail = new MusicDetail();
		detail.id = root.content.video_id;
		detail.name = root.content.video_name;
		detail.path = root.content.video_path;
		detail.coverpath = root.content.video_pic;
		detail.specialname = root.content.video_albumName;
		detail.browse = root.content.video_browse +"";
		detail.timelength = root.content.video_timelength;
		return detail;
	}
}
