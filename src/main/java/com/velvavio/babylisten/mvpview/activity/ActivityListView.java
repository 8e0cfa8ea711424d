/*
 * View callbacks for the activity list: loaded items with a total count, or a bare failure.
 */
package com.velvavio.babylisten.mvpview.activity;

import com.velvavio.babylisten.bean.activity.ActivityListBean;
import com.velvavio.babylisten.mvpview.MvpView;

import java.util.List;

/**
 * 活动中心列表界面
 */
public interface ActivityListView extends MvpView {

    void onSuccess(List<ActivityListBean.ActivityBean> list, int total);

    void onFail();
}
