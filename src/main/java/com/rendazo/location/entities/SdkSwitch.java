package com.rendazo.location.entities;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 服务端下发的 SDK 开关：是否启用、轮询间隔（秒）、是否上报 Wi-Fi、基站、应用列表。
 */
public class SdkSwitch implements Serializable {
    private boolean enable;
    private int interval;
    private boolean wifi;
    private boolean cell;
    private boolean app;

    /**
     * Returns null for a null object; an absent key keeps its default (on, 300 s).
     */
    public static SdkSwitch parse(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        SdkSwitch sdkSwitch = new SdkSwitch();
        sdkSwitch.enable = json.optBoolean("enable", true);
        sdkSwitch.interval = json.optInt("interval", 300);
        sdkSwitch.wifi = json.optBoolean("wifi", true);
        sdkSwitch.cell = json.optBoolean("cell", true);
        sdkSwitch.app = json.optBoolean("app", false);
        return sdkSwitch;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("enable", enable);
            json.put("interval", interval);
            json.put("wifi", wifi);
            json.put("cell", cell);
            json.put("app", app);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public boolean isEnable() {
        return enable;
    }

    public int getInterval() {
        return interval;
    }

    public boolean isWifi() {
        return wifi;
    }

    public boolean isCell() {
        return cell;
    }

    public boolean isApp() {
        return app;
    }
}
