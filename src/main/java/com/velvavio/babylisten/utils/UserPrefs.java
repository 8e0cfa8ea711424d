/*
 * Saves and reads the signed-in user's fields, one string key per UserInfo field plus one boolean
 * for the login method. saveUser writes every field and the flag in one editor, so a single
 * apply() stores them together. The single-field setters change one key each. loadUser always
 * returns a new UserInfo and puts "" in any field that was never stored.
 */
package com.velvavio.babylisten.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvavio.babylisten.bean.user.UserInfo;
import com.velvavio.babylisten.constant.Constant;

/**
 * 本地保存的用户信息（SharedPreferences：Constant.USER_INFO），每个字段一个键。
 */
public class UserPrefs {

    private static final String KEY_UID = "uid";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_AVATAR = "avatar";
    /**
     * Kept apart from KEY_AVATAR, so a local file path and the avatar URL are stored separately
     * and each has its own setter.
     */
    private static final String KEY_LOCAL_AVATAR = "local_avatar";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_SEX = "sex";
    private static final String KEY_AGE = "age";
    private static final String KEY_BIRTHDAY = "birthday";
    private static final String KEY_LOGIN_FROM_WECHAT = "login_from_wechat";

    /**
     * Opened on Constant.USER_INFO in the constructor and shared by every method.
     */
    private final SharedPreferences mSp;

    public UserPrefs(Context context) {
        mSp = context.getSharedPreferences(Constant.USER_INFO, Context.MODE_PRIVATE);
    }

    /** 保存整个用户 */
    public void saveUser(UserInfo user, boolean loginFromWechat) {
        // SharedPreferences treats putString with null as removing the key, so a null field here
        // reads back as "" from loadUser.
        mSp.edit().putString(KEY_UID, user.uid)
                .putString(KEY_USERNAME, user.username)
                .putString(KEY_EMAIL, user.email)
                .putString(KEY_TOKEN, user.token)
                .putString(KEY_AVATAR, user.avatar)
                .putString(KEY_LOCAL_AVATAR, user.localAvatar)
                .putString(KEY_NICKNAME, user.nickname)
                .putString(KEY_SEX, user.sex)
                .putString(KEY_AGE, user.age)
                .putString(KEY_BIRTHDAY, user.birthday)
                .putBoolean(KEY_LOGIN_FROM_WECHAT, loginFromWechat)
                .apply();
    }

    /** 当前用户是否通过微信（user/app_login）登录 */
    public boolean isLoginFromWechat() {
        // Defaults to false when no user has been saved or after clearAll().
        return mSp.getBoolean(KEY_LOGIN_FROM_WECHAT, false);
    }

    /** 读出保存的用户，没有保存时各字段为空 */
    public UserInfo loadUser() {
        // Always a new object, never null; with nothing saved every field is "".
        UserInfo user = new UserInfo();
        // Each read uses "" as its default, so callers test for empty strings rather than null.
        user.uid = mSp.getString(KEY_UID, "");
        user.username = mSp.getString(KEY_USERNAME, "");
        user.email = mSp.getString(KEY_EMAIL, "");
        user.token = mSp.getString(KEY_TOKEN, "");
        user.avatar = mSp.getString(KEY_AVATAR, "");
        user.localAvatar = mSp.getString(KEY_LOCAL_AVATAR, "");
        user.nickname = mSp.getString(KEY_NICKNAME, "");
        user.sex = mSp.getString(KEY_SEX, "");
        user.age = mSp.getString(KEY_AGE, "");
        user.birthday = mSp.getString(KEY_BIRTHDAY, "");
        return user;
    }

    public void saveAvatarUrl(String avatar) {
        mSp.edit().putString(KEY_AVATAR, avatar).apply();
    }

    public void saveLocalAvatarPath(String path) {
        mSp.edit().putString(KEY_LOCAL_AVATAR, path).apply();
    }

    public void saveNickname(String nickname) {
        mSp.edit().putString(KEY_NICKNAME, nickname).apply();
    }

    public void saveBirthday(String birthday) {
        mSp.edit().putString(KEY_BIRTHDAY, birthday).apply();
    }

    public void saveAge(String age) {
        mSp.edit().putString(KEY_AGE, age).apply();
    }

    public void saveSex(String sex) {
        mSp.edit().putString(KEY_SEX, sex).apply();
    }

    public void clearAll() {
        // Removes every key in this file, including the login-method flag, so isLoginFromWechat()
        // goes back to false.
        mSp.edit().clear().apply();
    }
}
