/*
 * Paged list of activities: content holds the page number, page size, total count and the items.
 */
package com.velvavio.babylisten.bean.activity;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

/**
 * 活动中心列表
 */
public class ActivityListBean extends AddOrDelBean {
    public Content content;

    public class Content {
        public int page;
        public int pageSize;
        public int total;
        public List<ActivityBean> list;
    }

    /**
     * linktype 与 link 交给 JPushReceiver.openLink 打开
     */
    public static class ActivityBean {
        /**
         * Each entry's linktype and link decide what opening it shows.
         */
        public int id;
        public String title;
        public String description;
        public String pic;
        public String createtime;
        public int linktype;
        public String link;
    }
}
