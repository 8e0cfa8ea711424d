package com.velvavio.babylisten.mvpview.story;

import com.velvavio.babylisten.mvpview.MvpView;

/**
 * 保存故事界面
 */
public interface SaveView extends MvpView {
}
