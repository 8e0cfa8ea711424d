/*
 * Maps a user-info reply: a numeric ret and msg, plus a Content with username, nickname, avatar,
 * birthday, phone and sex.
 */
package com.velvavio.babylisten.bean;

/**
 * --------------------------------------------------------------------------
 * 
 *  Description 获取用户信息实体类。
 *
 * --------------------------------------------------------------------------
 */
public class UserInfoBean {
  
  public String msg;
  public int ret;

  public Content content;
  
  public class Content {
    public String username;
    public String nickname;
    /**
     * sex is an int here but a String in LoginBean.Content.
     */
    public int sex;
    public String avatar;
    public String birthday;
    public String phone;
  }
}
