/*
 * Paged album search response. Content gives page, pageSize and totalSize along with Special
 * entries. Each entry holds names, title, cover, musicCount, category, rsort, browse count, ageId,
 * sceneId and earlyId, and an isFav flag.
 */
package com.velvavio.babylisten.bean.search;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

public class SearchSpecialBean extends AddOrDelBean{
    public Content content;
    public class Content{
        public int page;
        public int pageSize;
        public int totalSize;
        public List<Special> list;
    }
    public class Special{
        public int id;
        public String name;
        public String nameEn;
        public String title;
        public int browse;
        public String coverpath;
        public int musicCount;
        public int classid;
        public String classname;
        public String edittime;
        public int rsort;
        public int ageId;
        public int sceneId;
        public int earlyId;
        public int isFav;//是否收藏
    }
}
