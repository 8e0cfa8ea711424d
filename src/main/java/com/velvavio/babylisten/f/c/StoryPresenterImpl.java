/*
 * Presenter for the user's own stories. It forwards each call straight to a model built with this
 * presenter and relays record lists and request results to the view. The forwarding methods call
 * the model methods written in their bodies: queryRecords loads stories, clearRecords uploads
 * pending records, loadPage deletes a story and isPlayable returns what deleting a local story
 * returns.
 */
package com.velvavio.babylisten.f.c;

import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.db.RecordBean;
import com.velvavio.babylisten.model.story.MyStoryModel;
import com.velvavio.babylisten.model.story.MyStoryModelImpl;
import com.velvavio.babylisten.mvpview.story.IMyStoryView;

import java.util.List;

public class StoryPresenterImpl implements StoryPresenter {

    private IMyStoryView view;
    private MyStoryModel model;

    public StoryPresenterImpl(IMyStoryView view) {
        this.view = view;
        this.model = new MyStoryModelImpl(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void queryRecords(int type, int page, int pageSize) {
        model.loadMyStories(type, page, pageSize);
    }

    @Override
    public void clearRecords() {
        model.uploadPendingRecords();
    }

    @Override
    public void loadPage(int storyId) {
        model.deleteStory(storyId);
    }

    @Override
    public boolean isPlayable(MusicDetail detail) {
        return model.deleteLocalStory(detail);
    }

    @Override
    public void onRecordList(List<RecordBean> list) {
        // Results that arrive after detach are dropped, because view is null by then.
        if (view == null) {
            return;
        }
        view.recordListCallback(list);
    }

    @Override
    public void onRequestSuccess(String result, int requestCode) {
        if (view == null) {
            return;
        }
        // The request code is passed through untouched, so the view can tell which request
        // answered.
        view.onSuccess(result, requestCode);
    }

    @Override
    public void onRequestFail(String result, int requestCode) {
        if (view == null) {
            return;
        }
        view.onFail(result, requestCode);
    }

    @Override
    public void detach() {
        // The request is cancelled first, then the model is detached, and view is cleared last.
        model.cancelRequest();
        model.detachView();
        view = null;
    }
}
