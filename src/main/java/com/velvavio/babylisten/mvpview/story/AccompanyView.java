/*
 * View callbacks for the accompaniment list: loaded items with total count and page number, or a
 * bare failure.
 */
package com.velvavio.babylisten.mvpview.story;

import com.velvavio.babylisten.bean.story.StoryAccompanyBean;
import com.velvavio.babylisten.mvpview.MvpView;

import java.util.List;

/**
 * 讲故事伴奏列表界面
 */
public interface AccompanyView extends MvpView {

    void onSuccess(List<StoryAccompanyBean.StoryAccompany> accompanies, int totalCount, int page);

    void onFail();
}
