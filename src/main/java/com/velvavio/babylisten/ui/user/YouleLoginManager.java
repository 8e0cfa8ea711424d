/*
 * Trades a third-party authorization code for an access token: it posts the code, the app id and
 * secret and the authorization-code grant type through RequestManager, and hands the response
 * straight to the caller's callback. The single instance is created lazily inside a synchronized
 * block on the class.
 */
package com.velvavio.babylisten.ui.user;

import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.HashMap;
import java.util.Map;

public class YouleLoginManager {

    private static final String TAG = "YouleLoginManager";
    public  static  YouleLoginManager instance;
    public static YouleLoginManager getInstance(){
        if (instance==null){
            synchronized (YouleLoginManager.class){
                if(instance==null){
                    instance=new YouleLoginManager();
                }
            }
        }
        return  instance;
    }
    private YouleLoginManager(){}
    /**
     * 第三方平台快速登录时用code请求access token
     * @param code 需要请求的code
     * @param requestCallback
     */
    public void requestAccessToken(String code, RequestCallback requestCallback){
        // A new map on each call, so separate token requests never share parameters.
        Map<String, String> params = new HashMap<>(6);
        params.put("code",code);
        //第三方平台需要的appid和appsecret
        params.put("appid","YOUR_APP_ID");
        params.put("appsecret","YOUR_APP_SECRET");

        params.put("grant_type","authorization_code");//授权码模式
        RequestManager.getInstance().postString("youle_get_code","https://member.partner-member.example/ms-partner/travel/auth/token.do?",params,requestCallback);
    }

}
