/*
 * Reply to a verification-code request: content.code holds the code string the server returned.
 */
package com.velvavio.babylisten.bean.user;

import com.velvavio.babylisten.bean.AddOrDelBean;

/**
 * 获取短信验证码的返回结果，content.code 是发出的验证码
 */
public class VericodeBean extends AddOrDelBean {
    public Content content;

    public class Content {
        public String code;
    }
}
