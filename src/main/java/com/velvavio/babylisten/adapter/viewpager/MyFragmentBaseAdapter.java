/*
 * Serves a ViewPager from a fragment list that the caller supplies, where page i is the i-th
 * fragment. The subclasses only fix the fragment type.
 */
package com.velvavio.babylisten.adapter.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 以 Fragment 列表为页面的 ViewPager 适配器
 */
public class MyFragmentBaseAdapter<T extends Fragment> extends FragmentPagerAdapter {
    protected List<T> mData;

    public MyFragmentBaseAdapter(FragmentManager fm, List<T> data) {
        super(fm);
        // The field holds the caller's list itself, not a copy, so the caller's later changes to
        // it show up here.
        mData = data;
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages instead of throwing.
        return mData == null ? 0 : mData.size();
    }
}
