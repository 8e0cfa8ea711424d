package com.velvavio.babylisten.bean;

/**
 * --------------------------------------------------------------------------
 * 
 *  Description 判断专辑是否已被收藏解析类。
 *
 * --------------------------------------------------------------------------
 */
public class IsAddLikeBean {
  public Content content;
  public String msg;
  public String ret;

  public class Content {
    public String isFav;
  }
  
  /**
   * True only when ret is exactly "1", so "10" or "-1" fail; a null ret throws
   * NullPointerException.
   */
  public boolean isSuccess() {
    if (ret.equals("1")) {
      return true;
    }
    return false;
  }
}
