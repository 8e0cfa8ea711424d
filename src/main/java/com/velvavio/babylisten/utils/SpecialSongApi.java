/*
 * Wraps the user playlist requests: fetch lists, fetch a list's music, add or remove a song,
 * collect or uncollect, delete, rename, and batch operations. Each call clears the one params map
 * taken from MyApp, fills it with the user token and that call's fields, and posts it through
 * RequestManager to the given callback. fetchSongLists and batchOperation first check that the
 * user is logged in, and show a login toast instead of posting when no one is. The other calls
 * read the token directly.
 */
package com.velvavio.babylisten.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.Map;

public class SpecialSongApi {
    /**
     * The map returned by MyApp.getRequestParams(), reused by every call on this object, so each
     * method must clear it before filling it.
     */
    private Map<String, String> params;
    private Context context;

    /**
     * The context is kept only for the login toast.
     */
    public SpecialSongApi(Context context) {
        if (params == null) {
            params = MyApp.getInstance().getRequestParams();
        }
        this.context = context;
    }

    /**
     * 获取歌单列表
     */
    public void fetchSongLists(RequestCallback callback) {
        // The clear comes first, so keys such as bid or musicId left over from an earlier call are
        // never posted with this request.
        params.clear();
        if (MyApp.getInstance().isLogin()) {
            params.put("token", MyApp.getInstance().getUserInfo().getToken());
            RequestManager.getInstance().postString("getSpecialnameList",
                                                    "https://service.example/baby/api/t32/user/mySongList?", params,
                                                    callback);
        } else {
            // When no one is logged in, no request is sent and the callback is never invoked.
            DialogHelper.showToast(context, R.string.login_first);
        }
    }

    /**
     * 根据歌单id获取歌单音乐列表
     * @param bid 歌单id
     */
    public void fetchSpecialMusicList(String bid,
                                               RequestCallback callback) {
        params.clear();
        // Unlike fetchSongLists, this makes no login check, so the caller must already know a user
        // is logged in before calling.
        params.put("token", MyApp.getInstance().getUserInfo().getToken());
        params.put("bid", bid);
        RequestManager.getInstance().postString("getSpecialMusicList",
                                                "https://service.example/baby/api/t32/user/mySongListMusic?",
                                                params, callback);
    }

    /**
     * 向某一个歌单添加一首歌
     * @param sid 歌单id
     * @param musicId 歌曲id
     */
    public void addMusicToSpecial(String sid, String musicId, RequestCallback callback) {
        params.clear();
        params.put("token", MyApp.getInstance().getUserInfo().getToken());
        params.put("sid", sid);
        params.put("musicId", musicId);
        RequestManager.getInstance().postString("addMusicToSpecial",
                                                "https://service.example/baby/api/t32/user/addSong?", params,
                                                callback);
    }

    /**
     * 删除歌单中的某一首歌曲
     * @param sid 歌单id
     * @param musicId 歌曲id
     */
    public void removeMusicFromSpecial(String sid, String musicId, RequestCallback callback) {
        params.clear();
        params.put("token", MyApp.getInstance().getUserInfo().getToken());
        params.put("sid", sid);
        params.put("musicId", musicId);
        RequestManager.getInstance().postString("delMusicFromSpecial",
                                                "https://service.example/baby/api/t32/user/delSong?", params,
                                                callback);
    }

    /**
     * 收藏某一个歌单
     * @param specialId 被收藏的歌单id
     * @param name 被收藏的歌单名称
     */
    public void collectSpecial(String specialId, String name, RequestCallback callback) {
        params.clear();
        params.put("token", MyApp.getInstance().getUserInfo().getToken());
        params.put("specialId", specialId);
        params.put("name", name);
        RequestManager.getInstance().postString("collectSpecial",
                                                "https://service.example/baby/api/t32/user/addSongList?", params,
                                                callback);
    }

    /**
     * 取消收藏某一个歌单
     * @param specialId 被取消收藏的歌单id
     */
    public void cancelCollectSpecial(String specialId, RequestCallback callback) {
        params.clear();
        params.put("token", MyApp.getInstance().getUserInfo().getToken());
        params.put("specialId", specialId);
        RequestManager.getInstance().postString("cancelCollectSpecial",
                                                "https://service.example/baby/api/t32/user/cancelSongList?",
                                                params, callback);
    }

    /**
     * 删除某一个歌单
     * @param id 要删除的歌单id
     */
    public void deleteSpecial(String id, RequestCallback callback) {
        params.clear();
        params.put("token", MyApp.getInstance().getUserInfo().getToken());
        params.put("id", id);
        RequestManager.getInstance().postString("delSpecial",
                                                "https://service.example/baby/api/t32/user/delSongList?", params,
                                                callback);
    }

    /**
     * 重命名某一个歌单
     * @param newName 新名字
     * @param id 要重命名的歌单id
     */
    public void renameSpecial(String newName, String id, RequestCallback callback) {
        params.clear();
        params.put("token", MyApp.getInstance().getUserInfo().getToken());
        params.put("id", id);
        params.put("name", newName);
        RequestManager.getInstance().postString("renameSpecial",
                                                "https://service.example/baby/api/t32/user/renameSongList?", params,
                                                callback);
    }

    /**
     * 歌单批量操作
     * @param bid 被操作歌单的id，为空时不传
     * @param type 操作类型
     * @param oper 操作方式
     * @param sid  所操作歌曲所在的歌单id，为空时不传
     */
    public void batchOperation(String bid, int type, int oper, String sid,
                               RequestCallback callback) {
        params.clear();
        if (MyApp.getInstance().isLogin()) {
            params.put("token", MyApp.getInstance().getUserInfo().getToken());
            // bid is left out entirely when it is null or empty, instead of being sent as an empty
            // value.
            if (!TextUtils.isEmpty(bid)) {
                params.put("bid", bid);
            }
            // type and oper are sent as decimal strings, so type 2 becomes "2".
            params.put("type", "" + type);
            params.put("oper", "" + oper);
            // sid follows the same rule as bid: it is only sent when it is non-empty.
            if (!TextUtils.isEmpty(sid)) {
                params.put("sid", sid);
            }
            RequestManager.getInstance().postString("batchOperation",
                                                    "https://service.example/baby/api/t32/user/batchOperation?",
                                                    params, callback);
        } else {
            DialogHelper.showToast(context, R.string.login_first);
        }
    }

}
