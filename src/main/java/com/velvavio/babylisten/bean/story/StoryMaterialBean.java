/*
 * Response whose content is an unpaged list of Material items, each with id, name, timelength,
 * type, status, size and path.
 */
package com.velvavio.babylisten.bean.story;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

public class StoryMaterialBean extends AddOrDelBean {

    public Content content;

    public class Content {
        public List<Material> list;
    }

    public class Material {
        public int id;
        public String name;
        public int timelength;
        public int type;
        public int status;
        public int size;
        public String path;
    }
}
