package com.velvavio.babylisten.hht3_recommend.bean;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

/**
 * One page of original-video albums. Each item carries both pic and picurl, as in the sample.
 */
public class OriginalVideoAlbumListBean extends AddOrDelBean {
    /**
     * content : {"list":[{"orders":1,"pic":"图片","count":1,"type":1,"id":"id","createtime":"创建时间","description":"描述","link":"链接","picurl":"图片路径","categoryid":"分类id","name":"名字"}],"page":"当前页","pageSize":"每页条数","total":"总条数"}
     */

    public Content content;

    public class VideoAlbumItem {
        /**
         * orders : 1
         * pic : 图片
         * count : 1
         * type : 1
         * id : id
         * createtime : 创建时间
         * description : 描述
         * link : 链接
         * picurl : 图片路径
         * categoryid : 分类id
         * name : 名字
         */

        public int orders;
        public String pic;
        public int count;
        public int type;
        public int id;
        public String createtime;
        public String description;
        public String link;
        public String picurl;
        public int categoryid;
        public String name;
    }

    /**
     * page is the current page, pageSize the number of items per page, and total the overall
     * count.
     */
    public class Content {
        /**
         * list : [{"orders":1,"pic":"图片","count":1,"type":1,"id":"id","createtime":"创建时间","description":"描述","link":"链接","picurl":"图片路径","categoryid":"分类id","name":"名字"}]
         * page : 当前页
         * pageSize : 每页条数
         * total : 总条数
         */

        public int page;
        public int pageSize;
        public int total;

        public List<VideoAlbumItem> list;
    }
}
