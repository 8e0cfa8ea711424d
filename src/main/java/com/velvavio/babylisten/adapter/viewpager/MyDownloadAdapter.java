/*
 * Pager adapter whose pages are ClassifyBaseFragment instances; paging behaviour is inherited from
 * MyFragmentBaseAdapter.
 */
package com.velvavio.babylisten.adapter.viewpager;

import android.support.v4.app.FragmentManager;

import com.velvavio.babylisten.ui.classify.ClassifyBaseFragment;

import java.util.List;

/**
 * 我的下载的三个页面：音频、视频、下载中
 */
public class MyDownloadAdapter extends MyFragmentBaseAdapter<ClassifyBaseFragment> {

    public MyDownloadAdapter(FragmentManager fm, List<ClassifyBaseFragment> data) {
        super(fm, data);
    }
}
