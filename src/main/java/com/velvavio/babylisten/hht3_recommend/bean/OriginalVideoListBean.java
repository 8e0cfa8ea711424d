/*
 * Holds a paged list of videos from one original video album: content wraps list with page,
 * pageSize and total. Each Video carries album and video ids, names, cover and file paths,
 * duration and counters.
 */
package com.velvavio.babylisten.hht3_recommend.bean;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

/**
 * 描述：原创视频专辑对应的内容
 */
public class OriginalVideoListBean extends AddOrDelBean {

    /**
     * content : {"list":[{"albumname":"专辑名称","albumid":"专辑id","name":"视频名称","isFav":1,"description":"视频描述","id":"视频ID","orders":1,"picurl":"封面路径","videopath":"视频路径","videoId":"视频id","timelong":"视频时长"},{}],"page":"当前页","pageSize":"每页条数","total":"总条数"}
     */

    public Content content;

    /**
     * Carries both id and videoId, as the sample does, while albumid and albumname tie each video
     * to its album.
     */
    public class Video {
        /**
         * albumname : 专辑名称
         * albumid : 专辑id
         * name : 视频名称
         * isFav : 1
         * description : 视频描述
         * id : 视频ID
         * orders : 1
         * picurl : 封面路径
         * videopath : 视频路径
         * videoId : 视频id
         * timelong : 视频时长
         */

        public String albumname;
        public int albumid;
        public String name;
        public int isFav;
        public String description;
        public int id;
        public int orders;
        public String picurl;
        public String videopath;
        public int videoId;
        public int timelong;
        /**
         * browse, creatorid, size and createtime go beyond the keys in the sample above.
         */
        public int browse;
        public int creatorid;
        public int size;
        public String createtime;
    }

    public class Content {
        /**
         * list : [{"albumname":"专辑名称","albumid":"专辑id","name":"视频名称","isFav":1,"description":"视频描述","id":"视频ID","orders":1,"picurl":"封面路径","videopath":"视频路径","videoId":"视频id","timelong":"视频时长"},{}]
         * page : 当前页
         * pageSize : 每页条数
         * total : 总条数
         */

        public int page;
        public int pageSize;
        public int total;

        /**
         * Holds the current page only; total in this class counts all videos.
         */
        public List<Video> list;
    }
}
