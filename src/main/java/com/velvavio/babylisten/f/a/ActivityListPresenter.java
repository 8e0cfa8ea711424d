/*
 * Presenter contract for a tag-filtered, paged activity list and its result handling.
 */
package com.velvavio.babylisten.f.a;

import com.velvavio.babylisten.f.BasePresenter;

public interface ActivityListPresenter extends BasePresenter {

    void notifyFail();

    void handleResponse(String response);

    void requestActivities(String tag, int page, int pageSize);
}
