/*
 * Parsed from a reply carrying one parenting entry: content.parenting holds its coverpath, title,
 * description, link, type, id, sort order and createtime, next to the fields inherited from
 * AddOrDelBean.
 */
package com.velvavio.babylisten.hht3_children_education.bean;

import com.velvavio.babylisten.bean.AddOrDelBean;

public class ChildrenCargoDetailBean extends AddOrDelBean {

    public Content content;

    public class Content {
        public Parenting parenting;
    }

    public class Parenting {
        public String coverpath;
        public String description;
        public int type;
        public String link;
        public int id;
        public String title;
        public int sort;
        public String createtime;
    }
}
