/*
 * Receives a favourites operation's result code, or a failure code and message.
 */
package com.velvavio.babylisten.callback;

/**
 * 收藏数据库操作回调：onSuccess(1) 表示已添加，onSuccess(2) 表示已删除
 */
public interface LikeCallback {
    void onSuccess(int result);

    void onFail(int code, String msg);
}
