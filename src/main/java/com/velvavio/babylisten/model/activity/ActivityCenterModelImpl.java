/*
 * Requests paged activity lists and forwards the outcome to the ActivityListPresenter held since
 * construction: the response body on success, a bare failure notice otherwise. The same TAG is
 * passed to postString and cancelAll, which is how cancelRequest reaches these requests.
 * detachView clears the presenter, and the null checks in the callbacks then drop any late
 * response.
 */
package com.velvavio.babylisten.model.activity;

import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.f.a.ActivityListPresenter;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.HashMap;
import java.util.Map;

public class ActivityCenterModelImpl implements ActivityCenterModel {

    private static final String TAG = "ActivityCenterModelImpl";
    private ActivityListPresenter view;
    private final RequestManager http;

    public ActivityCenterModelImpl(ActivityListPresenter view) {
        this.view = view;
        http = RequestManager.getInstance();
    }

    @Override
    public void loadActivityList(String url, int page, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("platform", "1");
        // Paging values go out as decimal strings, e.g. page 2 and pageSize 20 become "2" and
        // "20"; platform is fixed at "1".
        map.put("page", page + "");
        map.put("pageSize", pageSize + "");
        http.postString(TAG, url, map, new RequestCallback() {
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
