/*
 * Pager adapter over LikeFragment pages; the page count and lookup come from
 * MyFragmentBaseAdapter.
 */
package com.velvavio.babylisten.adapter.viewpager;

import android.support.v4.app.FragmentManager;

import com.velvavio.babylisten.ui.like.LikeFragment;

import java.util.List;

/**
 * 我的喜欢的三个页面：音频、视频、专辑
 */
public class LikeAdapter extends MyFragmentBaseAdapter<LikeFragment> {

    public LikeAdapter(FragmentManager fm, List<LikeFragment> data) {
        super(fm, data);
    }
}
