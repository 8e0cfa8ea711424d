/*
 * Maps a single-track search reply with the same nesting as SearchAlbum: a Content holds a Status
 * and a SingleDetail page of Single entries with paging counters.
 */
package com.velvavio.babylisten.bean;

import java.util.ArrayList;

/**
 * --------------------------------------------------------------------------
 * 
 *  Description 通过关键词在单曲中搜索的实体类。
 *
 * --------------------------------------------------------------------------
 */
public class SearchSingleData {

  public Content content;
  
  public class Content {
    public Status status;
    public SingleDetail lists;
    
  }
  
  public class SingleDetail {
    public ArrayList<Single> list;
    public int page;
    public int count;
    public int limit;
    public int pageCount;
    
  }
  
  public class Single {

    public String name;
    public String coverpath;
    /**
     * The field name and the element type are spelled differently, so code that reads the labels
     * must use the field name lable.
     */
    public ArrayList<Label> lable;
    public String name_en;
    public String id;
    public String agename;
    public String title;
    /**
     * path and songwordpath are separate strings; neither one is checked or resolved here.
     */
    public String path;
    public String classid;
    public String songwordpath;
  }
  
  public class Label {
    public String name;
    public String weight;
  }
  
  
  public class Status {
    public int ret;
    public String msg;
  }
}
