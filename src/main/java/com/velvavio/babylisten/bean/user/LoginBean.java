/*
 * Extends AddOrDelBean with a Content holding the logged-in user's uid, token, profile fields and
 * expiry, all kept as strings.
 */
package com.velvavio.babylisten.bean.user;

import com.velvavio.babylisten.bean.AddOrDelBean;

/**
 * 
 * --------------------------------------------------------------------------
 * 
 *  Description 登录的bean对象 
 *
 * --------------------------------------------------------------------------
 */
public class LoginBean extends AddOrDelBean {

  public Content content;

  public class Content {
    public String uid;
    public String username;
    public String email;
    /**
     * token and expiry are plain strings; this class neither parses expiry nor compares it.
     */
    public String token;
    public String avatar;
    public String sex;
    public String nickname;
    public String age;
    public String expiry;
  }


}
