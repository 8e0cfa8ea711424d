/*
 * Holds one album's detail response: content carries the album Info, the current page of Music
 * tracks, and the paging numbers page, pageSize and total. Field names follow the keys in the JSON
 * sample comments. Music adds browse beyond its sample, and Info fills in the object the sample
 * leaves empty.
 */
package com.velvavio.babylisten.hht3_recommend.bean;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

public class ClassifyAlbumDetailBean extends AddOrDelBean {
    /**
     * content : {"info":{},"musicList":[{"size":32,"id":0,"coverpath":"封面","path":"展示路径","nameEn":"英文名","name":"音乐名称","timelength":"秒为单位","isFav":1,"special_id":"专辑ID","specialname":"专辑名称","music_id":"音乐id","scenceId":1,"earlyId":1,"ageId":1},{...}],"page":"当前页","pageSize":"每页条数","total":"总条数"}
     */

    public Content content;

    /**
     * One track in musicList. special_id and specialname tie it back to its album, and isFav is an
     * int flag, as in the sample, rather than a boolean.
     */
    public class Music {
        /**
         * size : 32
         * id : 0
         * coverpath : 封面
         * path : 展示路径
         * nameEn : 英文名
         * name : 音乐名称
         * timelength : 秒为单位
         * isFav : 1
         * special_id : 专辑ID
         * specialname : 专辑名称
         * music_id : 音乐id
         * scenceId : 1
         * earlyId : 1
         * ageId : 1
         */

        public int size;
        public int id;
        public String coverpath;
        public String path;
        public String nameEn;
        public String name;
        public int timelength;
        public int isFav;
        public int special_id;
        public String specialname;
        public int music_id;
        public int scenceId;
        public int earlyId;
        public int ageId;
        public int browse;
    }

    public class Info {
        public int id;
        public String name;
        public String nameEn;
        public String coverpath;
        public String description;
        public int isFav;
        public int musicCount;
        public int browse;
        public int rsort;
        public int ageId;
        public int sceneId;
        public int earlyId;
    }

    /**
     * page, pageSize and total place musicList within the album's full track list; for example,
     * with pageSize 20 and total 45, three pages hold all tracks.
     */
    public class Content {
        /**
         * info : {}
         * musicList : [{"size":32,"id":0,"coverpath":"封面","path":"展示路径","nameEn":"英文名","name":"音乐名称","timelength":"秒为单位","isFav":1,"special_id":"专辑ID","specialname":"专辑名称","music_id":"音乐id","scenceId":1,"earlyId":1,"ageId":1},{...}]
         * page : 当前页
         * pageSize : 每页条数
         * total : 总条数
         */

        public Info info;
        public List<Music> musicList;
        public int page;
        public int pageSize;
        public int total;

    }
}
