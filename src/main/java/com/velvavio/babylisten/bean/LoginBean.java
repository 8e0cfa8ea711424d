package com.velvavio.babylisten.bean;

/**
 * 
 * --------------------------------------------------------------------------
 * 
 *  Description 登录的bean对象 
 *
 * --------------------------------------------------------------------------
 */
public class LoginBean {

  public String msg;
  /**
   * ret is text here, while LogoutBean and ModifyAvatarBean keep it as an int.
   */
  public String ret;

  public Content content;

  public class Content {
    public String uid;
    public String username;
    public String email;
    public String token;
    public String avatar;
    /**
     * expiry is text; parse it before comparing it with a time.
     */
    public String expiry;
  }


}
