/*
 * Generic list reply: the status comes from AddOrDelBean and the items sit in content.list.
 */
package com.velvavio.babylisten.bean;

import java.util.List;

/**
 * 返回列表的公共结构：content.list 为列表内容。
 */
public class BaseBean<T> extends AddOrDelBean {

    public Content<T> content;

    public static class Content<T> {
        public List<T> list;
    }
}
