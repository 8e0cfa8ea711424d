package com.velvavio.babylisten.bean.user;

import com.velvavio.babylisten.bean.AddOrDelBean;

/**
 * --------------------------------------------------------------------------
 * 
 *  Description 注册的bean类。
 *
 * --------------------------------------------------------------------------
 */
public class RegisterBean extends AddOrDelBean {

  /**
   * The registered user: the same user json as login returns, read straight into UserInfo.
   */
  public UserInfo content;
}
