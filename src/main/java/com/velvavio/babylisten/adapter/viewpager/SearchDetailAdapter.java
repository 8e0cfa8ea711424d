/*
 * Pager adapter over a list of SearchDetailFragment pages; all paging logic lives in
 * MyFragmentBaseAdapter.
 */
package com.velvavio.babylisten.adapter.viewpager;

import android.support.v4.app.FragmentManager;

import com.velvavio.babylisten.ui.search.SearchDetailFragment;

import java.util.List;

/**
 * 搜索详情页的三个结果页（专辑、单曲、视频）
 */
public class SearchDetailAdapter extends MyFragmentBaseAdapter<SearchDetailFragment> {

    public SearchDetailAdapter(FragmentManager fm, List<SearchDetailFragment> fragmentList) {
        super(fm, fragmentList);
    }
}
