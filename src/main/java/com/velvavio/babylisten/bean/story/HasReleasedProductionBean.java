/*
 * Paged reply of released works, each with its file path, lyric, cover and size.
 */
package com.velvavio.babylisten.bean.story;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

/**
 * 我的故事：已上传（发布）的作品列表
 */
public class HasReleasedProductionBean extends AddOrDelBean {
    public Content content;

    public class Content {
        public int page;
        public int pageSize;
        public int total;
        /**
         * Holds one page only; page, pageSize and total describe the paging.
         */
        public List<Production> list;
    }

    public class Production {
        public int id;
        public String name;
        public String filepath;
        public String lrc;
        public String coverpath;
        public long size;
    }
}
