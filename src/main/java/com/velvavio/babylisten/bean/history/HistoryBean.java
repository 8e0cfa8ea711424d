/*
 * Play-history reply split into separate audio and video lists. Each entry's id identifies the
 * history record, while its music_id or videoId identifies the media item.
 */
package com.velvavio.babylisten.bean.history;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

/**
 * 播放历史（user/playHistoryList）：音频和视频两个列表，id 是历史记录的 id
 */
public class HistoryBean extends AddOrDelBean {
    public Content content;

    public static class Content {
        public List<Audio> audioList;
        public List<Video> videoList;
    }

    public static class Audio {
        public int id;              //历史记录id
        /**
         * The audio track itself, as opposed to the history record id above.
         */
        public int music_id;
        public String name;
        public String nameEn;
        public String path;
        public String coverpath;
        public String classname;
        public int special_id;
        public String specialname;
        public long size;
        /**
         * Audio length is named timelength here, while Video uses timelong.
         */
        public int timelength;
        public int browse;
    }

    public static class Video {
        public int id;              //历史记录id
        /**
         * The video itself, distinct from the history record id.
         */
        public int videoId;
        public String name;
        public String videopath;
        public String picurl;
        public String albumname;
        public long size;
        public int timelong;
        public int browse;
    }
}
