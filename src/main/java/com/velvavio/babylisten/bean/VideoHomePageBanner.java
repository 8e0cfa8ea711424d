/*
 * Maps the video home banner reply: string ret and msg, and one Content holding the video URL, the
 * name and the picture URL.
 */
package com.velvavio.babylisten.bean;

/**
 * 
 * --------------------------------------------------------------------------
 * 
 *    Description  视频首页Banner的数据对象
 * 
 * --------------------------------------------------------------------------
 */
public class VideoHomePageBanner {

	public String msg;
	public String ret;
	public Content content;
	
	public class Content {
		public String videoUrl;
		public String name;
		public String picUrl;
	}
	
}
