/*
 * Flat record of one track for the playback view: id, cover, length, name, path and two category
 * names, all strings with no parsing.
 */
package com.velvavio.babylisten.bean;

/**
 * --------------------------------------------------------------------------
 * 
 *  Description 用于播放详情的歌曲信息实体类。
 *
 * --------------------------------------------------------------------------
 */
public class MusicInfo {
  public String id;
  public String coverpath;
  public String timelength;
  public String name;
  public String path;
  public String classname1;
  public String classname2;
}
