/*
 * Reply telling whether a username or email is taken; isExist is kept as a string.
 */
package com.velvavio.babylisten.bean.user;

import com.velvavio.babylisten.bean.AddOrDelBean;

/**
 * 用户名/邮箱是否已注册的返回结果，content.isExist 为 "1" 表示已存在
 */
public class IsUserNameRegisterBean extends AddOrDelBean {
    public Content content;

    public class Content {
        public String isExist;
    }
}
