/*
 * Reply holding one page of albums plus the age tags. Album and ClassifyTabItemBean are inner
 * classes, so their instances belong to an enclosing reply object.
 */
package com.velvavio.babylisten.bean.classify;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

/**
 * 分类详情：年龄（合集）页的返回数据，list 为当前页的专辑，ageList 为年龄标签
 */
public class ClassifyPropertyAgeBean extends AddOrDelBean {
    public Content content;

    public class Content {
        public int total;
        public int page;
        public int pageSize;
        /**
         * Holds only the current page's albums; total is the full count across all pages.
         */
        public List<Album> list;
        public List<ClassifyTabItemBean> ageList;
    }

    public class Album {
        public int id;
        public String name;
        public String coverpath;
        public int musicCount;
    }

    public class ClassifyTabItemBean {
        public int id;
        public String name;
        public int type;
    }
}
