/*
 * Maps a page of search tags: ret and msg are top-level strings, and Content holds page, pageSize,
 * total and a list of LabelName entries that carry only a name.
 */
package com.velvavio.babylisten.bean;

import java.util.ArrayList;

/**
 * --------------------------------------------------------------------------
 * 
 *  Description 搜索中的标签数据类。
 *
 * --------------------------------------------------------------------------
 */
public class SearchLabelData {

  public String msg;
  public String ret;

  public Content content;

  public class Content {
    public int page;
    public int pageSize;
    public ArrayList<LabelName> list;
    public int total;
  }
  
  public class LabelName {
    public String name;
  }

}
