package com.velvavio.babylisten.hht3_recommend.bean;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

/**
 * One page of programmes from an FM podcast. The item fields follow the track sample above.
 */
public class FMPodcasProgramtListBean extends AddOrDelBean {

    /**
     * content : {"musicList":[{"size":32,"id":0,"coverpath":"封面","path":"展示路径","nameEn":"英文名","name":"音乐名称","timelength":"秒为单位","isFav":1,"special_id":"专辑ID","specialname":"专辑名称","music_id":"音乐id","scenceId":1,"earlyId":1,"ageId":1},{...}],"page":"当前页","pageSize":"每页条数","total":"总条数"}
     */

    public Content content;

    public class FMProgramItem {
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
        public String name;
        /**
         * Length in seconds, per the sample.
         */
        public int timelength;
        public int isFav;
        public int special_id;
        public int music_id;
        public int scenceId;
        public int earlyId;
        public int ageId;
    }

    /**
     * Paging counts go with the items, which are read from list.
     */
    public class Content {
        /**
         * musicList : [{"size":32,"id":0,"coverpath":"封面","path":"展示路径","nameEn":"英文名","name":"音乐名称","timelength":"秒为单位","isFav":1,"special_id":"专辑ID","specialname":"专辑名称","music_id":"音乐id","scenceId":1,"earlyId":1,"ageId":1},{...}]
         * page : 当前页
         * pageSize : 每页条数
         * total : 总条数
         */

        public int page;
        public int pageSize;
        public int total;

        public List<FMProgramItem> list;
    }
}
