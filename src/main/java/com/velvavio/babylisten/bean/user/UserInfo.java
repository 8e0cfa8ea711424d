/*
 * Mutable holder for the current user, whose fields the JSON parser fills directly. Getters and
 * setters are thin wrappers over the public fields. Login is decided only by the token.
 */
package com.velvavio.babylisten.bean.user;

import android.text.TextUtils;

/**
 * 当前登录用户的信息。字段名与服务器返回的用户 json 一致，注册结果的 content 直接解析为本类；
 * localAvatar 是本地裁剪后的头像文件路径，只在本地保存。
 */
public class UserInfo {
    public String uid;
    public String username;
    public String email;
    public String token;
    public String avatar;
    public String nickname;
    /**
     * sex and birthday can be written through setters but have no getters, so they are read from
     * the public fields directly.
     */
    public String sex;
    public String age;
    public String birthday;
    public String localAvatar;

    /** 有 token 即为已登录 */
    public boolean isLogined() {
        // A null or empty token counts as logged out, so an empty UserInfo is never logged in.
        return !TextUtils.isEmpty(token);
    }

    public String getUID() {
        return uid;
    }

    public String getUserName() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLocalAvatar() {
        return localAvatar;
    }

    public void setLocalAvatar(String localAvatar) {
        this.localAvatar = localAvatar;
    }

    public String getNickName() {
        return nickname;
    }

    public void setNickName(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
