/*
 * Carries two independent lists for the discover page: age groups as AgeItem, with a type and a
 * sort key, and categories as ClassItem, with only an id and a name. Every field is a string.
 */
package com.velvavio.babylisten.bean;

import java.util.ArrayList;

/**
 * 
 * --------------------------------------------------------------------------
 * 
 *    Description 发现页面，年龄分级，分类列表数据实体类
 * 
 * --------------------------------------------------------------------------
 */
public class FindData {

	public ArrayList<AgeItem> agelist;
	public ArrayList<ClassItem> classlist;
	
	public class AgeItem {
		public String id;
		public String type;
		public String name;
		public String sort;
		@Override
		public String toString() {
			return "AgeItem [id=" + id + ", type=" + type + ", name=" + name
					+ ", sort=" + sort + "]";
		}
		
	}
	
	public class ClassItem {
		public String id;
		public String name;
		@Override
		public String toString() {
			return "ClassItem [id=" + id + ", name=" + name + "]";
		}
		
	}

	@Override
	public String toString() {
		// Prints classlist before agelist; a null list prints as null rather than throwing.
		return "FindData [classlit=" + classlist + ", agelist=" + agelist + "]";
	}
	
	
}
