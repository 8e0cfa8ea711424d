/*
 * Parses the switch response body. A non-zero or missing retCode goes to onErr with the body's
 * msg; otherwise the sdkSwitch object is parsed and passed to onSuccess.
 */
package com.rendazo.location.net;

import android.text.TextUtils;

import com.rendazo.location.SWLocationLog;
import com.rendazo.location.entities.SdkSwitch;

import org.json.JSONException;
import org.json.JSONObject;

final class SwitchRequestTask extends PostRequestTask {

     final ResponseCallback listener;

    SwitchRequestTask(ResponseCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(String s) {
        if (!TextUtils.isEmpty(s)) {
            SWLocationLog.error(s);
            JSONObject obj;
            try {
                obj = new JSONObject(s);
                // Defaults to 300004, so a body without retCode counts as an error rather than a
                // success.
                int errCode = 300004;
                String err = "";
                if (obj.has("retCode")) {
                    errCode = obj.getInt("retCode");
                }
                if (obj.has("msg")) {
                    err = obj.getString("msg");
                }
                if (errCode != 0) {
                    listener.onErr(null, errCode, err);
                    SWLocationLog.error("init params err,errCode: " + errCode);
                    return;
                }
                // getJSONObject throws when sdkSwitch is absent, and the catch reports that as
                // 300002.
                JSONObject sdkSwitch = obj.getJSONObject("sdkSwitch");
                SdkSwitch object = SdkSwitch.parse(sdkSwitch);
                listener.onSuccess(object);
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onErr(null, 300002, "switch response json parse err");
            }

        } else  {
            // Covers both an empty body and the null that PostRequestTask returns on any HTTP
            // failure.
            listener.onErr(null, 300003, "the switch  response is null");
        }
    }
}
