/*
 * Maps one row of the ORMLite "user" table to public fields holding an account's id, login token
 * and profile details; being Serializable, a bean can be passed as one object wherever Java
 * serialization is used.
 */
package com.velvavio.babylisten.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "user")
public class UserBean implements Serializable {
    /**
     * Filled in by the database on insert, so a new bean's id is 0 until UserDao.add stores it.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(columnName = "uid")
    public String uid;
    @DatabaseField(columnName = "username")
    public String username;         //用户名
    @DatabaseField(columnName = "nickname")
    public String nickname;         //昵称
    @DatabaseField(columnName = "sex")
    public int sex;
    @DatabaseField(columnName = "birthday")
    public String birthday;
    @DatabaseField(columnName = "picurl")
    public String picurl;          //头像
    @DatabaseField(columnName = "telephone")
    public String telephone;
    @DatabaseField(columnName = "email")
    public String email;
    @DatabaseField(columnName = "token")
    public String token;
}
