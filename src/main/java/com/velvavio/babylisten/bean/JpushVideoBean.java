/*
 * Parsed push payload for one video item: its id, name, file path, picture, album name and counts.
 */
package com.velvavio.babylisten.bean;

/**
 * 推送（linktype 5）带来的视频内容
 */
public class JpushVideoBean extends AddOrDelBean {
    public Content content;

    public class Content {
        public int video_id;
        public String video_name;
        public String video_path;
        public String video_pic;
        public String video_albumName;
        public int video_browse;
        public int video_timelength;
    }
}
