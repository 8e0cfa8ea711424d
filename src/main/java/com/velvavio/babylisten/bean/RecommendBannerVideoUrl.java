/*
 * Maps the reply for a banner video: Content pairs a Status with a single Videos object, not a
 * list, which carries the path to play.
 */
package com.velvavio.babylisten.bean;

/**
 * --------------------------------------------------------------------------
 * 
 *  Description 点击推荐页视频Banner，获取视频地址的接口类。
 *
 * --------------------------------------------------------------------------
 */
public class RecommendBannerVideoUrl {
  
  public Content content;

  public class Content {
    public Status status;
    public Videos videos;
  }
  
  public class Status {
    public int ret;
    public String msg;
  }
  
  public class Videos {
    public int id;
    public String path;
    public String name;
    public String pubTime;
    public int createid;
    /**
     * This status is an int field of the video record itself and is separate from Content.status.
     */
    public int status;
  }
}
