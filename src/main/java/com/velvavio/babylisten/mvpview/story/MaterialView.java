/*
 * View callbacks for background material: a loaded list, or a failure without details.
 */
package com.velvavio.babylisten.mvpview.story;

import com.velvavio.babylisten.bean.story.StoryMaterialBean;
import com.velvavio.babylisten.mvpview.MvpView;

import java.util.List;

/**
 * 录故事界面：背景音乐素材列表
 */
public interface MaterialView extends MvpView {

    void onSuccess(List<StoryMaterialBean.Material> list);

    void onFail();
}
