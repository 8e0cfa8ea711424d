/*
 * Holds a banner list response in which content wraps bannerList. Each BannerItem carries a
 * display name, an image path, link fields, video fields, and sort and status data, following the
 * keys in the sample comment inside it.
 */
package com.velvavio.babylisten.hht3_recommend.bean;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

public class BannerListBean extends AddOrDelBean{

    public Content content;

    /**
     * A non-static inner class, so creating a BannerItem outside this bean needs an enclosing
     * BannerListBean instance.
     */
    public class BannerItem{

       /* {
            name:"首页Banner2", path:"/sjuj/images/home/banner2.png", columnId:0, sort:2, id:2470, createtime:"2016-06-28", status:true,videopath:"videotest",videoname:"视频",videoalbumid:2

        }*/
        public String name;
        public String path;
        public int columnId;
        /**
         * linktype :0
         * link:"www.baidu.com,ew22",
         */

        public int linktype;

        public String link;

        public int vorder;
        public int vtimelong;

        public String videopath;
        public String videoname;
        public int videoalbumid;

        public int sort;
        public int id;
        public String createtime;
        public boolean status;

    }

    public class Content{

        public List<BannerItem> bannerList;

    }
}
