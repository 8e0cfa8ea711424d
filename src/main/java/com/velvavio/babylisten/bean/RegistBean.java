package com.velvavio.babylisten.bean;

/**
 * --------------------------------------------------------------------------
 * 
 *  Description 注册的bean类。
 *
 * --------------------------------------------------------------------------
 */
public class RegistBean {
  public String msg;
  public String ret;

  public Content content;

  /**
   * Same fields as LoginBean.Content except avatar.
   */
  public class Content {
    public String uid;
    public String username;
    public String email;
    public String token;
    public String expiry;
  }
}
