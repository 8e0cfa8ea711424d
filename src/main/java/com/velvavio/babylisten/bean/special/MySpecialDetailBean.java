/*
 * Reply listing the tracks of one song list, each with path, cover, size, length and album data.
 */
package com.velvavio.babylisten.bean.special;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

/**
 * 歌单中的歌曲（user/mySongListMusic 的返回）
 */
public class MySpecialDetailBean extends AddOrDelBean {
    public Content content;

    public static class Content {
        /**
         * May be null or empty when the list has no tracks; callers must check before iterating.
         */
        public List<Music> songListMusic;
    }

    public static class Music {
        public int id;
        public String name;
        public String nameEn;
        public int timelength;
        public String path;
        public String coverpath;
        public String classname;
        public long size;
        public int browse;
        public int special_id;
        public String specialname;
    }
}
