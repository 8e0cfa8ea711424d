/*
 * Turns the body returned by a PostRequestTask POST into a parsed location result for one
 * callback. A return code of zero goes to onSuccess; anything else goes to onErr, including a JSON
 * failure, a null parse or an empty body.
 */
package com.rendazo.location.net;

import android.text.TextUtils;

import org.json.JSONException;

final class LocationRequestTask extends PostRequestTask {

    final ResponseCallback listener;


    LocationRequestTask(ResponseCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(String s) {
        // A null or empty body, as on any HTTP failure, is reported through onErr.
        if (!TextUtils.isEmpty(s)) {
            try {
                com.rendazo.location.entities.LocationResult response = com.rendazo.location.entities.LocationResult.parse(s);
                if (response != null) {
                    // Only a return code of exactly zero counts as success. Otherwise the parsed
                    // response is still passed to onErr so the caller can read its code and
                    // message.
                    if (response.getRetCode() == 0) {
                        listener.onSuccess(response);
                    } else {
                        listener.onErr(response, response.getRetCode(), response.getMsg());
                    }
                } else {
                    listener.onErr(null, 300003, "the location response is null");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                listener.onErr(null, 300002, "location json parse exception");
            }
        } else {
            listener.onErr(null, 300003, "the location response is null");
        }
    }
}
