package com.velvavio.babylisten.bean;

/**
 * --------------------------------------------------------------------------
 * 
 *  Description 修改头像实体类。
 *
 * --------------------------------------------------------------------------
 */
public class ModifyAvatarBean {

  /**
   * ret is an int; content carries only picUrl.
   */
  public int ret;
  public String msg;
  public Content content;
  
  public class Content {
    public String picUrl;
  }
}
