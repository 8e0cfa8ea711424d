/*
 * Paged music search response. Content gives page, pageSize and totalSize along with the Music
 * results of that page. Each result carries track, album and category fields, ageId, sceneId and
 * earlyId, create and edit times, and an isFav flag. Unlike the classify beans, it extends
 * AddOrDelBean.
 */
package com.velvavio.babylisten.bean.search;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

public class SearchMusicBean extends AddOrDelBean {
    public Content content;
    public class Content{
        public int page;
        public int pageSize;
        public int totalSize;
        public List<Music> list;
    }
    public class Music{
        public int id;
        public String name;
        public String nameEn;
        public String tag;
        public int size;
        public String path;
        public String coverpath;
        public int timelength;
        public int classid;
        public int ageId;
        public int sceneId;
        public int earlyId;
        public String specialname;
        public int special_id;
        public int classid2;
        public int agesectionId;
        public String edittime;
        public String language;
        public String createtime;
        public int sort;
        public int browse;
        public int isFav;//是否收藏
        public int music_id;
    }
}
