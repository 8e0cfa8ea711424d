/*
 * Connection listener whose event hooks do nothing by default, so subclasses override only what
 * they need; the integer onException forwards to the string one, so code 5 arrives as "5".
 */
package com.xiaomi.mitv.soundbar.callback;

/**
 * 连接回调
 */
public abstract class ConnectCallback implements Callback {

    /**
     * 已连接BT
     */
    public void connected() {
    }

    /**
     * 已被连接
     */
    public void connectedByAccept() {

    }

    /**
     * 连接异常回调
     *
     * @param e 连接时出现的异常
     */
    public void connectException(Exception e) {
    }

    /**
     * BT连接已断开
     */
    public void disConnected() {
    }


    @Override
    public void onException(int errCode, String errMessage) {
        onException(String.valueOf(errCode), errMessage);
    }

    @Override
    public void onException(String errCode, String errMessage) {

    }
}
