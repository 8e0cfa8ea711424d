/*
 * Favourites reply with three separate lists for audio, video and albums. Each item type has its
 * own field names.
 */
package com.velvavio.babylisten.bean.like;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

/**
 * 云端收藏列表：音频、视频和专辑三类
 */
public class LikeBean extends AddOrDelBean {
    public Content content;

    public class Content {
        public List<Audio> musicList;
        public List<Video> videoList;
        public List<Special> specialList;
    }

    /** 收藏的音频 */
    public class Audio {
        public int id;
        public String name;
        public String nameEn;
        public String path;
        public String coverpath;
        public int special_id;
        public String specialname;
        public int browse;
        public int timelength;
        /**
         * Size is a long, unlike the int counters above.
         */
        public long size;
    }

    /** 收藏的视频 */
    public class Video {
        public int id;
        public String name;
        public String videopath;
        public String picurl;
        /**
         * The album id is a String here, while Special.specialId is an int.
         */
        public String albumid;
        public String albumname;
        public int browse;
        public int timelong;
        public long size;
    }

    /** 收藏的专辑 */
    public class Special {
        /**
         * Identifies the album; the other two item types call their id field just id.
         */
        public int specialId;
        public String name;
        public String picurl;
        public int musicCount;
    }
}
