/*
 * Pager adapter over a list of HistoryFragment pages; every pager method is inherited from
 * MyFragmentBaseAdapter.
 */
package com.velvavio.babylisten.adapter.viewpager;

import android.support.v4.app.FragmentManager;

import com.velvavio.babylisten.ui.history.HistoryFragment;

import java.util.List;

/**
 * 播放历史的两个页面：音频、视频
 */
public class HistoryAdapter extends MyFragmentBaseAdapter<HistoryFragment> {

    public HistoryAdapter(FragmentManager fm, List<HistoryFragment> data) {
        super(fm, data);
    }
}
