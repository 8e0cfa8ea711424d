/*
 * Gives apps static entry points to a content provider: reading and updating configuration rows,
 * recording data reports, and sending feedback. Settings calls query or update the configuration
 * URI directly on the caller's thread. reportSend instead queues its work on one lazily created
 * background thread, where each report either updates the row matching its application and tag or
 * inserts a new one. Feedback is handed to an iDataCenterORM instance.
 */
package com.xiaomi.mitv.idata.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.Date;

import org.json.JSONObject;

public class iDataAPI {

    public static final String AUTHORITY = "com.xiaomi.mitv.idata.center";

    /**
     * systemAppID is a compile-time constant and is inlined, so AppID gets its value even though
     * that field is declared below it.
     */
    private static String AppID = iDataAPI.systemAppID;
    public static String AppKey = "YOUR_APP_KEY";

    public final static String systemAppID = "com.starfish.mitv.system.framework";

    // Content provider URIs
    public final static Uri SETTINGS_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/settings");
    public final static Uri DATA_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/data");
    public final static Uri FEEDBACK_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/feedback");
    public final static Uri DIAGNOSIS_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/diagnosis");
    public final static Uri DROPBOX_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/dropbox");
    public final static Uri CONFIGURATION_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/configuration");
    /**
     * Taken from Counter so that both classes expose the same URI.
     */
    public final static Uri COUNTER_CONTENT_URI = Counter.COUNTER_CONTENT_URI;

    private static boolean isEmpty(String source) {
        if(source == null || source.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Column names for the data table; reportSend fills rows using the same literal strings.
     */
    class DataCol {
        public static final String ID = "_id";
        public static final String App = "app";
        public static final String AppKey = "appkey";
        public static final String AppName = "appname";
        public static final String KEY = "key";
        public static final String Uploaded = "uploaded";
        public static final String Data = "data";

        public static final String ChangeDate = "date_time";

    }

    public static synchronized String getSystemSettings(Context ctx, String key, String def_value) {
        // Arguments map by position: AppID becomes the application, the caller's key becomes
        // sub_app, and def_value becomes the setting name.
        return getSettings(ctx, AppID, AppKey, key, def_value);
    }

    public static synchronized String getApplicationSettings(Context ctx, String app_id, String app_key, String key) {
        // app_id fills both application and sub_app, and key is the setting name.
        return getSettings(ctx, app_id, app_key, app_id, key);
    }

    private static synchronized String getSettings(Context ctx, String key, String app_key, String app_id, String def_value) {
        // An empty first or fifth argument returns an empty string without querying.
        if(!isEmpty(key) && !isEmpty(def_value)) {
            String whereClause = " name ='" + def_value
                    + "' and application ='" + key
                    + "'  and sub_app = '" + app_id + "'";
            String[] selectArgs = { key, app_key, app_id, def_value };
            Cursor c = ctx.getContentResolver().query(CONFIGURATION_CONTENT_URI,
                    iDataCenterORM.configProject, whereClause, selectArgs, null);
            String value = "";
            if(c != null && c.moveToFirst()) {
                // Only the first matching row is read; no match, or a null cursor, gives an empty
                // string.
                value = c.getString(c.getColumnIndex("value"));
            }
            if(c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
            return value;
        } else {
            return "";
        }
    }

    public static boolean setSystemSettings(Context ctx, String key, String def_value, String value) {
        // Same positional mapping as getSystemSettings, with value as the new content.
        return setSettings(ctx, AppID, AppKey, key, def_value, value);
    }

    public static boolean setApplicationSettings(Context ctx, String app_id, String app_key, String key, String value) {
        return setSettings(ctx, app_id, app_key, app_id, key, value);
    }

    private static boolean setSettings(Context ctx, String key, String app_key, String app_id, String def_value, String value) {
        // Only an update is issued, never an insert, so a setting with no existing row returns
        // false.
        if(!isEmpty(key) && !isEmpty(def_value)) {
            String whereClause = " name ='" + def_value
                    + "' and application ='" + key
                    + "' and sub_app = '" + app_id + "'";
            String[] selectArgs = new String[] { key, def_value, value };
            ContentValues config = new ContentValues();
            config.put("application", key);
            config.put("name", def_value);
            config.put("value", value);
            // Each write marks the row as not uploaded and stamps it with the current time.
            config.put("uploaded", "0");
            config.put("app_id", key);
            config.put("sub_app", app_id);
            config.put("app_key", app_key);
            config.put("date_time", Utils.dateToString(new Date()));
            if(ctx.getContentResolver().update(CONFIGURATION_CONTENT_URI, config, whereClause, selectArgs) > 0) {
                return true;
            }
        }
        return false;
    }

    static private Handler backHandler = null;
    static private HandlerThread ht = null;
    static public void reportSend(Context ctx, final String applicationID, final String applicationKey, final String tag, final String data) {
        // The class lock ensures only one background thread is started, even with concurrent first
        // calls; all reports then run one after another on it.
        synchronized (iDataAPI.class) {
            if(ht == null) {
                ht = new HandlerThread("iDataAPI_Thread");
                ht.start();
                backHandler = new Handler(ht.getLooper());
            }
        }

        backHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentValues config = new ContentValues();
                    config.put("app", applicationID);
                    config.put("appkey", applicationKey);
                    config.put("appname", "");
                    config.put("key", tag);
                    config.put("uploaded", "0");
                    try {
                        // Data that parses as a JSON object is stored in normalized form. Anything
                        // else is wrapped under the tag, e.g. tag "boot" with data "42" is stored
                        // as {"boot":"42"}.
                        JSONObject jsObject = new JSONObject(data);
                        config.put("data", jsObject.toString());
                    } catch (Exception e) {
                        JSONObject jsObject = new JSONObject();
                        jsObject.put(tag, data);
                        config.put("data", jsObject.toString());
                    }
                    config.put("date_time", Utils.dateToString(new Date()));
                    // Application ID and tag together identify one row, so a repeated report
                    // overwrites the earlier one instead of adding another.
                    String where = "app='"+applicationID+"' and key='"+tag+"'";
                    Cursor c = ctx.getContentResolver().query(iDataAPI.DATA_CONTENT_URI, new String[]{"_id"},
                            where, null, null);
                    // A null cursor means neither an update nor an insert happens, and the report
                    // is dropped.
                    if(c != null) {
                        if(c.moveToFirst() && c.getCount() > 0) {
                            // update
                            ctx.getContentResolver().update(iDataAPI.DATA_CONTENT_URI, config, where, null);
                        } else {
                            // insert
                            ctx.getContentResolver().insert(iDataAPI.DATA_CONTENT_URI, config);
                        }

                        c.close();
                    }
                }catch (Exception e) {
                    // Failures only print a stack trace; the caller has already returned and gets
                    // no result.
                    e.printStackTrace();
                }
            }
        });
    }

    static public boolean sendFeedback(Context ctx, String app, String key, String app_key, String app_id,  String user_contact, String type, String feedback, String fb_key) {
        // Arguments are passed through unchanged, and the result from iDataCenterORM is returned
        // as it is.
        return iDataCenterORM.getInstance(ctx).sendFeedback(app, key, app_key, app_id, user_contact, type, feedback, fb_key);
    }
}
