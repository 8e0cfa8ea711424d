/*
 * Two static calls, each of which puts one form parameter in a map and posts it through the shared
 * RequestManager to a words endpoint, handing the response to the caller's RequestCallback.
 */
package com.velvavio.babylisten;

import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.HashMap;
import java.util.Map;

public class WordsApi {

    public static void getMusicWords(int musicId, RequestCallback callback){
        Map<String, String> params = new HashMap<>();
        // The int id is sent as its decimal string.
        params.put("music_id","" + musicId);
        RequestManager.getInstance().postString("https://cloud.example/baby/api/t32/getMusicWords?",
                "https://cloud.example/baby/api/t32/getMusicWords?", params, callback);
    }

    public static void sendWordsFeedback(String content, RequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("content",content);
        RequestManager.getInstance().postString("https://cloud.example/baby/api/t32/wordsFeedback?",
                "https://cloud.example/baby/api/t32/wordsFeedback?", params, callback);
    }
}
