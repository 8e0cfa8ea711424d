// Stand-in for xUtils (com.lidroid.xutils.http.client.HttpRequest), which no Maven registry serves:
// only the HTTP method names that callers pass to HttpUtils.send.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        POST
    }
}
