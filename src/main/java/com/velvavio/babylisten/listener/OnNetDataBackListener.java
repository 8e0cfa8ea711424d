package com.velvavio.babylisten.listener;

/**
 * @Description 网络数据回调
 */
public interface OnNetDataBackListener {

    /**
     * 网络请求成功
     * @param result
     */
    public void netRequestSuccess(String result);

    /**
     * 网络请求失败
     * @param code
     * @param info
     */
    public void netRequestFailed(int code, String info);
}
