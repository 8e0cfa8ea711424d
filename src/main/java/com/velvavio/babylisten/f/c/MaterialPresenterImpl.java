/*
 * Presenter for a paged story material list. loadMaterial sends only a page number to a model
 * built with this presenter. handleResponse turns the JSON result into onSuccess with just the
 * list, or into onFail.
 */
package com.velvavio.babylisten.f.c;

import android.text.TextUtils;

import com.velvavio.babylisten.bean.story.StoryMaterialBean;
import com.velvavio.babylisten.model.story.TellStoryRealModel;
import com.velvavio.babylisten.model.story.TellStoryRealModelImpl;
import com.velvavio.babylisten.mvpview.story.MaterialView;
import com.velvavio.babylisten.utils.JsonUtils;

public class MaterialPresenterImpl implements MaterialPresenter {

    private MaterialView view;

    private TellStoryRealModel model;

    public MaterialPresenterImpl(MaterialView view) {
        this.view = view;
        model = new TellStoryRealModelImpl(this);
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
    public void loadMaterial(int page) {
        // Only a page number is sent; no page size is passed.
        model.loadMaterialList(page);
    }

    @Override
    public void handleResponse(String result) {
        // Empty text, a null bean, a failing ret status, or missing content or list all lead to
        // onFail.
        if (TextUtils.isEmpty(result)) {
            view.onFail();
            return;
        }
        StoryMaterialBean bean = JsonUtils.fromJson2(result, StoryMaterialBean.class);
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
            // Only the list reaches the view; total and page are not passed.
            view.onSuccess(bean.content.list);
        }
    }

    @Override
    public void notifyFail() {
        view.onFail();
    }

    /**
     * pause does nothing, like start.
     */
    @Override
    public void pause() {

    }
}
