/*
 * Version-check reply; content carries the version string and the APK location.
 */
package com.velvavio.babylisten.bean;

/**
 * 检查新版本（checkNewVersion）的返回：有新版本时 content 带安装包地址
 */
public class VersionBean extends AddOrDelBean {
    public Content content;

    public class Content {
        public String version;
        public String apk;
    }
}
