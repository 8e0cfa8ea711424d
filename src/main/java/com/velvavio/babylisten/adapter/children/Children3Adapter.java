/*
 * Hands a FragmentManager and a list of Children3CourseFragment pages to MyFragmentBaseAdapter
 * unchanged, adding no behavior of its own.
 */
package com.velvavio.babylisten.adapter.children;

import android.support.v4.app.FragmentManager;

import com.velvavio.babylisten.adapter.viewpager.MyFragmentBaseAdapter;
import com.velvavio.babylisten.hht3_children_education.Children3CourseFragment;

import java.util.List;

public class Children3Adapter extends MyFragmentBaseAdapter<Children3CourseFragment>{
	
	
	public Children3Adapter(FragmentManager fm,List<Children3CourseFragment> data) {
		super(fm, data);
	}

	
}
