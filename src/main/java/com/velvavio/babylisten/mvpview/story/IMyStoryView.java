/*
 * View callbacks for my stories: local recordings arrive as RecordBean rows, and server replies as
 * raw strings tagged with flag.
 */
package com.velvavio.babylisten.mvpview.story;

import com.velvavio.babylisten.db.RecordBean;
import com.velvavio.babylisten.mvpview.MvpView;

import java.util.List;

/**
 * 我的故事界面：本地未上传的录音和服务器上已上传的故事
 */
public interface IMyStoryView extends MvpView {

    void recordListCallback(List<RecordBean> recordList);

    /** flag 1：我的故事列表，2：删除已上传的故事 */
    void onSuccess(String response, int flag);

    void onFail(String fail, int flag);
}
