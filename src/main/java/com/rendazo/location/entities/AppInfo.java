/*
 * Holds one app's id, version and time fields and turns them into a compact JSON object keyed by
 * one- or two-letter names. The setters fill the fields, and toJson only reads them.
 */
package com.rendazo.location.entities;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo implements Serializable {
    private String appId;
    /**
     * Boxed types let null mean unset, which toJson uses to leave the key out; a value of 0 is
     * still written.
     */
    private Long firstSeenTime;
    private Long lastSeenTime;
    private Integer versionCode;
    private String versionName;
    private Long timestamp;


    /**
     * Strings are skipped when null or empty and numbers when null, so a fresh instance yields {}.
     * The keys are: a for the id, vc and vn for the version, f and l for first and last seen, and
     * t for the timestamp.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(appId)) {
            json.put("a", appId);
        }
        if (versionCode != null) {
            json.put("vc", versionCode);
        }
        if (!TextUtils.isEmpty(versionName)) {
            json.put("vn", versionName);
        }
        if (firstSeenTime != null) {
            json.put("f", firstSeenTime);
        }
        if (lastSeenTime != null) {
            json.put("l", lastSeenTime);
        }
        if (timestamp != null) {
            json.put("t", timestamp);
        }
        return json;
    }


    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public void setFirstSeenTime(Long firstSeenTime) {
        this.firstSeenTime = firstSeenTime;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setLastSeenTime(Long lastSeenTime) {
        this.lastSeenTime = lastSeenTime;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getVersionName() {
        return versionName;
    }

    public Long getFirstSeenTime() {
        return firstSeenTime;
    }

    public Long getLastSeenTime() {
        return lastSeenTime;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
