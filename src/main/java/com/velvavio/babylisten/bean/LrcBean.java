package com.velvavio.babylisten.bean;

/**
 * 歌词接口 getMusicWords 的返回
 */
public class LrcBean extends AddOrDelBean {

    public Content content;

    public class Content {
        /** 1：有歌词 */
        public int isWords;
        /** 作曲 */
        public String compose;
        /** 作词 */
        public String words;
        /** 歌词正文 */
        public String lrc;
    }
}
