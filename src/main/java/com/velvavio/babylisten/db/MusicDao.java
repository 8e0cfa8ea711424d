/*
 * Wraps the ORMLite Dao for MusicBean rows, taken from the DatabaseHelper singleton in the
 * constructor, and offers add, delete, update and query calls on it. Each method catches
 * SQLException and prints the stack trace, so callers never see an exception: writes just return,
 * and the two query methods return null instead of a list.
 */
package com.velvavio.babylisten.db;

import com.velvavio.babylisten.utils.LogUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class MusicDao {
	private final String TAG = MusicDao.class.getName();
	private  Dao<MusicBean, Integer> dao;
	
	public MusicDao() {
		try {
			dao = DatabaseHelper.getInstance().getMusicDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void add(MusicBean bean){
		try {
			dao.create(bean);
		} catch (SQLException e) {
			LogUtils.logDebug(TAG, "add item fail !");
			e.printStackTrace();
		}
	}
	
	public void delete(MusicBean bean){
		try {
			dao.delete(bean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteAll(List<MusicBean> list){
		try {
			dao.delete(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteByIds(List<Integer> list){
		try {
			dao.deleteIds(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void update(MusicBean bean){
		try {
			dao.update(bean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public  List<MusicBean> getInstance(){
		try {
			return dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns rows whose columns equal every entry of the map, keyed by column name; e.g. a map
	 * with two entries needs both to match.
	 */
	public  List<MusicBean> queryByFields(Map<String, Object> map){
		try {
			return dao.queryForFieldValues(map);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
