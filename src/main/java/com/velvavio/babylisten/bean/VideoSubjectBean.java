/*
 * Flat record for one video category tile: the class name, a picture URL and an int video count
 * that stays 0 when unset.
 */
package com.velvavio.babylisten.bean;

/**
 * --------------------------------------------------------------------------
 * 
 *  Description 发现页面视频专辑板块返回过来的数据对象
 *
 * --------------------------------------------------------------------------
 */
public class VideoSubjectBean {
  
  public String classname;
  public String picUrl;
  public int videoNum;
}
