/*
 * Paged audio-list response for the scene tabs, with the same shape as the early response. Content
 * holds total, page and pageSize, the Audio tracks of that page, and the sceneList of Scene tab
 * entries. Scene repeats the fields of ClassifyPropertyTabItemBean as a plain inner class without
 * Parcelable support. Each Audio carries an isFav flag.
 */
package com.velvavio.babylisten.bean.classify;

import java.util.List;

public class ClassifyPropertySceneBean {
    public String msg;
    public String ret;
    public Content content;

    public class Content {
        public int total;
        public int page;
        public int pageSize;
        public List<Audio> list;
        public List<Scene> sceneList;
    }

    public class Audio {
        public int id;
        public String name;
        public int size;
        public int timelength;
        public int browse;
        public String coverpath;
        public int agesectionId;
        public String nameEn;
        public String language;
        public int classid2;
        public int classid;
        public String classname;
        public int sort;
        public int special_id;
        public String path;
        public String specialname;
        public int music_id;
        public int isFav;//是否收藏
    }

    public class Scene {
        public int id;
        public String name;
        public int type;
        public int mtype;
        public String edittime;
        public int createuid;
        public int edituid;
        public int sort;
    }
}
