/*
 * Keeps liked-special records in the table reached through DatabaseHelper's DAO, using the same
 * create, delete, update and query calls as the liked-audio store. The callback methods signal 1
 * for an added row and 2 for a removal, and call onFail with code 0 and a null message when
 * ORMLite throws a SQLException. Methods without a callback print the exception and go on.
 */
package com.velvavio.babylisten.db;

import com.velvavio.babylisten.callback.LikeCallback;
import com.velvavio.babylisten.utils.LogUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class LikeSpecialDao {
	
	private final String tag = "com.velvavio.babylisten.db.likeSpecialDao";
	private Dao<DBLikeSpecialBean, Integer> dao;
	
	public LikeSpecialDao() {
		try {
			dao = DatabaseHelper.getInstance().getLikeSpecialDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * onSuccess runs inside the try after create returns, so it fires only once the row is stored.
	 */
	public void addLikeSpecial(DBLikeSpecialBean item,LikeCallback mCallback) {
		try {
			dao.create(item);
			mCallback.onSuccess(1);
		} catch (SQLException e) {
			LogUtils.logDebug(tag, "add item fail !");
			mCallback.onFail(0, null);
			e.printStackTrace();
		}
	}
	
	public void removeLikeSpecial(DBLikeSpecialBean item,LikeCallback mCallback) {
		try {
			dao.delete(item);
			mCallback.onSuccess(2);
		} catch (SQLException e) {
			mCallback.onFail(0, null);
			e.printStackTrace();
		}
	}
	
	public void removeLikeSpecials(List<DBLikeSpecialBean> items) {
		try {
			dao.delete(items);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes the whole list in one DAO call and reports a single onSuccess(2) for it, not one per
	 * item.
	 */
	public void removeLikeSpecialsWithCallback(List<DBLikeSpecialBean> items,LikeCallback mCallback) {
		try {
			dao.delete(items);
			mCallback.onSuccess(2);
		} catch (SQLException e) {
			mCallback.onFail(0, null);
			e.printStackTrace();
		}
	}
	
	public void removeLikeSpecialIds(List<Integer> ids) {
		try {
			dao.deleteIds(ids);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void updateLikeSpecial(DBLikeSpecialBean item) {
		try {
			dao.update(item);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public List<DBLikeSpecialBean> getAllLikeSpecials() {
		try {
			return dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns null rather than an empty list when ORMLite throws, so callers need a null check
	 * before iterating.
	 */
	public List<DBLikeSpecialBean> queryLikeSpecials(Map<String, Object> params) {
		try {
			return dao.queryForFieldValues(params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

}
