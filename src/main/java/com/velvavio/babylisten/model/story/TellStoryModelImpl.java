/*
 * Fetches pages of the story list from a fixed endpoint for an AccompanyPresenter, handing it the
 * response body on success or a failure notice otherwise. The same TAG is passed to postString and
 * cancelAll, and detachView nulls the presenter so later responses are ignored.
 */
package com.velvavio.babylisten.model.story;

import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.f.c.AccompanyPresenter;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.HashMap;
import java.util.Map;

public class TellStoryModelImpl implements TellStoryModel {

    private static final String TAG = "TellStoryModelImpl";
    private AccompanyPresenter view;
    private final RequestManager http;

    public TellStoryModelImpl(AccompanyPresenter view) {
        this.view = view;
        http = RequestManager.getInstance();
    }

    @Override
    public void loadStoryList(int page, int pageSize) {
        Map<String, String> map = new HashMap<>();
        // Only page and pageSize are sent, both as decimal strings; unlike the user's own story
        // list in MyStoryModelImpl, no token is included.
        map.put("page", page + "");
        map.put("pageSize", pageSize + "");
        String addrUrl = "https://server.example/baby/api/t32/story/storyList?";
        http.postString(TAG, addrUrl, map, new RequestCallback() {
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
