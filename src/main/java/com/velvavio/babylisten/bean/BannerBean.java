/*
 * Parsed reply of the ad-popup request: a status inherited from AddOrDelBean plus one popup
 * description in content.
 */
package com.velvavio.babylisten.bean;

/**
 * 首页广告弹窗（getAD）的返回：isPop 为 1 时弹出，path 为图片地址，linktype/link 为点击“阅读”后打开的内容。
 */
public class BannerBean extends AddOrDelBean {

    public Content content;

    public class Content {
        public int isPop;
        public String title;
        public String path;
        public int linktype;
        public String link;
    }
}
