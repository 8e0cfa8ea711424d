/*
 * Holds one flat list of Radio entries, each with an id, name, description, sort key, path and
 * hertz, all kept as strings; there is no status wrapper around the list.
 */
package com.velvavio.babylisten.bean;

import java.util.ArrayList;

/**
 * --------------------------------------------------------------------------
 * 
 *  Description 对应wifi传声筒首页列表的数据返回实体。
 *
 * --------------------------------------------------------------------------
 */
public class FMTransceiverData {
  
  public ArrayList<Radio> list;
  
  public class Radio {
    public String id;
    public String name;
    public String description;
    public String sort;
    public String path;
    public String hertz;
  }
}
