package com.rendazo.location.entities;

import android.util.Base64;

import com.rendazo.location.common.Sha1Hasher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.List;

/**
 * One scene request. The header fields (t, a, o, ot, n, p, m, ct, s) travel in the Authorization
 * header; toJson builds the body and computes the sign.
 */
public class SceneRequest {
    private long timestamp;
    private String appId;
    private String oid;
    private String oidType;
    private int networkMode;
    private String packageName;
    private String deviceId;
    private int cellType;
    private String sign;

    private DeviceInfo2 deviceInfo;
    private CellInfo2 cellInfo;
    private List<WifiRecord> wifiList;
    private List<AppInfo> apps;

    /**
     * Body: {"d": device, "c": cell, "w": [wifi], "ap": [apps]} (absent parts left out). The sign
     * is the SHA-1 of the header values joined with the body and signContent. With obfs the body
     * is sent as {"e": base64(body)}.
     */
    public String toJson(String signContent, boolean obfs) throws JSONException {
        JSONObject json = new JSONObject();
        if (deviceInfo != null) {
            json.put("d", deviceInfo.toJson());
        }
        if (cellInfo != null) {
            json.put("c", cellInfo.toJson());
        }
        if (wifiList != null && !wifiList.isEmpty()) {
            JSONArray array = new JSONArray();
            for (WifiRecord wifi : wifiList) {
                array.put(wifi.toJson());
            }
            json.put("w", array);
        }
        if (apps != null && !apps.isEmpty()) {
            JSONArray array = new JSONArray();
            for (AppInfo app : apps) {
                array.put(app.toJson());
            }
            json.put("ap", array);
        }
        String body = json.toString();
        try {
            sign = Sha1Hasher.sha1Hex(timestamp + appId + oid + oidType + packageName + body + signContent);
        } catch (Exception e) {
            e.printStackTrace();
            sign = null;
        }
        if (obfs) {
            JSONObject wrapped = new JSONObject();
            wrapped.put("e", Base64.encodeToString(body.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP));
            return wrapped.toString();
        }
        return body;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getOidType() {
        return oidType;
    }

    public void setOidType(String oidType) {
        this.oidType = oidType;
    }

    public int getNetworkMode() {
        return networkMode;
    }

    public void setNetworkMode(int networkMode) {
        this.networkMode = networkMode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getCellType() {
        return cellType;
    }

    public void setCellType(int cellType) {
        this.cellType = cellType;
    }

    public String getSign() {
        return sign;
    }

    public void setDeviceInfo(DeviceInfo2 deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setCellInfo(CellInfo2 cellInfo) {
        this.cellInfo = cellInfo;
    }

    public void setWifiList(List<WifiRecord> wifiList) {
        this.wifiList = wifiList;
    }

    public void setApps(List<AppInfo> apps) {
        this.apps = apps;
    }
}
