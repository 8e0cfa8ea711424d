/*
 * Parsed from a comment reply: content.commentList holds each comment's id, zan count, text,
 * uname, createtime and photo, next to the fields inherited from AddOrDelBean.
 */
package com.velvavio.babylisten.hht3_children_education.bean;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.util.List;

public class ChildrenHotCommentBean extends AddOrDelBean {

    public Content content;

    public class CommentItem {

        public int id;
        public int zan;
        public String content;
        public String uname;
        public String createtime;
        public String photo;
    }

    public class Content {
        public List<CommentItem> commentList;
    }
}
