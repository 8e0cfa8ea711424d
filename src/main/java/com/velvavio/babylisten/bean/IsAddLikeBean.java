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
   * True when ret contains "1" anywhere, so "1" and "10" both pass; a null ret throws
   * NullPointerException.
   */
  public boolean isSuccess() {
    if (ret.contains("1")) {
      return true;
    }
    return false;
  }
}
