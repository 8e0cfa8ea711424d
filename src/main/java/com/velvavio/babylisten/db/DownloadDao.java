/*
 * Stores download records through an ORMLite DAO taken from the shared DatabaseHelper and answers
 * lookups over finished downloads. The add, remove, update and query methods pass straight to the
 * DAO, print any SQLException and return null from queries instead of throwing. The three
 * finished-download lookups all start from getFinishedByType, which filters on isFinished = 1 plus
 * a type, and then match the returned rows by guid in memory.
 */
package com.velvavio.babylisten.db;

import android.text.TextUtils;

import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.utils.LogUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadDao {
	
	private final String tag = DownloadDao.class.getName();
	private Dao<DownloadBean, Integer> dao;
	private Map<String, Object> cachedParams;
	
	public DownloadDao() {
		try {
			dao = DatabaseHelper.getInstance().getDownloadDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void addDownload(DownloadBean item) {
		try {
			dao.create(item);
		} catch (SQLException e) {
			LogUtils.logDebug(tag, "add item fail !");
			e.printStackTrace();
		}
	}
	
	public void removeDownload(DownloadBean item) {
		try {
			dao.delete(item);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void removeDownloads(List<DownloadBean> items) {
		try {
			dao.delete(items);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void updateDownload(DownloadBean item) {
		try {
			dao.update(item);
			LogUtils.logDebug(tag + "更新数据库成功");
		} catch (SQLException e) {
			LogUtils.logDebug(tag + "更新数据库失败");
			e.printStackTrace();
		}
	}
	
	public List<DownloadBean> getAllDownloads() {
		try {
			return dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<DownloadBean> queryDownloads(Map<String, Object> params) {
		try {
			return dao.queryForFieldValues(params);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reuses one map across calls and clears it first, so each query carries only these two
	 * filters. ORMLite returns the rows where every entry is equal, for example isFinished 1 and
	 * type 3.
	 */
	public List<DownloadBean> getFinishedByType(int type){
		if(cachedParams == null) {
			cachedParams = new HashMap<String, Object>();
		} else {
			cachedParams.clear();
		}
		cachedParams.put("isFinished", 1);
		cachedParams.put("type", type);
		return queryDownloads(cachedParams);
	}
	
	/**
	 * Returns true as soon as any finished row's guid equals the decimal text of any content id,
	 * so id 42 matches guid "42". A failed query gives false.
	 */
	public boolean hasFinishedDownload(List<MusicDetail> contents,int type){
		List<DownloadBean> downloads=this.getFinishedByType(type);
		if(downloads==null)
			return false;
		for(int i=0;i<downloads.size();i++){
			for (int j = 0; j < contents.size(); j++) {
				if (downloads.get(i).guid.equals(
						"" + contents.get(j).id)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * The id must not be null, since equals is called on it. Returns the path of the first
	 * matching row, or null when nothing is finished or nothing matches.
	 */
	public String getFinishedPath(int type,String id){
		List<DownloadBean> downloads = getFinishedByType(type);
		if (downloads == null || downloads.size() == 0) {
			return null;
		}
		for (int i = 0; i < downloads.size(); i++) {
			if(id.equals(downloads.get(i).guid)){
				return downloads.get(i).path;
			}
		}
		return null;
	}
	
	public DownloadBean getFinishedDownload(int type,String id){
		List<DownloadBean> downloads = getFinishedByType(type);
		if (downloads == null) {
			return null;
		}
		for (int i = 0; i < downloads.size(); i++) {
			if(id.equals(downloads.get(i).guid)){
				return downloads.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Prefers the entry's local path when TextUtils finds it non-null and non-empty, and otherwise
	 * falls back to its path. The position must be a valid index into a non-empty list.
	 */
	public String getLocalPath(List<MusicDetail> contents,
						   int type,
						   int position){
		if (contents == null || contents.size() == 0) {
				return null;
			}
			if (!TextUtils.isEmpty(contents.get(position).localPath)) {
				return contents.get(position).localPath;
			}
			return contents.get(position).path;
	}
}
