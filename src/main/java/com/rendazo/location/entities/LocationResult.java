/*
 * Parses a server response body into a result code, a message, a request sign, a SdkSwitch and a
 * LocationData. The static parse reads the top-level keys. It hands the two nested objects to
 * SdkSwitch.parse and CommonUtils.parseLocationData through the private constructor, so instances
 * come only from parse.
 */
package com.rendazo.location.entities;

import android.text.TextUtils;

import com.rendazo.location.common.CommonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationResult implements Serializable {

    private int retCode;
    private String msg;

    private SdkSwitch sdkSwitch;
    private LocationData locationData;

    private String requestSign;

    private LocationResult(int retCode, String msg, String requestSign, JSONObject switchJson, JSONObject dataJson) throws JSONException {
        this.retCode = retCode;
        this.msg = msg;
        this.requestSign = requestSign;
        sdkSwitch = SdkSwitch.parse(switchJson);
        locationData = CommonUtils.parseLocationData(dataJson);

    }


    /**
     * Returns null for a null or empty body. Malformed JSON, or a present key of the wrong type
     * such as data being a string, throws JSONException.
     */
    public static LocationResult parse(String body) throws JSONException {
        if (TextUtils.isEmpty(body)) {
            return null;
        }

        JSONObject json = new JSONObject(body);
        // An absent retCode is reported as 300004 rather than 0.
        int retCode = json.has("retCode") ? json.getInt("retCode") : 300004;
        String msg = json.has("msg") ? json.getString("msg") : null;
        String requestSign = json.has("requestSign") ? json.getString("requestSign") : null;
        JSONObject sdkJson = json.has("sdkSwitch") ? json.getJSONObject("sdkSwitch") : null;
        // When data is absent, parseLocationData receives null and returns null, so
        // getLocationData may be null.
        JSONObject dataJson = json.has("data") ? json.getJSONObject("data") : null;
        return new LocationResult(retCode, msg, requestSign, sdkJson, dataJson);
    }

    public int getRetCode() {
        return retCode;
    }

    public String getMsg() {
        return msg;
    }

    public SdkSwitch getSdkSwitch() {
        return sdkSwitch;
    }

    public LocationData getLocationData() {
        return locationData;
    }

    public String getRequestSign() {
        return requestSign;
    }

    /**
     * Leaves out the location data and request sign. The null check keeps sdkSwitch.toJson from
     * being called when the switch is missing.
     */
    public String describe() {
        return sdkSwitch == null ?
                "LocationResult{" +
                        "retCode=" + retCode +
                        ", msg='" + msg + '\'' +
                        ", sdkSwitch=null }"
                :
                "LocationResult{" +
                        "retCode=" + retCode +
                        ", msg='" + msg + '\'' +
                        ", sdkSwitch=" + sdkSwitch.toJson() +
                        '}';
    }
}
