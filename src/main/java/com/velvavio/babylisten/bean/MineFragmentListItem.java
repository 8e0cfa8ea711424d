/*
 * Plain holder for one row of a list: an icon resource id plus its label.
 */
package com.velvavio.babylisten.bean;

/**
 * "我的"页面列表中的一行：图标资源和名称
 */
public class MineFragmentListItem {
    public int resId;
    public String name;
}
