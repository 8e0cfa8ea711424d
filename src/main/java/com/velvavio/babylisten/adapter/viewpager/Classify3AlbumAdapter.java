/*
 * Pages for the album screen, built from ClassifyAlbumFragment instances; all paging behaviour
 * comes from MyFragmentBaseAdapter.
 */
package com.velvavio.babylisten.adapter.viewpager;

import android.support.v4.app.FragmentManager;

import com.velvavio.babylisten.hht3_recommend.mpv_v.ClassifyAlbumFragment;

import java.util.List;

/**
 * 分类专辑页（ClassifyAlbumActivity）的 "最新" / "最热" 两页，行为都来自 MyFragmentBaseAdapter。
 */
public class Classify3AlbumAdapter extends MyFragmentBaseAdapter<ClassifyAlbumFragment> {

    public Classify3AlbumAdapter(FragmentManager fm, List<ClassifyAlbumFragment> data) {
        super(fm, data);
    }
}
