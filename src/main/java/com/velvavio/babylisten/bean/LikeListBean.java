/*
 * Wraps one page of favourites: ret and msg are strings at the top level, and a Content holds
 * separate audio and video lists with page and pageSize. AudioDetail and VideoDetail declare
 * identical fields but are distinct types. Because they are non-static inner classes, each detail
 * object references its outer LikeListBean, and serialization carries that object along.
 */
package com.velvavio.babylisten.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * --------------------------------------------------------------------------
 * 
 *  Description 我的收藏列表解析类。
 *
 * --------------------------------------------------------------------------
 */
public class LikeListBean implements Serializable {
  public Content content;
  public String msg;
  public String ret;

  public class Content implements Serializable {
    public ArrayList<AudioDetail> audioList;
    public int page;
    public int pageSize;
    public ArrayList<VideoDetail> videoList;
  }
  
  public class AudioDetail implements Serializable {
    public int id;
    public int tid;
    public int uid;
    public String path;
    public String picurl;
    public String name;
    public int type;
    public String createtime;
    public String albumname;
    @Override
    public String toString() {
      // Leaves out tid, so two entries that differ only in tid produce identical log text.
      return "AudioDetail [albumname=" + albumname + ", createtime="
          + createtime + ", id=" + id + ", name=" + name + ", path=" + path
          + ", picurl=" + picurl + ", type=" + type + ", uid=" + uid + "]";
    }
  }
  
  public class VideoDetail implements Serializable {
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

}
