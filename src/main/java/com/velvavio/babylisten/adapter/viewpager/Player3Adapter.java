/*
 * Pager adapter over ClassifyBaseFragment pages for the player screen; paging comes from
 * MyFragmentBaseAdapter.
 */
package com.velvavio.babylisten.adapter.viewpager;

import android.support.v4.app.FragmentManager;

import com.velvavio.babylisten.ui.classify.ClassifyBaseFragment;

import java.util.List;

/**
 * 播放页的三个页面：播放列表、封面、歌词
 */
public class Player3Adapter extends MyFragmentBaseAdapter<ClassifyBaseFragment> {

    public Player3Adapter(FragmentManager fm, List<ClassifyBaseFragment> data) {
        super(fm, data);
    }
}
