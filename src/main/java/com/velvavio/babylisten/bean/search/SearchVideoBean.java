/*
 * Paged video search response. Content gives page, pageSize and totalSize along with Video
 * entries. Each entry holds album fields, picurl, timelong, videopath, orders, browse count and an
 * isFav flag. albumid and creatorid are strings, while videoId and size are ints.
 */
package com.velvavio.babylisten.bean.search;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

public class SearchVideoBean extends AddOrDelBean{
    public Content content;
    public class Content{
        public int page;
        public int pageSize;
        public int totalSize;
        public List<Video> list;
    }
    public class Video{
        public int id;
        public String name;
        public String description;
        public String albumid;
        public String albumname;
        public String picurl;
        public int timelong;
        public String creatorid;
        public String createtime;
        public int orders;
        public String videopath;
        public int videoId;
        public int size;
        public int browse;
        public int isFav;//是否收藏
    }
}
