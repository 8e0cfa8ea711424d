/*
 * Reply with the default list's track count and the user-created song lists.
 */
package com.velvavio.babylisten.bean.special;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

/**
 * 我的歌单列表（user/mySongList、user/addSongList 的返回）
 */
public class SpecialListBean extends AddOrDelBean {
    public Content content;

    public static class Content {
        public MyFavSongList myFavSongList;    //默认歌单
        public List<Song> songList;            //自建歌单
    }

    public static class MyFavSongList {
        public int musicCount;
    }

    public static class Song {
        public int id;
        public String name;
        /**
         * Track count as the reply reports it; the tracks themselves are fetched separately.
         */
        public int musicCount;
    }
}
