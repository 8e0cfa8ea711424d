/*
 * Builds and starts two kinds of POST: a scene request carrying a semicolon-joined header as its
 * Authorization value, and a switch lookup keyed by app key. Each runs on its own PostRequestTask
 * subclass. testEnable picks the test or production endpoint. Problems found before sending are
 * reported straight to the listener with codes from 300000 up, except an empty app key in
 * requestSwitch, which is only logged.
 */
package com.rendazo.location.net;

import android.text.TextUtils;

import com.rendazo.location.SWLocationLog;
import com.rendazo.location.entities.LocationResult;
import com.rendazo.location.entities.SceneRequest;
import com.rendazo.location.entities.SdkSwitch;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneRequester {

    public static void requestScene(boolean testEnable, String signContent,
                                    SceneRequest request,
                                    ResponseCallback<LocationResult> listener,
                                    boolean obfs) {
        // Both oid and app id must be non-empty. Otherwise nothing is sent and the listener gets
        // 300005 synchronously.
        if (!TextUtils.isEmpty(request.getOid()) && !TextUtils.isEmpty(request.getAppId())) {

            String url = testEnable ? "https://api.scene-service.example/v2/test/scene/android"
                    : "https://api.scene-service.example/v2/scene/android";
            try {
                // Any exception while building the body or the header is caught below and reported
                // as 300000 instead of reaching the caller.
                String requestString = request.toJson(signContent, obfs);
                StringBuilder headerBuilder = new StringBuilder();
                // Each field becomes key=value followed by ';'. A null value is appended as the
                // text "null" by StringBuilder.
                headerBuilder
                        .append("t=").append(request.getTimestamp()).append(";")
                        .append("a=").append(request.getAppId()).append(";")
                        .append("o=").append(request.getOid()).append(";")
                        .append("ot=").append(request.getOidType()).append(";")
                        .append("n=").append(request.getNetworkMode()).append(";")
                        .append("p=").append(request.getPackageName()).append(";")
                        .append("m=").append(request.getDeviceId()).append(";")
                        .append("ct=").append(request.getCellType()).append(";")
                        .append("s=").append(request.getSign()).append(";");

                if (!TextUtils.isEmpty(requestString)) {
                    LocationRequestTask getSwitchTask = new LocationRequestTask(listener);
                    // execute returns at once; the listener is called later, from onResult, on the
                    // main thread.
                    getSwitchTask.execute(url, headerBuilder.toString(), requestString);
                } else {
                    listener.onErr(null, 300001, "the request params is null ");
                }
            } catch (Exception e) {
                e.printStackTrace();
                listener.onErr(null, 300000, "request before get err");
            }
        } else {
            listener.onErr(null, 300005, "oid or app id is null or empty");
        }
    }

    public static void requestSwitch(boolean testEnable,
                                     String packageName,
                                     String appKey,
                                     ResponseCallback<SdkSwitch> listener) {
        if (TextUtils.isEmpty(appKey)) {
            SWLocationLog.error("appKey is empty or null please check");
            // No callback runs on this path, so a listener waiting for the switch result is never
            // called.
            return;
        }
        String url = testEnable ? "https://api.scene-service.example/v2/test/scene/switch"
                : "https://api.scene-service.example/v2/scene/switch";
        JSONObject requestObj;
        try {
            requestObj = new JSONObject();
            requestObj.put("o", appKey);
            requestObj.put("p", packageName);
            SwitchRequestTask getSwitchTask = new SwitchRequestTask(listener);
            // With a null signature, post sends no Authorization header for the switch request.
            getSwitchTask.execute(url, null, requestObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onErr(null, 300000, "request before get err");
        }
    }
}
