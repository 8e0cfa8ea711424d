package com.velvavio.babylisten.adapter.viewpager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velvavio.babylisten.ui.search.SearchDetailFragment;

import java.util.List;

/**
 * 搜索详情页的三个结果页（专辑、单曲、视频）
 */
public class SearchDetailAdapter extends FragmentPagerAdapter {
    private List<SearchDetailFragment> mFragmentList;

    public SearchDetailAdapter(FragmentManager fm, List<SearchDetailFragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    @Override
    public SearchDetailFragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
