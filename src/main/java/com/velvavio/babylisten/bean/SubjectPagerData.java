/*
 * Maps one page of topic items: Content holds the SubjectPagerItemData list, the paging counters
 * and a Status. Every level overrides toString, so a whole reply logs as one line.
 */
package com.velvavio.babylisten.bean;

import java.util.ArrayList;

public class SubjectPagerData {

	public Content content;

	public class Content {
		public ArrayList<SubjectPagerItemData> list;
		public int page;
		public int countPage;
		public int limit;
		public int count;
		public Status status;

		@Override
		public String toString() {
			// Fields print in alphabetical order; list and status expand through their own
			// toString, for example status=Status [msg=ok, ret=0].
			return "Content [count=" + count + ", countPage=" + countPage
					+ ", limit=" + limit + ", list=" + list + ", page=" + page
					+ ", status=" + status + "]";
		}

	}

	public class Status {
		public int ret;
		public String msg;

		@Override
		public String toString() {
			return "Status [msg=" + msg + ", ret=" + ret + "]";
		}

	}

	public class SubjectPagerItemData {
		public int id;
		public String name;
		public String title;
		public String name_en;
		public int classid;
		public String agename;
		public String coverpath;
		public int musicCount;

		@Override
		public String toString() {
			return "SubjectPagerItemData [agename=" + agename + ", classid="
					+ classid + ", coverpath=" + coverpath + ", id=" + id
					+ ", musicCount=" + musicCount + ", name=" + name
					+ ", name_en=" + name_en + ", title=" + title + "]";
		}

	}

	@Override
	public String toString() {
		return "SubjectPagerData [content=" + content + "]";
	}

}
