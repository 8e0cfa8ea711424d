/*
 * Parsed from a banner-list reply: content.bannerList holds each banner's path, link, linktype,
 * name and sort order, next to the fields inherited from AddOrDelBean.
 */
package com.velvavio.babylisten.hht3_children_education.bean;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

public class ChildrenBannerBean extends AddOrDelBean {

    public Content content;

    public class Content {
        public List<ChildrenBannerItem> bannerList;
    }
    public class ChildrenBannerItem {

        public String path;
        public String link;
        public String name;
        public int linktype;
        public int sort;
    }
}
