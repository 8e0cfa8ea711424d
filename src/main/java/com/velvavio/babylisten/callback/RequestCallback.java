package com.velvavio.babylisten.callback;

import com.velvavio.babylisten.utils.JsonUtils;

/**
 * onFail passes the HTTP status code and the raw error body as text. onSuccess passes parsed data.
 */
public interface RequestCallback{
    /**
     * 服务器返回
     *
     * @param data
     */
    void onSuccess(JsonUtils.ResponseData data);

    /**
     * 失败
     *  @param statusCode
     *
     * @param errorResponse
     */
    void onFail(int statusCode, String errorResponse);
}
