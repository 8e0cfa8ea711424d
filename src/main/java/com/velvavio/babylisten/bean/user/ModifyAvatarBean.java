/*
 * Models an avatar change as the inherited AddOrDelBean fields plus a nested content object
 * holding the picture URL.
 */
package com.velvavio.babylisten.bean.user;

import com.velvavio.babylisten.bean.AddOrDelBean;

/**
 * --------------------------------------------------------------------------
 * 
 *  Description 修改头像实体类。
 *
 * --------------------------------------------------------------------------
 */
public class ModifyAvatarBean extends AddOrDelBean {

  /**
   * content carries only picUrl.
   */
  public Content content;
  
  /**
   * As a non-static inner class, each Content can only be created through an enclosing
   * ModifyAvatarBean instance.
   */
  public class Content {
    public String picUrl;
  }
}
