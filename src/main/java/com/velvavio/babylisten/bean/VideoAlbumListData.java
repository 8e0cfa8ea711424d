/*
 * Maps a page of videos in an album: ret and msg are strings, and a Serializable Content holds
 * paging totals and a list of VideoMessage entries.
 */
package com.velvavio.babylisten.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * --------------------------------------------------------------------------
 * 
 *    Description 视频专辑页面详情列表的数据对象 
 *
 * --------------------------------------------------------------------------
 */
public class VideoAlbumListData implements Serializable{

	public String msg;
	public String ret;
	
	public Content content;
	
	public class Content implements Serializable{
		public int page;
		public int pageSize;
		public int total;
		public ArrayList<VideoMessage> list;
		
	}
	
	public class VideoMessage implements Serializable{
		public int id;
		public String name;
		public String albumname;
		public int orders;
		public int size;
		public String videopath;
		public String picurl;
		/**
		 * localPath sits beside the remote videopath and picurl; nothing in this class sets it, so
		 * it stays null until it is assigned elsewhere.
		 */
		public String localPath;
	}

}
