/*
 * One category row: a background drawable id and the tag beans listed in it.
 */
package com.velvavio.babylisten.bean.classify;

import java.util.List;

/**
 * 搜索页分类列表的一行：背景图片和该分类的标签
 */
public class ClassifyListViewItem {
    public int resId;
    public List<ClassifyPropertyTabItemBean> list;
}
