// Stand-in for xUtils (com.lidroid.xutils.http.ResponseInfo): the answer handed to
// RequestCallBack.onSuccess; result holds the response body.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
