/*
 * Mutable holder for profile values while they are being edited; gender is an int, birthday and
 * picurl stay strings, and nothing is checked here.
 */
package com.velvavio.babylisten.bean;

/**
 * --------------------------------------------------------------------------
 * 
 *  Description 存储正在被修改的用户信息实体类。
 *
 * --------------------------------------------------------------------------
 */
public class ModifyUserInfoContainerBean {

  public String nickname;
  public int gender;
  public String password;
  public String birthday;
  public String picurl;

}
