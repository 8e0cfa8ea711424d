/*
 * Presenter for a paged activity list. requestActivities passes the tag, page and page size to a
 * model that is built with this presenter. handleResponse turns a JSON response string into
 * onSuccess with the list and total, or into onFail.
 */
package com.velvavio.babylisten.f.a;

import android.text.TextUtils;

import com.velvavio.babylisten.bean.activity.ActivityListBean;
import com.velvavio.babylisten.model.activity.ActivityCenterModel;
import com.velvavio.babylisten.model.activity.ActivityCenterModelImpl;
import com.velvavio.babylisten.mvpview.activity.ActivityListView;
import com.velvavio.babylisten.utils.JsonUtils;

public class ActivityListPresenterImpl implements ActivityListPresenter {

    private ActivityListView view;

    private ActivityCenterModel model;

    public ActivityListPresenterImpl(ActivityListView view) {
        this.view = view;
        // The model receives this presenter, so the two stay linked until detach unhooks them.
        model = new ActivityCenterModelImpl(this);
    }

    @Override
    public void requestActivities(String tag, int page, int pageSize) {
        model.loadActivityList(tag, page, pageSize);
    }

    @Override
    public void handleResponse(String response) {
        // Every failure path ends in the same onFail: empty text, a null bean from parsing, a
        // failing ret status, or missing content or list.
        if (TextUtils.isEmpty(response)) {
            view.onFail();
            return;
        }
        ActivityListBean bean = JsonUtils.fromJson2(response, ActivityListBean.class);
        if (bean == null) {
            view.onFail();
            return;
        }
        if (JsonUtils.isStatusFail(bean.ret)) {
            view.onFail();
            return;
        }
        if (bean.content == null || bean.content.list == null) {
            view.onFail();
        } else {
            // The total is passed along with the list so the view can tell whether more pages
            // remain.
            view.onSuccess(bean.content.list, bean.content.total);
        }
    }

    @Override
    public void notifyFail() {
        view.onFail();
    }

    @Override
    public void start() {

    }

    @Override
    public void detach() {
        model.detachView();
        // After this, view is null, so no view callbacks are expected.
        view = null;
        model.cancelRequest();
    }
}
