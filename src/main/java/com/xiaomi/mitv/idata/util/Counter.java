/*
 * Holds the content URI of the counter table and the column list that queries on it use.
 */
package com.xiaomi.mitv.idata.util;

import android.net.Uri;

/**
 * 计数表：iDataCenter 的 counter 内容地址与读取的列
 */
public class Counter {
    /**
     * Built from iDataAPI.AUTHORITY with the path segment counter.
     */
    public final static Uri COUNTER_CONTENT_URI = Uri.parse("content://" + iDataAPI.AUTHORITY + "/counter");

    /**
     * Query results have their columns in this order, so index 5 of a row is count and index 6 is
     * uploaded.
     */
    public final static String[] counterProject = new String[]{
            "_id", "app", "appname", "appkey", "key", "count", "uploaded", "date_time"};
}
