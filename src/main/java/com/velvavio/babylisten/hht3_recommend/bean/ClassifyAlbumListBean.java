/*
 * Holds a paged list of category albums: content wraps list plus page, pageSize and total. Each
 * ClassifyAlbumItem carries ids, names, cover, counts, a favourite flag, and age, early and scene
 * ids.
 */
package com.velvavio.babylisten.hht3_recommend.bean;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

public class ClassifyAlbumListBean extends AddOrDelBean {

    public Content content;

    public class ClassifyAlbumItem {

        public int id;

        public int classid;

        public String classname;
        /**
         * 封面路径
         */
        public String coverpath;
        /**
         * 最后编辑时间
         */
        public String edittime;
        /**
         * 说明
         */
        public String description;
        /**
         * 是否可用
         */
        public boolean status;
        public int rsort;

        public String name;
        public String nameEn;

        public String title;
        public int browse;
        public int musicCount;

        /**
         * 0为未收藏，1为收藏
         */
        public int isFav;

        public int ageId;
        public int earlyId;
        public int sceneId;
    }

    public class Content {
        /**
         * list holds only the current page, while total counts items across all pages.
         */
        public List<ClassifyAlbumItem> list;
        public int page;
        public int pageSize;
        public int total;

    }
}
