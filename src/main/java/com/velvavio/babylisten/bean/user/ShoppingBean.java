/*
 * Reply carrying one mall page address in content.MallURL.
 */
package com.velvavio.babylisten.bean.user;

import com.velvavio.babylisten.bean.AddOrDelBean;

/**
 * 抽奖商城地址的返回结果，content.MallURL 是商城页面地址
 */
public class ShoppingBean extends AddOrDelBean {
    public Content content;

    public class Content {
        public String MallURL;
    }
}
