/*
 * Holds the reply for an album page: one Content carries the album's Info, its tracks as Music
 * entries, similar albums as Resemble entries, a page of Comments and a Status with a numeric ret
 * and a message. Every nested type is a non-static inner class that implements Serializable. So
 * each instance keeps a hidden reference to its enclosing AlbumPagerBean, and Java serialization
 * writes that outer object along with it. Each toString builds log text from its fields and
 * recurses into the nested objects and lists.
 */
package com.velvavio.babylisten.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumPagerBean implements Serializable {

	/**
	 * Root of the whole tree; while it is unset, toString prints content=null instead of failing.
	 */
	public Content content;

	public class Content implements Serializable {
		public ArrayList<Resemble> resembleList;
		public ArrayList<Music> musicList;
		public Comments comments;
		public Info info;
		public Status status;
		
		
		@Override
		public String toString() {
			return "Content [status=" + status + ", info=" + info
					+ ", musicList=" + musicList + ", resembleList="
					+ resembleList + ", comments=" + comments + "]";
		}
		
	}

	/**
	 * Status and StatusComments carry the same two fields but are separate types, so one cannot be
	 * assigned to the other.
	 */
	public class Status implements Serializable {
		public int ret;
		public String msg;
	}

	public class StatusComments implements Serializable {
		public int ret;
		public String msg;
	}

	public class Comments implements Serializable {
		/**
		 * Raw ArrayList: the element type is unchecked, so code reading it must cast each entry
		 * itself.
		 */
		public ArrayList list;
		/**
		 * count is text while countPage, currentPage and limit are ints, so count must be parsed
		 * before it can be compared with the page numbers.
		 */
		public String count;
		public int countPage;
		public int currentPage;
		public int limit;
		public StatusComments status;

		@Override
		public String toString() {
			return "Comments [list=" + list + ", count=" + count
					+ ", countPage=" + countPage + ", currentPage="
					+ currentPage + ", limit=" + limit + ", status=" + status
					+ "]";
		}
		
	}

	public class Info implements Serializable {
		public String id;
		public String name;
		public String name_en;
		public String publishtime;
		public String classid;
		public String classid2;
		public String coverpath;
		public String timelength;
		public String reader;
		public String comment;
		public String browse;
		public String download;
		public String language;
		public String fileform;
		public String quality;
		/**
		 * A raw list here, while Resemble.tag and Music.tag are single strings; code that handles
		 * tags must treat the two shapes differently.
		 */
		public ArrayList tag;
		public String description;
		public String publishcompany;
		public String printcompany;
		public String isrc;
		public String area;
		public String class2name;
		public String classname;

		@Override
		public String toString() {
			// Prints only a subset of fields: reader, language, description, tag and the company
			// fields are left out of the log text.
			return "Info [id=" + id + ", name=" + name + ", publishtime="
					+ publishtime + ", classid=" + classid + ", classid2="
					+ classid2 + ", timelength=" + timelength + ", coverpath="
					+ coverpath + ", comment=" + comment + ", browse=" + browse
					+ ", download=" + download + ", classname=" + classname
					+ "]";
		}
		
		
	}

	public class Resemble implements Serializable {// 相似推荐
		public String id;
		public String name;
		public String reader;
		public String coverpath;
		public String timelength;
		public String classid;
		public String classid2;
		public String browse;
		public String download;
		public String description;
		public String tag;

		@Override
		public String toString() {
			return "Resemble [id=" + id + ", name=" + name + ", reader="
					+ reader + ", coverpath=" + coverpath + ", timelength="
					+ timelength + ", classid=" + classid + ", classid2="
					+ classid2 + ", browse=" + browse + ", download="
					+ download + ", description=" + description + ", tag=" + tag
					+ "]";
		}

	}

	public class Music implements Serializable {
		public String id;
		public String classid;
		public String classid2;
		public String music_id;
		public String special_id;
		public String name;
		public String name_en;
		public String timelength;
		public String reader;
		public String coverpath;
		public String sort;
		public String language;
		public String compose;
		public String words;
		public String quality;
		public String tag;
		public String area;
		public String specialname;
		/**
		 * Each FolderLabel and FilePath carries its own music_id string; either list may be null,
		 * which toString prints as null.
		 */
		public ArrayList<FolderLabel> folderlabel;
		public ArrayList<FilePath> filepath;

		@Override
		public String toString() {
			return "Music [id=" + id + ", classid=" + classid + ", classid2="
					+ classid2 + ", music_id=" + music_id + ", special_id="
					+ special_id + ", name=" + name + ", timelength="
					+ timelength + ", coverpath=" + coverpath
					+ ", specialname=" + specialname + ", folderlabel="
					+ folderlabel + ", filepath=" + filepath + "]";
		}

	}

	public class FolderLabel implements Serializable {
		public String music_id;
		public String weight;
		public String name;

		@Override
		public String toString() {
			return "FolderLabel [music_id=" + music_id + ", weight=" + weight
					+ ", name=" + name + "]";
		}

	}

	public class FilePath implements Serializable{
		public String id;
		public String music_id;
		public String type;
		public String frequency;
		public String path;

		@Override
		public String toString() {
			return "FilePath [id=" + id + ", music_id=" + music_id + ", type="
					+ type + ", frequency=" + frequency + ", path=" + path
					+ "]";
		}
	}

	@Override
	public String toString() {
		return "AlbumPagerBean [content=" + content + "]";
	}
	
	

}
