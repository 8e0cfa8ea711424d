/*
 * One course entry in ChildrenCourseBean's list: coverpath, title, description, link, type, id and
 * sort order.
 */
package com.velvavio.babylisten.hht3_children_education.bean;

public class ChildrenCourseItem {

    public String coverpath;
    public String description;
    public int type;
    public String link;
    public int id;
    public String title;
    public int sort;
}
