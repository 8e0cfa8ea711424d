/*
 * Maps the song-list reply: a Content wraps a Status with an integer ret and a message, plus a
 * list of Music entries. Each entry has its own list of Lable name and weight pairs. The nested
 * classes are non-static inner classes and are not Serializable.
 */
package com.velvavio.babylisten.bean;

import java.util.ArrayList;

/**
 * --------------------------------------------------------------------------
 * 
 *  Description 对应wifi传声筒歌曲列表的数据返回实体。
 *
 * --------------------------------------------------------------------------
 */
public class FMRadioMusicData {
  
  public Content content;
  
  public class Content {
    public Status status;
    public ArrayList<Music> list;
  }
  
  public class Status {
    public int ret;
    public String msg;
  }
  
  public class Music {
    public String type;
    public String id;
    public String title;
    public String sort;
    public String path;
    public String coverpath;
    public String music_id;
    public String name;
    public String name_en;
    public String frequency;
    public ArrayList<Lable> lable;
  }
  
  public class Lable {
    public String name;
    public String weight;
  }
  
}
