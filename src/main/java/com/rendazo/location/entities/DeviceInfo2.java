/*
 * Holds device identifier and descriptive strings and serializes them to a compact JSON object
 * with short keys. toJson leaves out every field that is null or empty, so only filled-in values
 * reach the output.
 */
package com.rendazo.location.entities;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo2 implements Serializable {
    /**
     * Setting a field back to null or "" drops its key from the next toJson result.
     */
    private String imei;
    private String imsi;
    private String androidId;
    private String advertisingId;
    private String deviceModel;
    private String osVersion;
    private String channel;


    /**
     * The keys are i, im and ia for imei, imsi and androidId, a for advertisingId, d for
     * deviceModel, o for osVersion and c for channel. With deviceModel "X1" and channel "", the
     * result is {d:"X1"}, because an empty string counts as missing.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(imei)) {
            json.put("i", imei);
        }
        if (!TextUtils.isEmpty(imsi)) {
            json.put("im", imsi);
        }
        if (!TextUtils.isEmpty(androidId)) {
            json.put("ia", androidId);
        }
        if (!TextUtils.isEmpty(advertisingId)) {
            json.put("a", advertisingId);
        }
        if (!TextUtils.isEmpty(deviceModel)) {
            json.put("d", deviceModel);
        }
        if (!TextUtils.isEmpty(osVersion)) {
            json.put("o", osVersion);
        }
        if (!TextUtils.isEmpty(channel)) {
            json.put("c", channel);
        }
        return json;

    }


    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImei() {
        return imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getImsi() {
        return imsi;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
