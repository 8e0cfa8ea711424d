/*
 * Persists liked-audio rows through an ORMLite DAO from the shared DatabaseHelper, catching each
 * SQLException and printing its trace. The single add and remove methods, and the list removal
 * that takes a callback, report to a LikeCallback: onSuccess(1) after a create, onSuccess(2) after
 * a delete, and onFail(0, null) when the DAO throws. The other methods take no callback and only
 * print the trace on failure, and the queries return null when they fail.
 */
package com.velvavio.babylisten.db;

import android.content.Context;

import com.velvavio.babylisten.callback.LikeCallback;
import com.velvavio.babylisten.utils.LogUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class LikeAudioDao {
	
	private final String tag = LikeAudioDao.class.getName();
	private Dao<DBLikeAudioBean, Integer> dao;
	private Context context;
	
	public LikeAudioDao() {
		try {
			dao = DatabaseHelper.getInstance().getLikeAudioDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The callback is invoked without a null check, so callers must pass one.
	 */
	public void addLikeAudio(DBLikeAudioBean item,LikeCallback mCallback) {
		try {
			dao.create(item);
			mCallback.onSuccess(1);
		} catch (SQLException e) {
			LogUtils.logDebug(tag, "add item fail !");
			mCallback.onFail(0, null);
			e.printStackTrace();
		}
	}
	
	public void removeLikeAudio(DBLikeAudioBean item,LikeCallback mCallback) {
		try {
			dao.delete(item);
			mCallback.onSuccess(2);
		} catch (SQLException e) {
			mCallback.onFail(0, null);
			e.printStackTrace();
		}
	}
	
	public void removeLikeAudios(List<DBLikeAudioBean> items) {
		try {
			dao.delete(items);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void removeLikeAudiosWithCallback(List<DBLikeAudioBean> items,LikeCallback mCallback) {
		try {
			dao.delete(items);
			mCallback.onSuccess(2);
		} catch (SQLException e) {
			mCallback.onFail(0,null);
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes by primary key, so rows can be removed without loading their beans first.
	 */
	public void removeLikeAudioIds(List<Integer> ids) {
		try {
			dao.deleteIds(ids);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void updateLikeAudio(DBLikeAudioBean item) {
		try {
			dao.update(item);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public List<DBLikeAudioBean> getAllLikeAudios() {
		try {
			return dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Each map entry is a column name and a value that a row must equal. A null result means the
	 * query failed, not that nothing matched.
	 */
	public List<DBLikeAudioBean> queryLikeAudios(Map<String, Object> params) {
		try {
			return dao.queryForFieldValues(params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
