/*
 * Maps a page of video albums: ret and msg are strings, and Content holds page, pageSize, total
 * and VideoMessage entries. This VideoMessage has categoryid and count, unlike the one in
 * VideoAlbumListData.
 */
package com.velvavio.babylisten.bean;

import java.util.ArrayList;

/**
 * 
 * --------------------------------------------------------------------------
 * 
 *    Description 传送艺术、百科数据对象 
 *
 * --------------------------------------------------------------------------
 */
public class VideoHomePageAlbumList {

	public String msg;
	public String ret;

	public Content content;

	public class Content {

		public int page;
		public int pageSize;
		public int total;
		public ArrayList<VideoMessage> list;

	}

	public class VideoMessage {
		public int id;
		public String name;
		public int categoryid;
		public String picurl;
		public int count;
	}
}
