/*
 * Classification response with msg and ret status strings, and a content with three tab lists:
 * age, early and scene.
 */
package com.velvavio.babylisten.bean.classify;

import java.util.List;

public class ClassifyBean {
    public String msg;
    public String ret;
    public Content content;

    public class Content {
        public List<ClassifyPropertyTabItemBean> ageList;
        public List<ClassifyPropertyTabItemBean> earlyList;
        public List<ClassifyPropertyTabItemBean> sceneList;
    }
}
