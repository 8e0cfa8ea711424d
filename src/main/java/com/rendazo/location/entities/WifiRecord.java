package com.rendazo.location.entities;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One scanned Wi-Fi network: "b" bssid (no colons), "s" ssid, "l" level in dBm.
 */
public class WifiRecord implements Serializable {
    private String bssid;
    private String ssid;
    private int level;

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(bssid)) {
            json.put("b", bssid);
        }
        if (!TextUtils.isEmpty(ssid)) {
            json.put("s", ssid);
        }
        json.put("l", level);
        return json;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
