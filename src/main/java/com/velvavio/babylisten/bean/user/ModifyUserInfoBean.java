/*
 * Profile-update response with the same profile strings as GetUserInfoBean plus age and gradeName.
 * Content is also Serializable, so it can travel with its outer bean.
 */
package com.velvavio.babylisten.bean.user;

import com.velvavio.babylisten.bean.AddOrDelBean;

import java.io.Serializable;

public class ModifyUserInfoBean extends AddOrDelBean implements Serializable {
    public Content content;

    public class Content implements Serializable {
        public String birthday;
        public String username;
        public String avatar;
        public String nickname;
        public String phone;
        public String sex;
        public String age;
        public String wechat;
        public String gradeName;
        public String city;
    }
}
