/*
 * Holds only the numeric ret and the message of a logout reply; an unset ret stays 0.
 */
package com.velvavio.babylisten.bean;

/**
 * --------------------------------------------------------------------------
 * 
 *  Description 退出登录实体类。
 *
 * --------------------------------------------------------------------------
 */
public class LogoutBean {

  public int ret;
  public String msg;
  
}
