/*
 * Posts a request to the addSong endpoint and reports the outcome with a toast. create stores the
 * Context in a static field shared by all instances and returns a new instance; addSongToSpecial
 * sends the post, and handleAddResult turns the parsed reply into a success or failure message.
 */
package com.velvavio.babylisten.utils.image;

import android.content.Context;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.AddOrDelBean;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.customview.CustomToast;
import com.velvavio.babylisten.utils.JsonUtils;

import java.util.HashMap;

public class SpecialAdder {

    private static Context context;

    private SpecialAdder() {
    }

    public static SpecialAdder create(Context context) {
        SpecialAdder.context = context;
        return new SpecialAdder();
    }

    public void addSongToSpecial() {
        HashMap<String, String> params = new HashMap<String, String>();
        String url = "https://cloud.example/baby/api/t32/user/addSong?";
        RequestManager.getInstance().postString("add music to special",
                url,
                params,
                new RequestCallback() {
                    @Override
                    public void onSuccess(JsonUtils.ResponseData data) {
                        handleAddResult(data.body);
                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        // A network failure shows like_add_fail, a different message from the
                        // add_fail shown when the server replies with a bad status.
                        CustomToast.showToast(R.string.like_add_fail, false);
                    }
                });
    }

    /**
     * 处理添加结果
     *
     * @param body
     */
    private void handleAddResult(String body) {
        AddOrDelBean addOrDelBean = JsonUtils.fromJson2(body, AddOrDelBean.class);
        // If the reply does not parse into a bean, no toast is shown at all.
        if (addOrDelBean != null) {
            if (JsonUtils.isStatusOk(addOrDelBean.ret)) {
                CustomToast.showToast(R.string.add_success, true);
            } else {
                CustomToast.showToast(R.string.add_fail, false);
            }
        }
    }
}
