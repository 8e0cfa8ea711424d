/*
 * Flat Serializable record with the same fields as LikeListBean.AudioDetail, but as a top-level
 * class, so an instance needs no enclosing object.
 */
package com.velvavio.babylisten.bean;

import java.io.Serializable;

/**
 * --------------------------------------------------------------------------
 * 
 *  Description 我的收藏列表中专辑的详细信息解析类。
 *
 * --------------------------------------------------------------------------
 */
public class LikeAVDetail implements Serializable {
  public int id;
  public int tid;
  public int uid;
  public String path;
  public String picurl;
  public String name;
  public int type;
  public String createtime;
  public String albumname;
}
