/*
 * Paged reply of story accompaniments; each entry has its name, lyric, cover and audio path.
 */
package com.velvavio.babylisten.bean.story;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

/**
 * 讲故事的伴奏（故事模板）列表
 */
public class StoryAccompanyBean extends AddOrDelBean {
    public Content content;

    public class Content {
        public int page;
        public int pageSize;
        public int total;
        public List<StoryAccompany> list;
    }

    public class StoryAccompany {
        public int id;
        public String name;
        public String lrc;
        public String coverpath;
        /**
         * The accompaniment audio, kept separate from the cover image path.
         */
        public String accompanypath;
    }
}
