/*
 * Flat record for one video, with the same fields as VideoAlbumListData.VideoMessage minus
 * localPath, and not Serializable.
 */
package com.velvavio.babylisten.bean;

/**
 * 
 * --------------------------------------------------------------------------
 * 
 *    Description 视频详情数据对象 
 *
 * --------------------------------------------------------------------------
 */
public class VideoDetailBean {

	public int id;
	public String name;
	public String albumname;
	public int orders;
	public int size;
	public String videopath;
	public String picurl;
}
