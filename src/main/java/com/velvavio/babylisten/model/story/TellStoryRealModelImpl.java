/*
 * Loads a material list for a MaterialPresenter by sending the material id to a fixed endpoint,
 * then passes it the response body on success or a failure notice otherwise. The simple class name
 * is the tag given to both postString and cancelAll, and detachView nulls the presenter so late
 * callbacks do nothing.
 */
package com.velvavio.babylisten.model.story;

import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.f.c.MaterialPresenter;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.HashMap;
import java.util.Map;

public class TellStoryRealModelImpl implements TellStoryRealModel {

    private static final String TAG = TellStoryRealModelImpl.class.getSimpleName();
    private MaterialPresenter view;
    private RequestManager http;

    public TellStoryRealModelImpl(MaterialPresenter view) {
        this.view = view;
        http = RequestManager.getInstance();
    }

    /**
     * 获取素材列表
     */
    @Override
    public void loadMaterialList(int materialId) {
        Map<String, String> map = new HashMap<>();
        // The id travels as the type parameter, e.g. materialId 3 is sent as type "3".
        map.put("type", materialId + "");
        http.postString(TAG, "https://server.example/baby/api/t32/story/materialList?", map, new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData response) {
                if (view != null) {
                    view.handleResponse(response.body);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (view != null) {
                    view.notifyFail();
                }
            }
        });
    }

    @Override
    public void cancelRequest() {
        http.cancelAll(TAG);
    }

    @Override
    public void detachView() {
        view = null;
    }
}
