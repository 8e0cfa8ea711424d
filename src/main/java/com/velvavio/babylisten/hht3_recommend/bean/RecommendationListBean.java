package com.velvavio.babylisten.hht3_recommend.bean;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

/**
 * One page of recommended albums, with paging counts under content.
 */
public class RecommendationListBean extends AddOrDelBean {
    /**
     * content : {"list":[{"size":32,"id":0,"coverpath":"封面","publishcompany":"出版社","classid2":"分类id","classid":"分类id","rsort":1,"download":1,"area":"大陆","name":"名称","description":"描述","isFav":1,"reader":"演播人","createtime":"创建时间","pic":"图片","isrc":"现在这部分是啥","language":"汉语","nameEn":"英文名","musicCount":1,"browse":1,"scenceId":1,"earlyId":1,"ageId":1,"musicCount":"音乐个数"},{}],"page":"当前页","pageSize":"每页条数","total":"总条数"}
     */

    public Content content;

    public class RecommendationItem {
        /**
         * size : 32
         * id : 0
         * coverpath : 封面
         * publishcompany : 出版社
         * classid2 : 分类id
         * classid : 分类id
         * rsort : 1
         * download : 1
         * area : 大陆
         * name : 名称
         * description : 描述
         * isFav : 1
         * reader : 演播人
         * createtime : 创建时间
         * pic : 图片
         * isrc : 现在这部分是啥
         * language : 汉语
         * nameEn : 英文名
         * musicCount : 1
         * browse : 1
         * scenceId : 1
         * earlyId : 1
         * ageId : 1
         * musicCount : 音乐个数
         */

        public int id;
        public String coverpath;
        public String publishcompany;
        public int classid2;
        /**
         * Per the sample, both classid and classid2 hold category ids.
         */
        public int classid;
        public int rsort;
        public int download;
        public String area;
        public String name;
        public String description;
        public int isFav;
        public String reader;
        public String createtime;
        public String pic;
        public String isrc;
        public String language;
        public String nameEn;
        /**
         * Number of tracks in the album.
         */
        public int musicCount;
        public int browse;
        public int sceneId;
        public int earlyId;
        public int ageId;
    }

    /**
     * page is the current page, pageSize the number of items per page, and total the overall
     * count.
     */
    public class Content {
        /**
         * list : [{"size":32,"id":0,"coverpath":"封面","publishcompany":"出版社","classid2":"分类id","classid":"分类id","rsort":1,"download":1,"area":"大陆","name":"名称","description":"描述","isFav":1,"reader":"演播人","createtime":"创建时间","pic":"图片","isrc":"现在这部分是啥","language":"汉语","nameEn":"英文名","musicCount":1,"browse":1,"scenceId":1,"earlyId":1,"ageId":1,"musicCount":"音乐个数"},{}]
         * page : 当前页
         * pageSize : 每页条数
         * total : 总条数
         */

        public int page;
        public int pageSize;
        public int total;

        public List<RecommendationItem> list;
    }
}
