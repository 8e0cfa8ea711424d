/*
 * Maps recommended topics: Content holds a Status and a list of Subj entries. Each entry has
 * numeric ids, a cover path and a further list of PicPath covers. music_ids and special_ids are
 * single strings, not lists.
 */
package com.velvavio.babylisten.bean;

import java.util.ArrayList;

/**
 * --------------------------------------------------------------------------
 * 
 *  Description 推荐专题实体类。
 *
 * --------------------------------------------------------------------------
 */
public class SubjectBean {

  public Content content;

  public class Content {
    public Status status;
    public ArrayList<Subj> recommend;
    
    @Override
    public String toString() {
      // Prints only recommend, so status never appears in this log text.
      return "Content [recommend=" + recommend + "]";
    }

  }
  public class Status {
    public int ret;
    public String msg;
  }
  public class Subj {
    public int class_id;
    public int id;
    public String title;
    public String music_ids;
    public String description;
    public int type;
    public int agesection_id;
    public String special_ids;
    public String createtime;
    public int status;
    public String coverpath;
    /**
     * coverList sits beside the single coverpath string, and both are kept exactly as received.
     */
    public ArrayList<PicPath> coverList;
    @Override
    public String toString() {
      // Each coverList element prints through PicPath.toString, giving text such as PicPath [id=3,
      // path=a.jpg].
      return "Subj [agesection_id=" + agesection_id + ", class_id=" + class_id + ", coverpath="
          + coverpath + ", createtime=" + createtime + ", description=" + description + ", id="
          + id + ", music_ids=" + music_ids + ", special_ids=" + special_ids + ", status="
          + status + ", title=" + title + ", type=" + type + ", coverList=" + coverList + "]";
    }
  }
  
  public class PicPath {
    public int id;
    public String path;
    @Override
    public String toString() {
      return "PicPath [id=" + id + ", path=" + path + "]";
    }
  }
  
}
