/*
 * Holds one page of items for a listing: the FindDetailItem list, paging counters, a Status, and a
 * name for the listing as a whole.
 */
package com.velvavio.babylisten.bean;

import java.util.ArrayList;

/**
 * --------------------------------------------------------------------------
 * 
 *  Description 更多页面的数据实体类
 *
 * --------------------------------------------------------------------------
 */
public class FindDetailData {
  
  public ArrayList<FindDetailItem> list;
  /**
   * The paging numbers are ints, so any field left unset stays 0; an unset countPage therefore
   * looks the same as a real count of zero pages.
   */
  public int count;
  public int countPage;
  public int currentPage;
  public int limit;
  public Status status;
  public String name;
  
  public class FindDetailItem {
    public String id;
    public String name;
    public String name_en;
    public String title;
    public String classid;
    /**
     * musicCount is text here, while SubjectPagerItemData.musicCount is an int, so the same value
     * needs parsing in this class only.
     */
    public String musicCount;
    public String agename;
    public String coverpath;
    @Override
    public String toString() {
      return "FindDetailItem [id=" + id + ", name=" + name + ", name_en="
          + name_en + ", title=" + title + ", classid=" + classid
          + ", agename=" + agename + ", coverpath=" + coverpath + ", musicCount="
          + musicCount + "]";
    }
  }
  
  public class Status {
    public int ret;
    public String msg;
  }


  @Override
  public String toString() {
    return "FindDetailData [list=" + list + ", count=" + count + ", countPage="
        + countPage + ", currentPage=" + currentPage + ", limit=" + limit
        + ", status=" + status + ", name=" + name + "]";
  }

  
}
