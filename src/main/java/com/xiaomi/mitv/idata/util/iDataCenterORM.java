/*
 * Wraps a content provider's settings, configuration, data, diagnosis, drop box, counter and
 * feedback tables behind one lazily created instance. Reads run on the caller's thread and copy
 * cursor rows into item objects. The send methods check their arguments, then post a
 * query-then-update-or-insert job to a private HandlerThread, so writes reach the provider one
 * after another in posting order. The column-name classes and projection arrays are shared by the
 * queries and the writes, and the item classes turn rows back into JSON for upload. Settings form
 * a name/value table, read and written through static helpers that the instance methods delegate
 * to.
 */
package com.xiaomi.mitv.idata.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class iDataCenterORM {

	private static String TAG = "iDataCenterORM";

	/**
	 * Shared instance; it stays null until getInstance is first called.
	 */
	private static iDataCenterORM _instance = null;
	private Context mContext;
	/**
	 * Setting name under which the last collection time is stored as a decimal millisecond string.
	 */
	private static final String last_data_collect_date_time = "last_data_collect_date_time";
	private static final String data_collect_interval = "data_collect_interval";
	/**
	 * Background thread and its handler. Each send job and each Runnable given to post runs on
	 * this one thread, in the order it was posted.
	 */
	private HandlerThread ht;
	private Handler backHandler;

	/**
	 * Creates the instance on the first call only. The context passed on any later call is not
	 * used, so every provider access goes through the first caller's application context.
	 */
	public static iDataCenterORM getInstance(Context context) {
		if (_instance == null) {
			_instance = new iDataCenterORM(context);
		}
		return _instance;
	}

	/**
	 * Queues r behind any pending send jobs, so it runs after writes that were posted earlier from
	 * the same thread.
	 */
	public void post(Runnable r) {
		backHandler.post(r);
	}

	private iDataCenterORM(Context context) {
		// Keeps the application context rather than the one passed in, so the long-lived instance
		// holds no reference to an activity or service.
		this.mContext = context.getApplicationContext();

		// start must come before getLooper, because the looper exists only once the thread is
		// running; the handler then delivers its work to that thread.
		ht = new HandlerThread("iDataCenterBackThread");
		ht.start();
		backHandler = new Handler(ht.getLooper());

	}

	/**
	 * Reads the stored text back from the settings table. A missing row, or text that Long.valueOf
	 * cannot parse, yields 0.
	 */
	public long getLastDataCollectionTime() {
		long lastTime = 0;
		String valueText = this
				.getSettingValue(iDataCenterORM.last_data_collect_date_time);
		if (valueText != null) {
			try {
				lastTime = Long.valueOf(valueText);
			} catch (Exception ex) {

			}
		}
		return lastTime;
	}

	/**
	 * Stores the current wall-clock time in milliseconds through addSetting, which updates the row
	 * if the name exists and inserts it otherwise.
	 */
	public void setLastDataCollectionTime() {
		this.addSetting(iDataCenterORM.last_data_collect_date_time,
				String.valueOf(System.currentTimeMillis()));
	}

	public void setLastDataCollectionTime(long lastTime) {
		this.addSetting(iDataCenterORM.last_data_collect_date_time,
				String.valueOf(lastTime));
	}

	/**
	 * Works without the instance. A missing setting, or text such as "12a" that Integer.valueOf
	 * rejects, returns defValue, while "12" returns 12.
	 */
	public static int getIntValue(Context context, String name, int defValue) {
		int myValue = defValue;
		String textValue = getSettingValue(context, SETTINGS_CONTENT_URI, name);
		if (textValue != null) {
			try {
				myValue = Integer.valueOf(textValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return myValue;
	}

	/**
	 * Only the exact text "1" counts as true: "1" gives true, while "true", "0" or "yes" give
	 * false. defValue is used only when the setting row is absent.
	 */
	public static boolean getBooleanValue(Context context, String name,
			boolean defValue) {
		boolean myValue = defValue;
		String textValue = getSettingValue(context, SETTINGS_CONTENT_URI, name);
		if (textValue != null) {
			try {
				myValue = textValue.equals("1");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return myValue;
	}

	/**
	 * An empty stored string falls back to defValue just as a missing row does, so a setting is
	 * never read back as an empty string.
	 */
	public static String getStringValue(Context context, String name,
			String defValue) {
		String myValue = defValue;
		String textValue = getSettingValue(context, SETTINGS_CONTENT_URI, name);
		if (textValue != null) {
			try {
				if (textValue.length() > 0) {
					myValue = textValue;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return myValue;
	}

	/**
	 * Provider addresses come from iDataAPI, so this class reads and writes the same tables that
	 * iDataAPI names.
	 */
	private static final Uri SETTINGS_CONTENT_URI = iDataAPI.SETTINGS_CONTENT_URI;
	private static final Uri DATA_CONTENT_URI = iDataAPI.DATA_CONTENT_URI;
	private static final Uri FEEDBACK_CONTENT_URI = iDataAPI.FEEDBACK_CONTENT_URI;
	private static final Uri DIAGNOSIS_CONTENT_URI = iDataAPI.DIAGNOSIS_CONTENT_URI;
	private static final Uri DROPBOX_CONTENT_URI=iDataAPI.DROPBOX_CONTENT_URI;
	private static final Uri CONFIGURATION_CONTENT_URI = iDataAPI.CONFIGURATION_CONTENT_URI;
	private static final Uri COUNTER_CONTENT_URI = iDataAPI.COUNTER_CONTENT_URI;

	/**
	 * Column names of the settings table; getSettingValue and the setting writers build their
	 * selections and values from these.
	 */
	public static class SettingsCol {
		public static final String ID = "_id";
		public static final String Name = "name";
		public static final String Application = "application";
		public static final String Value = "value";
		public static final String ChangeDate = "date_time";
	}

	/**
	 * Column names of the configuration table, used by configProject and
	 * queryAllConfigurationData.
	 */
	public static class ConfigCol {
		public static final String ID = "_id";
		public static final String Name = "name";
		public static final String Application = "application";
		public static final String Value = "value";
		public static final String Uploaded = "uploaded";
		public static final String ChangeDate = "date_time";
		public static final String AppID = "app_id";
		public static final String AppKey = "app_key";
		public static final String SubApp = "sub_app";
	}

	/**
	 * Column names shared by the data, diagnosis and drop box tables, which the send and query
	 * methods treat alike.
	 */
	public static class DataCol {
		public static final String ID = "_id";
		public static final String App = "app";
		public static final String AppName = "appname";
		public static final String AppKey = "appkey";
		public static final String KEY = "key";
		public static final String Data = "data";
		public static final String ChangeDate = "date_time";
		public static final String Uploaded = "uploaded";
	}

	public static class FeedBackCol {
		public static final String ID = "_id";
		public static final String App = "app";
		public static final String AppName = "appname";
		public static final String AppKey = "appkey";
		public static final String SUBJECT = "subject";
		public static final String TAG = "tag";
		public static final String BODY = "body";
		public static final String PHONE = "phone";
		public static final String EMAIL = "email";
		public static final String Extend_data="extend_data";
		public static final String ChangeDate = "date_time";
		public static final String Uploaded = "uploaded";
	}

	private static final String AUTHORITY = "com.xiaomi.mitv.idata.center";
	/**
	 * Top-level copies of the configuration column names, holding the same text values as
	 * ConfigCol.
	 */
	public static final String Value = "value";
	public static final String Name = "name";
	public static final String Application = "application";
	public static final String Uploaded = "uploaded";
	public static final String ChangeDate = "date_time";
	public static final String ApplicationID = "app_id";
	public static final String ApplicationKey = "app_key";
	public static final String SubApp = "sub_app";

	/**
	 * Projection for settings reads; getSettingValue takes the index of the value column from the
	 * cursor built with it.
	 */
	public static String[] settingsProject = { SettingsCol.ID, SettingsCol.Name,
			SettingsCol.Application, SettingsCol.Value, };

	public static String[] simpleConfigProject = { ConfigCol.ID,
			ConfigCol.Name, ConfigCol.Application, ConfigCol.Value, };

	/**
	 * Projection used by queryAllConfigurationData. Each column read into a ConfigurationItem must
	 * be listed here, or getColumnIndex finds no such column.
	 */
	public static String[] configProject = { ConfigCol.ID, ConfigCol.Name,
			ConfigCol.Value, ConfigCol.Uploaded, ConfigCol.Application,
			ConfigCol.AppID, ConfigCol.AppKey, ConfigCol.SubApp,
			ConfigCol.ChangeDate, };

	/**
	 * Has no uploaded column, so DataItem.uploaded stays false after queryAllData.
	 */
	public static String[] dataProject = { DataCol.ID, DataCol.App,
			DataCol.AppName, DataCol.AppKey, DataCol.KEY, DataCol.Data,
			DataCol.ChangeDate };

	/**
	 * Has no uploaded column either, so FeedBackItem.uploaded is not filled by
	 * queryAllFeedBackData.
	 */
	public static String[] feedbackProject = { FeedBackCol.ID, FeedBackCol.App,
			FeedBackCol.AppName, FeedBackCol.AppKey, FeedBackCol.SUBJECT,
			FeedBackCol.TAG, FeedBackCol.BODY, FeedBackCol.PHONE,
			FeedBackCol.EMAIL, FeedBackCol.Extend_data,
			FeedBackCol.ChangeDate, };

	/**
	 * Holds the same column names as ConfigCol, under longer field names.
	 */
	public static class ConfigurationsCol {
		public static final String ID = "_id";
		public static final String Name = "name";
		public static final String Application = "application";
		public static final String Value = "value";
		public static final String Uploaded = "uploaded";
		public static final String ChangeDate = "date_time";
		public static final String ApplicationID = "app_id";
		public static final String ApplicationKey = "app_key";
		public static final String SubApp = "sub_app";
	}

	/**
	 * Non-static inner class, so it can only be created through an iDataCenterORM instance, as
	 * queryAllConfigurationData does. Uploaded keeps the column as text.
	 */
	public class ConfigurationItem {
		public int ID;
		public String Name;
		public String Application;
		public String Value;
		public String Uploaded;
		public String ChangeDate;
		public String AppID;
		public String AppKey;
		public String SubApp;

	}

	/**
	 * Counter rows that share one appname value. queryCounterData creates one group per distinct
	 * appname and fills appId and appKey from the first row it sees.
	 */
	public static class CounterItemGroup {
		public String appId;
		public String appKey;
		public ArrayList<CounterItem> items = new ArrayList<CounterItem>();

		public void add(CounterItem counterItem) {
			items.add(counterItem);
		}
	}

	public static class CounterItem {
		public String id;
		public String key;
		public String appId;
		public String appKey;
		public String app;
		public boolean updated;
		public int count;
		public String changeDate;

		/**
		 * Builds the upload record for one counter. A null or empty key is written as the text
		 * "null", and ua is read from DeviceHelper at call time. For key "play" and count 3 the
		 * result has key "play" and count 3. A JSONException yields an empty string.
		 */
		public String toJson() {
			try {
				JSONObject json = new JSONObject();
				json.put("key", isEmpty(this.key) ? "null" : this.key);
				json.put("count", this.count);
				json.put("ua", DeviceHelper.UserAgent);
				json.put("time", this.changeDate);
				return json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				return "";
			}
		}
	}

	public class DataItem {
		public int _id;

		public String app;
		public String appKey;
		public String appName;
		public String key;
		public String data;
		public String changeDate;
		public boolean uploaded;

		/**
		 * Starts from the stored data text, which must parse as a JSON object, and adds identity
		 * fields on top, overwriting any keys of the same name. The key fills both id and key: for
		 * data {"k":"v"} and a null key, the result keeps "k":"v" and sets id and key to "null".
		 * If data is not a JSON object, the parse throws and an empty string is returned.
		 */
		public String toJson() {
			try {
				JSONObject json = new JSONObject(data);
				json.put("id", isEmpty(key) ? "null" : key);
				json.put("app", app);
				json.put("appName", isEmpty(appName) ? "null" : appName);
				json.put("appKey", appKey);
				json.put("key", isEmpty(key) ? "null" : key);
				json.put("ua", DeviceHelper.UserAgent);
				return json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				return "";
			}
		}
	}

	public class FeedBackItem {
		public int _id;

		public String app;
		public String appKey;
		public String appName;
		public String phone;
		public String email;
		public String subject;
		public String tag;
		public String body;
		public String extend_data;
		public String changeDate;
		public boolean uploaded;

		/**
		 * Unlike DataItem, id here is the numeric row id. Each empty text field becomes the string
		 * "null", except app and appKey, which are put as they are, so a null one leaves its key
		 * out.
		 */
		public String toJson() {
			try {
				JSONObject json = new JSONObject();
				json.put("id", _id);
				json.put("app", app);
				json.put("appName", isEmpty(appName) ? "null" : appName);
				json.put("appKey", appKey);
				json.put("subject", isEmpty(subject) ? "null" : subject);
				json.put("tag", isEmpty(tag) ? "null" : tag);
				json.put("body", isEmpty(body) ? "null" : body);
				json.put("phone", isEmpty(phone) ? "null" : phone);
				json.put("email", isEmpty(email) ? "null" : email);
				json.put("extend_data", isEmpty(extend_data) ? "null" : extend_data);
				json.put("ua", DeviceHelper.UserAgent);
				return json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				return "";
			}
		}
	}

	/**
	 * Reads every counter row and skips those marked uploaded, then groups the rest in a map keyed
	 * by the appname column, which is stored into appId. Pending rows (A, play, 3), (A, stop, 1)
	 * and (B, play, 2) give two groups: A with two items and B with one. An exception stops the
	 * scan but keeps the groups built so far, and finally closes the cursor.
	 */
	public Collection<CounterItemGroup> queryCounterData() {
		HashMap<String, CounterItemGroup> map = new HashMap<String, CounterItemGroup>();
		Cursor cursor = this.mContext.getContentResolver().query(
				COUNTER_CONTENT_URI, Counter.counterProject, null, null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					// Any uploaded value other than 1, including 0, counts as pending.
					boolean uploaded = (cursor.getInt(cursor.getColumnIndexOrThrow("uploaded")) == 1 ? true
							: false);
					if (uploaded)
						continue;
					CounterItem item = new CounterItem();
					item.appId = cursor.getString(cursor
							.getColumnIndexOrThrow("appname"));
					item.appKey = cursor.getString(cursor
							.getColumnIndexOrThrow("appkey"));
					item.key = cursor.getString(cursor
							.getColumnIndexOrThrow("key"));
					item.count = cursor.getInt(cursor
							.getColumnIndexOrThrow("count"));
					item.changeDate = cursor.getString(cursor
							.getColumnIndexOrThrow("date_time"));
					item.app = cursor.getString(cursor
							.getColumnIndexOrThrow("app"));
					// The first row of an appname sets the group's appKey; later rows of that
					// appname with a different appkey still join the same group.
					if (!map.containsKey(item.appId)) {
						CounterItemGroup g = new CounterItemGroup();
						g.appId = item.appId;
						g.appKey = item.appKey;
						map.put(item.appId, g);
					}
					map.get(item.appId).add(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}

		return map.values();
	}

	/**
	 * Deletes every counter row whose appname equals appid, uploaded or not. This is the column
	 * queryCounterData groups by, so passing a group's appId clears that group. A null appid
	 * becomes the text "null" through String.valueOf. Failures are printed and swallowed.
	 */
	public void resetCounterData(String appid) {
		try {
			String where = "appname" + "=?";
			this.mContext.getContentResolver().delete(COUNTER_CONTENT_URI,
					where, new String[] { String.valueOf(appid) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When queryUploaded is true, the selection is uploaded=0, which returns only rows not yet
	 * uploaded. When it is false, the selection is empty and every row comes back.
	 */
	public ArrayList<ConfigurationItem> queryAllConfigurationData(
			boolean queryUploaded) {
		ArrayList<ConfigurationItem> list = new ArrayList<ConfigurationItem>();

		String where = "";
		if (queryUploaded) {
			where = ConfigCol.Uploaded + "=" + "0";
		}
		Cursor cursor = this.mContext.getContentResolver().query(
				CONFIGURATION_CONTENT_URI, configProject, where, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ConfigurationItem item = new ConfigurationItem();
				item.ID = cursor.getInt(cursor
						.getColumnIndex(ConfigCol.ID));
				item.Name = cursor.getString(cursor
						.getColumnIndex(ConfigCol.Name));
				item.Value = cursor.getString(cursor
						.getColumnIndex(ConfigCol.Value));
				item.Application = cursor.getString(cursor
						.getColumnIndex(ConfigCol.Application));
				item.AppID = cursor.getString(cursor
						.getColumnIndex(ConfigCol.AppID));
				item.AppKey = cursor.getString(cursor
						.getColumnIndex(ConfigCol.AppKey));
				item.SubApp = cursor.getString(cursor
						.getColumnIndex(ConfigCol.SubApp));
				item.Uploaded = cursor.getString(cursor
						.getColumnIndex(ConfigCol.Uploaded));
				item.ChangeDate = cursor.getString(cursor
						.getColumnIndex(ConfigCol.ChangeDate));

				list.add(item);
			}
			cursor.close();
		}

		return list;
	}

	/**
	 * Same filter rule as queryAllConfigurationData. The tag column is copied into the item.
	 */
	public ArrayList<FeedBackItem> queryAllFeedBackData(boolean queryUploaded) {
		ArrayList<FeedBackItem> list = new ArrayList<FeedBackItem>();

		String where = "";
		if (queryUploaded) {
			where = FeedBackCol.Uploaded + "=" + "0";
		}
		Cursor cursor = this.mContext.getContentResolver()
				.query(FEEDBACK_CONTENT_URI, feedbackProject, where, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				FeedBackItem item = new FeedBackItem();
				// DataCol.ID holds the same "_id" name as FeedBackCol.ID, so this reads the
				// feedback row id.
				item._id = cursor
						.getInt(cursor.getColumnIndex(DataCol.ID));
				item.app = cursor.getString(cursor
						.getColumnIndex(FeedBackCol.App));
				item.appName = cursor.getString(cursor
						.getColumnIndex(FeedBackCol.AppName));
				item.appKey = cursor.getString(cursor
						.getColumnIndex(FeedBackCol.AppKey));
				item.subject = cursor.getString(cursor
						.getColumnIndex(FeedBackCol.SUBJECT));
				item.tag = cursor.getString(cursor
						.getColumnIndex(FeedBackCol.TAG));
				item.body = cursor.getString(cursor
						.getColumnIndex(FeedBackCol.BODY));
				item.phone = cursor.getString(cursor
						.getColumnIndex(FeedBackCol.PHONE));
				item.email = cursor.getString(cursor
						.getColumnIndex(FeedBackCol.EMAIL));
				item.extend_data = cursor.getString(cursor
						.getColumnIndex(FeedBackCol.Extend_data));
				item.changeDate = cursor.getString(cursor
						.getColumnIndex(FeedBackCol.ChangeDate));

				list.add(item);
			}
			cursor.close();
		}

		return list;
	}

	/**
	 * Shared reader for the data and diagnosis tables, which use the same columns; queryUploaded
	 * filters as in queryAllConfigurationData. The whole query sits inside the try, so a provider
	 * failure returns the rows read so far, or an empty list.
	 */
	private ArrayList<DataItem> queryAllData(Uri target, boolean queryUploaded) {
		ArrayList<DataItem> list = new ArrayList<DataItem>();
		try {
			String where = "";
			if (queryUploaded) {
				where = DataCol.Uploaded + "=" + "0";
			}
			Cursor cursor = this.mContext.getContentResolver().query(target,
					dataProject, where, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DataItem item = new DataItem();
					item._id = cursor
							.getInt(cursor.getColumnIndex(DataCol.ID));
					item.app = cursor.getString(cursor
							.getColumnIndex(DataCol.App));
					item.appName = cursor.getString(cursor
							.getColumnIndex(DataCol.AppName));
					item.appKey = cursor.getString(cursor
							.getColumnIndex(DataCol.AppKey));
					item.key = cursor.getString(cursor
							.getColumnIndex(DataCol.KEY));
					item.changeDate = cursor.getString(cursor
							.getColumnIndex(DataCol.ChangeDate));
					item.data = cursor.getString(cursor
							.getColumnIndex(DataCol.Data));

					list.add(item);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	public ArrayList<DataItem> queryAllData(boolean queryUploaded) {
		return queryAllData(DATA_CONTENT_URI, queryUploaded);
	}

	public ArrayList<DataItem> queryDiagnosisData(boolean queryUploaded) {
		return queryAllData(DIAGNOSIS_CONTENT_URI, queryUploaded);
	}

	/**
	 * Marks one row uploaded. It looks up the ids that match app and key, or app alone when key is
	 * null. It then updates only the first match by its _id, stamping a new change time, on the
	 * target with "?self_update=true" appended. When no row matches, nothing is written.
	 */
	public void uploadedData(Uri target, String app, String key) {
		ContentValues values = new ContentValues();
		values.put(DataCol.Uploaded, "1");
		values.put(DataCol.ChangeDate, Utils.dateToString(new Date()));
		String where = DataCol.App + "=? and "
				+ DataCol.KEY + " = ?";
		String[] whereArgs = new String[] { String.valueOf(app), key };
		if (key == null) {
			where = DataCol.App + "=?";
			whereArgs = new String[] { String.valueOf(app) };
		}

		Cursor cursor = this.mContext.getContentResolver().query(target,
				new String[] { DataCol.ID }, where, whereArgs, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				if (cursor.getCount() > 0) {
					target = Uri.parse(target.toString() + "?self_update="
							+ Boolean.toString(true));
					this.mContext.getContentResolver().update(target, values,
							DataCol.ID + "="
									+ String.valueOf(cursor.getInt(0)), null);
				}
			}
			cursor.close();
		}
	}

	/**
	 * The short forms pass null for app and appKey, which sendDataToUri replaces with the package
	 * name and the literal default key.
	 */
	public boolean sendDataBack(String key, StringBuilder data) {
		return sendDataBack((String) null, (String) null, key,
				data.toString());
	}

	public boolean sendDataBack(String key, String data) {
		return sendDataBack((String) null, (String) null, key, data);
	}

	public boolean sendDiagnosisBack(String key, StringBuilder data) {
		return sendDiagnosisBack((String) null, (String) null, key,
				data.toString());
	}

	public boolean sendDiagnosisBack(String key, String data) {
		return sendDiagnosisBack((String) null, (String) null, key, data);
	}

	public boolean sendDataBack(String app, String appKey, String key,
			StringBuilder data) {
		return sendDataToUri(DATA_CONTENT_URI, app, appKey, key, data.toString());
	}

	public boolean sendDataBack(String app, String appKey, String key,
			String data) {
		return sendDataToUri(DATA_CONTENT_URI, app, appKey, key, data);
	}

	public boolean sendDiagnosisBack(String app, String appKey, String key,
			StringBuilder data) {
		return sendDataToUri(DIAGNOSIS_CONTENT_URI, app, appKey, key,
				data.toString());
	}

	public boolean sendDiagnosisBack(String app, String appKey, String key,
			String data) {
		return sendDataToUri(DIAGNOSIS_CONTENT_URI, app, appKey, key, data);
	}
	
	/**
	 * The tag is stored in the key column of the drop box table, so a later send with the same app
	 * and tag replaces the earlier content.
	 */
	public boolean sendDropBoxData(String app, String appKey, String tag, String content){
		return sendDataToUri(DROPBOX_CONTENT_URI, app, appKey, tag, content);
	}

	/**
	 * Checks key and data like the five-argument sendDataToUri, but always uses the package name
	 * as app and takes appName from ApplicationInfo.name, not the loaded label.
	 */
	private boolean sendDataToUri(final Uri target, final String key,
			final String data) {
		if (isEmpty(key) || isEmpty(data)) {
			Log.d(TAG, "please input right parameters");
			return false;
		}
		backHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					ContentValues values = new ContentValues();
					values.put(DataCol.App, mContext.getPackageName());
					values.put(DataCol.AppName,
							mContext.getApplicationInfo().name);
					values.put(DataCol.AppKey, "YOUR_APP_KEY");

					values.put(DataCol.KEY, key);
					values.put(DataCol.Uploaded, "0");
					try {
						JSONObject json = new JSONObject(data);
						values.put(DataCol.Data, json.toString());
					} catch (Exception e1) {
						JSONObject json = new JSONObject();
						json.put(key, data);
						values.put(DataCol.Data, json.toString());
					}
					values.put(DataCol.ChangeDate,
							Utils.dateToString(new Date()));
					String where = DataCol.App + "=?" + " AND "
							+ DataCol.KEY + "=?";
					String[] whereArgs = new String[] {
							String.valueOf(mContext.getPackageName()), key };
					Cursor cursor = mContext.getContentResolver().query(target,
							new String[] { DataCol.ID }, where, whereArgs, null);
					if (cursor != null) {
						if (cursor.moveToFirst() && cursor.getCount() > 0) {
							mContext.getContentResolver().update(target,
									values, where, whereArgs);
						} else {
							mContext.getContentResolver().insert(
									DATA_CONTENT_URI, values);
						}
						cursor.close();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return true;
	}

	/**
	 * Posts one insert per call and returns true at once, before the row is written. No argument
	 * is checked, so null or empty fields are stored as given.
	 */
	public boolean sendFeedback(final String app, final String appKey,
			final String tag, final String subject, final String body,
			final String phone, final String email, final String extend_data) {
		backHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					ContentValues values = new ContentValues();
					values.put(FeedBackCol.App, app);
					// The app label comes from the package manager; if loading it throws, the row
					// is written without an appName.
					try {
						values.put(FeedBackCol.AppName, mContext
								.getApplicationInfo().loadLabel(
										mContext.getPackageManager())
								.toString());
					} catch (Exception ex) {

					}
					values.put(FeedBackCol.AppKey, appKey);
					values.put(FeedBackCol.SUBJECT, subject);
					values.put(FeedBackCol.TAG, tag);
					values.put(FeedBackCol.Uploaded, "0");
					values.put(FeedBackCol.BODY, body);
					values.put(FeedBackCol.PHONE, phone);
					values.put(FeedBackCol.Extend_data, extend_data);
					values.put(FeedBackCol.EMAIL, email);
					values.put(FeedBackCol.ChangeDate,
							Utils.dateToString(new Date()));
					// Each feedback is a row of its own, so earlier ones that are not uploaded yet stay.
					mContext.getContentResolver().insert(
							FEEDBACK_CONTENT_URI, values);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		});
		return true;
	}

	/**
	 * Rejects a null or empty key or data on the caller's thread and returns false. Otherwise it
	 * posts the write and returns true before the job runs, so a later provider failure is only
	 * printed.
	 */
	private boolean sendDataToUri(final Uri target, final String app,
			final String appKey, final String key, final String data) {
		if (isEmpty(key) || isEmpty(data)) {
			Log.d(TAG, "please input right parameters");
			return false;
		}
		backHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					ContentValues values = new ContentValues();
					String myApp = null;
					// A null app falls back to the calling package name, and a null appKey to the
					// literal default key string, so rows sent through the short overloads carry
					// this package's name.
					if (app == null) {
						myApp = mContext.getPackageName();
					} else {
						myApp = app;
					}
					values.put(DataCol.App, myApp);
					try {
						values.put(DataCol.AppName, mContext
								.getApplicationInfo().loadLabel(
										mContext.getPackageManager())
								.toString());
					} catch (Exception ex) {

					}
					String myAppKey = null;
					if (appKey == null) {
						myAppKey = "YOUR_APP_KEY";
					} else {
						myAppKey = appKey;
					}
					values.put(DataCol.AppKey, myAppKey);

					values.put(DataCol.KEY, key);
					values.put(DataCol.Uploaded, "0");
					// Data that parses as a JSON object is stored in re-serialized form; anything
					// else is wrapped under the key. For key "temp" and data "42", the stored data
					// is {"temp":"42"}.
					try {
						JSONObject json = new JSONObject(data);
						values.put(DataCol.Data, json.toString());
					} catch (Exception e1) {
						JSONObject json = new JSONObject();
						json.put(key, data);
						values.put(DataCol.Data, json.toString());
					}
					values.put(DataCol.ChangeDate,
							Utils.dateToString(new Date()));
					// The app/key pair acts as the row's identity. An existing match is updated in
					// place, which replaces data and resets uploaded to 0; otherwise a new row is
					// inserted. Sends from this instance for the same pair run one after the other
					// on the background thread.
					String where = DataCol.App + "=?" + " AND "
							+ DataCol.KEY + "=?";
					String[] whereArgs = new String[] {
							String.valueOf(myApp), key };
					Cursor cursor = mContext.getContentResolver().query(target,
							new String[] { DataCol.ID }, where, whereArgs, null);
					// A null cursor skips the write entirely, although true has already been
					// returned.
					if (cursor != null) {
						if (cursor.moveToFirst() && cursor.getCount() > 0) {
							mContext.getContentResolver().update(target,
									values, where, whereArgs);
						} else {
							mContext.getContentResolver()
									.insert(target, values);
						}
						cursor.close();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return true;
	}

	/**
	 * Returns the value of the first row with that name, or null when there is none. A null name
	 * is matched as the text "null".
	 */
	public String getSettingValue(String name) {
		String where = SettingsCol.Name + "=?";
		String value = null;
		Cursor cursor = mContext.getContentResolver().query(
				SETTINGS_CONTENT_URI, settingsProject, where,
				new String[] { String.valueOf(name) }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				value = cursor.getString(cursor
						.getColumnIndex(SettingsCol.Value));
			}
			cursor.close();
		}
		return value;
	}

	/**
	 * Returns the new row's URI only when a row was inserted; when the name already exists, that
	 * row is updated and null is returned.
	 */
	public Uri addSetting(String name, String value) {
		return addSetting(this.mContext, name, value);
	}

	public static Uri addSetting(Context context, String name, String value) {
		return addSetting(context, SETTINGS_CONTENT_URI, name, value);
	}

	/**
	 * Treats null and the zero-length string alike; text made only of spaces counts as not empty.
	 */
	public static boolean isEmpty(String str) {
		return (str == null || str.length() == 0 ? true : false);
	}

	/**
	 * Static counterpart of the instance reader that takes the table URI from the caller;
	 * addSetting uses it to decide between update and insert.
	 */
	public static String getSettingValue(Context context, Uri uri, String name) {
		String value = null;
		String where = SettingsCol.Name + "=?";
		Cursor cursor = context.getContentResolver().query(uri, settingsProject,
				where, new String[] { String.valueOf(name) }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				value = cursor.getString(cursor
						.getColumnIndex(SettingsCol.Value));
			}
			cursor.close();
		}
		return value;
	}

	/**
	 * Looks the name up first so that an existing setting is updated rather than duplicated. Only
	 * the insert branch writes the name column.
	 */
	private static Uri addSetting(Context context, Uri target, String name,
			String value) {
		Uri entry = null;
		ContentValues values = new ContentValues();
		values.put(SettingsCol.Name, name);
		values.put(SettingsCol.Value, value);
		values.put(SettingsCol.ChangeDate, Utils.dateToString(new Date()));

		String existValue = getSettingValue(context, target, name);
		if (existValue != null) {
			updateSetting(context, target, name, value);
		} else {
			entry = context.getContentResolver().insert(target, values);
		}
		return entry;
	}

	/**
	 * Updates every row with that name, setting its value and change time. Returns true when at
	 * least one row changed; a missing name gives false and inserts nothing.
	 */
	public static boolean updateSetting(Context context, Uri target,
			String name, String value) {
		String where = " " + SettingsCol.Name + " = ? ";
		boolean successful = false;
		ContentValues values = new ContentValues();
		values.put(SettingsCol.Value, value);
		values.put(SettingsCol.ChangeDate, Utils.dateToString(new Date()));
		int count = context.getContentResolver().update(target, values, where,
				new String[] { String.valueOf(name) });
		if (count > 0) {
			successful = true;
		}
		return successful;
	}

	public int getDataCollectionInterval(int defaultValue) {
		return 120;
	}
}
