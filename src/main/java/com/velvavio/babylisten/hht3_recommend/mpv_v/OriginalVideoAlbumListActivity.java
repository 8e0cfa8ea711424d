/*
 * Shows original video albums in a grid inside a PullToRefreshLayout and opens the tapped album
 * according to its type. initData sets the header, attaches OriginalVideoAlbumAdapter and requests
 * page 0. initListener installs the click handler, the RecommendModel callback and the refresh
 * listener. Requests go through RecommendModel.loadOriginalVideo, and mRecommendCallback ignores
 * results of other request types. For its own results, it closes the refresh and load-more
 * indicators, stores the paging numbers and hands the rows to the adapter, and the refresh
 * listener reads those numbers to pick the next page.
 */
package com.velvavio.babylisten.hht3_recommend.mpv_v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.hht3_recommend.OriginalVideoAlbumAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.hht3_recommend.RecommendModel;
import com.velvavio.babylisten.hht3_recommend.bean.BannerListBean;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.baseui.xrefresh.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 原唱视频专辑列表Activity
 */

public class OriginalVideoAlbumListActivity extends HeaderBaseActivity {
    /**
     * Paging numbers from the last reported page; load more requests mPage plus one, and refresh
     * resets mPage to 0.
     */
    private int mPage;
    private int mPageSize;
    private int mTotal;
    @BindView(R.id.gv_original_video_list)
    GridView gvVideoList;
    @BindView(R.id.refresh_view)
    PullToRefreshLayout refreshLayout;
    private OriginalVideoAlbumAdapter mAdapter;
    /**
     * Starts as the list given to the adapter and is replaced by the adapter's dataList on every
     * valid tap.
     */
    private List<MusicDetail> mVideoList;
    private String title;
    private RecommendModel.RecommendCallback mRecommendCallback;
    private String mobClickPage = "原唱视频专辑列表页面";

    @Override
    public View initContentView() {
        View view = mInflater.inflate(R.layout.activity_original_video_album_list, null);
        return view;
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
        }
        // A missing or empty title extra falls back to the hht3_original_video string.
        if (TextUtils.isEmpty(title)) {
            mHv.setText(R.string.hht3_original_video);
        } else {
            mHv.setText(title);
        }
        mFv.setVisibility(View.VISIBLE);
        setFooterView(mFv);

        mVideoList = new ArrayList<>();
        mAdapter = new OriginalVideoAlbumAdapter(this, mVideoList);
        gvVideoList.setAdapter(mAdapter);

        DialogHelper.showLoadingWithTextRes(this, 0);
        getDataFromServer(0);
    }

    @Override
    protected void initListener() {
        gvVideoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.logDebug(TAG, "pos = " + position);
                if (mVideoList != null && mVideoList.size() != 0) {
                    if (position == AdapterView.INVALID_POSITION) {
                        return;
                    }
                    if(mAdapter == null){
                        return;
                    }
                    // Rows are read from the adapter's own dataList, so the tapped position is
                    // looked up in the list the adapter holds, not only in the one created in
                    // initData.
                    mVideoList = mAdapter.dataList;
                    if(mVideoList != null){
                        MusicDetail detail = mVideoList.get(position);
                        // Type 1 opens the video album detail screen by id, type 2 opens a web
                        // view at the item's path, and any other type is ignored.
                        if (detail.type == 1) {
                            jumpToVideoAlbumDetailActivity(detail.id, detail.name);
                        } else if (detail.type == 2) {
                            jumpToMiguWebViewActivity(detail.path, detail.name);
                        }
                    }
                }
            }
        });

        mRecommendCallback = new RecommendModel.RecommendCallback() {
            @Override
            public void onMusicList(RecommendModel.RequestType requestType, int requestMode, List<MusicDetail> musicList, int page, int pageSize, int total) {
                if (requestType == RecommendModel.RequestType.ORIGINAL_VIDEO) {
                    DialogHelper.dismissLoading();
                    // A response with requestMode 0 finishes both the refresh and load-more
                    // indicators with 1, and any other mode finishes them with 0; the error path
                    // always uses 1.
                    if (requestMode == 0) {
                        refreshLayout.refreshFinish(1);
                        refreshLayout.loadMoreFinish(1);
                    } else {
                        refreshLayout.refreshFinish(0);
                        refreshLayout.loadMoreFinish(0);
                    }
                    // The paging fields change only on a successful response of this request type.
                    mPage = page;
                    mPageSize = pageSize;
                    mTotal = total;
                    mAdapter.loadPage(mPage, musicList);
                }
            }

            @Override
            public void onBannerList(int requestType, List<BannerListBean.BannerItem> bannerItemList) {

            }

            @Override
            public void onRequestError() {
                DialogHelper.dismissLoading();
                refreshLayout.refreshFinish(1);
                refreshLayout.loadMoreFinish(1);
            }
        };

        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // If executeRefresh refuses, no request is sent and mPage keeps its value.
                if (refreshLayout.executeRefresh(OriginalVideoAlbumListActivity.this)) {
                    mPage = 0;
                    getDataFromServer(mPage);
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (refreshLayout.executeLoadMore(OriginalVideoAlbumListActivity.this, mPage, mPageSize, mTotal)) {
                    // mPage changes only when a page arrives, so a second load-more before the
                    // response requests the same page again.
                    getDataFromServer(mPage + 1);
                }
            }
        });
    }

    /**
     * Only the page is passed; no request mode is chosen on this screen.
     */
    private void getDataFromServer(int page) {
        RecommendModel.getInstance().loadOriginalVideo(page, mRecommendCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mobClickPage);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mobClickPage);
        MobclickAgent.onPause(this);
    }
}
