/*
 * Builds form parameters for three catalogue requests (classified album lists, special album
 * details and original video lists) and hands each to RequestManager.postString with a request
 * name, an endpoint and the caller's callback, which is passed through unchanged. Integer
 * arguments become strings by concatenation, and every request adds uid only while a user is
 * logged in.
 */
package com.velvavio.babylisten.cloud;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.HashMap;
import java.util.Map;

public class CloudAlbumApi {

    /**
     * The index argument is sent under st, pageSize under page, and classId becomes type.
     */
    public static void fetchClassifyAlbumList(int classId, int index, int pageSize, RequestCallback callback) {
        Map<String,String> params= new HashMap<String, String>();
        params.put("type", classId+"");
        params.put("st", index+"");
        params.put("page", pageSize+"");
        // Logged-out requests carry no uid key at all rather than an empty one.
        if(MyApp.getInstance().isLogin()){
            params.put("uid",MyApp.getInstance().getUserInfo().getUID());
        }
        RequestManager.getInstance().postString("requestClassifyAlbumList",
                "https://api.kidsaudio.example/baby/api/t32/enterClassByType?",
                params,callback);
    }

    public static void fetchSpecialAlbumDetails(int classId, int index, RequestCallback callback) {
        Map<String,String> params= new HashMap<String, String>();
        params.put("id", classId+"");
        params.put("page", index+"");
        // Page size is fixed at 150 here, so callers only choose the page.
        params.put(  "pageSize", "150");
        if(MyApp.getInstance().isLogin()){
            params.put("uid",MyApp.getInstance().getUserInfo().getUID());
        }
        RequestManager.getInstance().postString("requestClassifyAlbumDetailList",
                "https://api.kidsaudio.example/baby/api/t32/getSpecialInfo?",
                params,callback);

    }

    public static void fetchOriginalVideoList(int classId, int index, RequestCallback callback) {
        Map<String,String> params= new HashMap<String, String>();
        params.put("id", classId+"");
        params.put("page", index+"");
        if(MyApp.getInstance().isLogin()){
            params.put("uid",MyApp.getInstance().getUserInfo().getUID());
        }
        RequestManager.getInstance().postString("requestOriginalVideoList",
                "https://api.kidsaudio.example/baby/api/t32/videoList?",
                params,callback);
    }

}
