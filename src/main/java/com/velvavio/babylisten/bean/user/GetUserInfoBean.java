/*
 * User profile response whose Content holds only strings. Content implements Serializable
 * alongside the outer bean, so the profile can be passed as a serialized object.
 */
package com.velvavio.babylisten.bean.user;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.io.Serializable;

public class GetUserInfoBean extends AddOrDelBean implements Serializable {
    public Content content;

    public class Content implements Serializable {
        public String birthday;
        public String username;
        public String avatar;
        public String nickname;
        public String phone;
        public String sex;
        public String wechat;
        public String city;
    }
}
