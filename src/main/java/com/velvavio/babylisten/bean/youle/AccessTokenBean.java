/*
 * Token response: errorCode and errorMsg, plus data with the tokens, expiry and userId, all stored
 * as strings.
 */
package com.velvavio.babylisten.bean.youle;

public class AccessTokenBean {
    public String errorCode;
    public String errorMsg;

    public Data data;

    public class Data {
        public String access_token;
        public String expires_in;
        public String refresh_token;
        public String userId;
    }
}
