/*
 * Detail response for one album. Content pairs the paging counters (total, page, pageSize) with an
 * Info header and the musicList of tracks for the requested page.
 */
package com.velvavio.babylisten.bean.special;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

public class SpecialBean extends AddOrDelBean {
    public Content content;

    public class Content {
        public int total;
        public int page;
        public int pageSize;
        public Info info;
        public List<Music> musicList;
    }

    /**
     * Album header: reader and publishing metadata, category ids, rsort, browse and download
     * counters, and musicCount.
     */
    public class Info {
        public int id;
        public String name;
        public String nameEn;
        public String reader;
        public String isrc;
        public String coverpath;
        public String area;
        public String publishcompany;
        public String description;
        public int classid;
        public String classname;
        public int classid2;
        public int rsort;
        public int browse;
        public int download;
        public String language;
        public int musicCount;
    }

    /**
     * Has the same track fields as the classify Audio classes, but no isFav flag.
     */
    public class Music {
        public int id;
        public String name;
        public int size;
        public int timelength;
        public int browse;
        public String coverpath;
        public int agesectionId;
        public String nameEn;
        public String language;
        public int classid2;
        public int classid;
        public String classname;
        public int sort;
        public int special_id;
        public String path;
        public String specialname;
        public int music_id;
    }
}
