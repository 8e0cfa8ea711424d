/*
 * Parsed push payload for one audio item: its id, name, file path, picture, album name and play
 * counts.
 */
package com.velvavio.babylisten.bean;

/**
 * 推送（linktype 3）带来的音频内容
 */
public class JpushMusicBean extends AddOrDelBean {
    public Content content;

    public class Content {
        public int music_id;
        public String music_name;
        public String music_path;
        public String music_pic;
        public String music_albumName;
        public int music_browse;
        public int music_timelength;
    }
}
