/*
 * Holds a paged list of FM podcasts: content wraps list with page, pageSize and total. Each FMItem
 * describes one podcast by its cover, name, track count, favourite flag and classification ids.
 */
package com.velvavio.babylisten.hht3_recommend.bean;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

public class FMPodcastListBean extends AddOrDelBean {

    /**
     * content : {"list":[{"coverpath":"封面","id":"id","isFav":1,"musicCount":1,"musicIds":"","scenceId":1,"name":"FM名称","earlyId":1,"ageId":1},{}],"page":"当前页","pageSize":"每页条数","total":"总条数"}
     */

    public Content content;

    public class FMItem {
        /**
         * coverpath : 封面
         * id : id
         * isFav : 1
         * musicCount : 1
         * musicIds :
         * scenceId : 1   场景
         * name : FM名称
         * earlyId : 1    年龄段
         * ageId : 1
         */

        public String coverpath;
        public int id;
        public int isFav;
        public int musicCount;
        /**
         * Kept as a single String, as in the sample, not as a parsed list of ids.
         */
        public String musicIds;
        public int scenceId;
        public String name;
        public int earlyId;
        public int ageId;
        /**
         * description and rsort go beyond the keys in the sample above.
         */
        public String description;
        public int rsort;
    }

    public class Content {
        /**
         * list : [{"coverpath":"封面","id":"id","isFav":1,"musicCount":1,"musicIds":"","scenceId":1,"name":"FM名称","earlyId":1,"ageId":1},{}]
         * page : 当前页
         * pageSize : 每页条数
         * total : 总条数
         */


        public int page;
        public int pageSize;
        public int total;

        public List<FMItem> list;
    }
}
