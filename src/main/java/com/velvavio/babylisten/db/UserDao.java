/*
 * Wraps the ORMLite Dao for UserBean, taken from the DatabaseHelper singleton, with add, delete,
 * update and query calls. Each call catches SQLException and only prints or logs it, so callers
 * get no failure signal except the null list from query.
 */
package com.velvavio.babylisten.db;

import android.content.Context;

import com.velvavio.babylisten.utils.LogUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class UserDao {
    private final String TAG = UserDao.class.getName();
    private Context context;
    private Dao<UserBean,Integer> userDao;

    public UserDao(Context context){
        this.context = context;
        try {
            // If this throws, userDao stays null for the life of the object.
            userDao = DatabaseHelper.getInstance().getUserDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(UserBean bean){
        try {
            userDao.create(bean);
        } catch (SQLException e) {
            LogUtils.logDebug(TAG,"add item fail !");
            e.printStackTrace();
        }
    }

    /**
     * ORMLite matches the row to remove by the bean's id field.
     */
    public void delete(UserBean bean){
        try {
            userDao.delete(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes every mapped column of the bean to the row with its id.
     */
    public void update(UserBean bean){
        try {
            userDao.update(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys are column names such as "uid" or "telephone", each mapped to the value that column
     * must equal.
     */
    public List<UserBean> query(Map<String,Object> keyValues){
        List<UserBean> list = null;
        try {
            list = userDao.queryForFieldValues(keyValues);   //注意keyValues 中的多个项，取and条件集合
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Null means the query failed; a query that matches nothing returns an empty list.
        return list;
    }
}
