/*
 * Reply holding the hot feedback tags, each with an id and a display name.
 */
package com.velvavio.babylisten.bean;

import java.util.List;

/**
 * 意见反馈的热门问题标签
 */
public class FeedbackTabBean extends AddOrDelBean {
    public Content content;

    public class Content {
        public List<Tab> hotFeedBackList;
    }

    public class Tab {
        public String id;
        public String name;
    }
}
