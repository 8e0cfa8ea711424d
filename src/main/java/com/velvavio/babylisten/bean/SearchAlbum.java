/*
 * Maps an album search reply as a Content holding a Status and an AlubmDetail page. That page
 * carries the Album list along with page, count, limit and pageCount.
 */
package com.velvavio.babylisten.bean;

import java.util.ArrayList;

/**
 * --------------------------------------------------------------------------
 * 
 *  Description 通过关键词在专辑中搜索的实体类。
 *
 * --------------------------------------------------------------------------
 */
public class SearchAlbum {

  public Content content;
  
  public class Content {
    public Status status;
    public AlubmDetail lists;
    
  }
  
  public class AlubmDetail {
    public ArrayList<Album> list;
    public int page;
    public int count;
    public int limit;
    public int pageCount;
    
  }
  
  public class Status {
    public int ret;
    public String msg;
  }
  
  public class Album {
    public String agename;
    public String name_en;
    public String name;
    public String classid;
    /**
     * musicCount arrives as text, so sorting or summing by it requires parsing first.
     */
    public String musicCount;
    public String id;
    public String coverpath;
    public String title;
  }
  
}
