/*
 * Holds one page of courses from a reply: ret and msg, plus content with total, page, pageSize and
 * the ChildrenCourseItem list.
 */
package com.velvavio.babylisten.hht3_children_education.bean;

import java.util.List;

public class ChildrenCourseBean {

    public String ret;
    public String msg;
    public Content content;

    public class Content {
        public int total;
        public int page;
        public int pageSize;
        public List<ChildrenCourseItem> list;
    }

}
