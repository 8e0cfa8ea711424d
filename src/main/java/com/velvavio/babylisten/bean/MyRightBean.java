/*
 * Response whose content carries a single url, extending AddOrDelBean.
 */
package com.velvavio.babylisten.bean;

public class MyRightBean extends AddOrDelBean {
    public Content content;
    public class Content{
        public String url;
    }
}
