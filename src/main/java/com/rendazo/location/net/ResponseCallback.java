package com.rendazo.location.net;

/**
 * Result of one scene-server request. onErr carries the parsed response when there is one
 * (a non-zero retCode), else null.
 */
public interface ResponseCallback<T> {
    void onSuccess(T result);

    void onErr(T result, int errCode, String msg);
}
