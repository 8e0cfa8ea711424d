/*
 * Wraps the ORMLite Dao for RecordBean rows, taken from the DatabaseHelper singleton at
 * construction, with create, delete, update and query operations. Every method catches and prints
 * SQLException, so the queries return null on failure, and add also logs whether it succeeded.
 * queryByFilename builds on queryByFields, limiting the lookup to the current user's token.
 */
package com.velvavio.babylisten.db;

import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.utils.LogUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordDao {
	private final String TAG = RecordDao.class.getName();
	private  Dao<RecordBean, Integer> dao;

	public RecordDao() {
		try {
			dao = DatabaseHelper.getInstance().getRecordDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void add(RecordBean record){
		try {
			dao.create(record);
			LogUtils.logDebug(TAG + "add item success !");
		} catch (SQLException e) {
			LogUtils.logDebug(TAG + "add item fail !");
			e.printStackTrace();
		}
	}
	
	public void delete(RecordBean record){
		try {
			dao.delete(record);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void update(RecordBean record){
		try {
			dao.update(record);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<RecordBean> queryByFields(Map<String, Object> map){
		try {
			return dao.queryForFieldValues(map);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<RecordBean> queryAll(){
		try {
			List<RecordBean> recordBeanList = dao.queryForAll();
			if (recordBeanList != null) {
				LogUtils.logDebug(TAG + "查询结果：recordBeanList.size = " + recordBeanList.size());
			}
			return recordBeanList;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 通过filename和token获取记录
	 */
	public RecordBean queryByFilename(String filename) {
		Map<String, Object> map = new HashMap<>();
		map.put("filename", filename);
		// The token comes from the app's current user info, so a file of the same name stored
		// under another token is not returned.
		map.put("token", MyApp.getInstance().getUserInfo().getToken());
		List<RecordBean> recordBeanList = queryByFields(map);
		// A failed query (null) and an empty result both give null; with several matches only the
		// first row is returned.
		if (recordBeanList != null && recordBeanList.size() != 0) {
			return recordBeanList.get(0);
		}
		return null;
	}
}
