/*
 * Presenter for a paged accompany story list. loadAccompany hands the page and page size to a
 * model built with this presenter. handleResponse maps the JSON result either to onSuccess with
 * list, total and page, or to onFail.
 */
package com.velvavio.babylisten.f.c;

import android.text.TextUtils;

import com.velvavio.babylisten.bean.story.StoryAccompanyBean;
import com.velvavio.babylisten.model.story.TellStoryModel;
import com.velvavio.babylisten.model.story.TellStoryModelImpl;
import com.velvavio.babylisten.mvpview.story.AccompanyView;
import com.velvavio.babylisten.utils.JsonUtils;

public class AccompanyPresenterImpl implements AccompanyPresenter {

    private AccompanyView view;

    private TellStoryModel model;

    public AccompanyPresenterImpl(AccompanyView view) {
        this.view = view;
        model = new TellStoryModelImpl(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void detach() {
        view = null;
        model.detachView();
        model.cancelRequest();
    }

    @Override
    public void loadAccompany(int page, int pageSize) {
        // Paging arguments go to the model unchanged, with no range check here.
        model.loadStoryList(page, pageSize);
    }

    @Override
    public void handleResponse(String result) {
        // Empty text, a null bean, a failing ret status, or missing content or list all end in
        // onFail.
        if (TextUtils.isEmpty(result)) {
            view.onFail();
            return;
        }
        StoryAccompanyBean bean = JsonUtils.fromJson2(result, StoryAccompanyBean.class);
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
            // The response's own page number is passed back as well, next to the list and total.
            view.onSuccess(bean.content.list, bean.content.total, bean.content.page);
        }
    }

    @Override
    public void notifyFail() {
        view.onFail();
    }
}
