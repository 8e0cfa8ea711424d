/*
 * One entry of a thumbs-up avatar list, holding only a photo string.
 */
package com.velvavio.babylisten.hht3_children_education.bean;

public class ChildrenThumbupAvatarItemBean {

    public String photo;
}
