/*
 * Shows a paged list of recommended podcasters and opens the program list of the one that is
 * tapped. initData sets the header title, attaches PodcastRecommendAdapter to the list and
 * requests page 0. initListener installs the row click handler, the RecommendModel callback and
 * the pull-to-refresh listener. Every request goes through getDataFromServer to
 * RecommendModel.loadHotPodcast, and results come back to mRecommendCallback, which stores the
 * paging numbers and hands the rows to the adapter. The refresh listener reads those same paging
 * fields to choose the next page.
 */
package com.velvavio.babylisten.hht3_recommend.mpv_v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.hht3_recommend.PodcastRecommendAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.customview.RefreshListView;
import com.velvavio.babylisten.hht3_recommend.RecommendModel;
import com.velvavio.babylisten.hht3_recommend.bean.BannerListBean;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门推荐主播列表Activity
 */

public class FMHotPodcastActivity extends HeaderBaseActivity {
    /**
     * Page number of the last page the model reported; load more asks for this value plus one, and
     * a pull refresh sets it to 0.
     */
    private int mPage;
    /**
     * Page size and total as reported with the last page, passed with mPage to executeLoadMore so
     * the list can decide whether more pages exist.
     */
    private int mPageSize;
    private int mTotal;
    @BindView(R.id.lv_classify_album)
    RefreshListView refreshListView;
    /**
     * The same list object is given to the adapter and read by position in the click handler, so
     * both must keep using this instance.
     */
    private List<MusicDetail> mVideoList;
    private PodcastRecommendAdapter mAdapter;
    private String title;
    private RecommendModel.RecommendCallback mRecommendCallback;
    /**
     * Page name passed to MobclickAgent: a start in onResume is matched by an end in onPause.
     */
    private String mobClickPage = "热门主播列表";

    @Override
    public View initContentView() {
        View view = mInflater.inflate(R.layout.fragment_classify_album, null);
        return view;
    }

    @Override
    protected void initData() {
        // The title extra is optional; when it is missing or empty, the header falls back to the
        // hht3_hot_podcast string.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
        }
        if (TextUtils.isEmpty(title)) {
            mHv.setText(R.string.hht3_hot_podcast);
        } else {
            mHv.setText(title);
        }
        mFv.setVisibility(View.VISIBLE);
        setFooterView(mFv);

        mVideoList = new ArrayList<>();
        mAdapter = new PodcastRecommendAdapter(this, mVideoList);
        refreshListView.setAdapter(mAdapter);

        // The loading dialog stays up until mRecommendCallback dismisses it on success or on
        // error.
        DialogHelper.showLoadingWithTextRes(this, 0);
        getDataFromServer(0, 0);
    }

    @Override
    protected void initListener() {
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.logDebug(TAG, "pos = " + position);
                // Taps on an empty list or on an invalid position do nothing.
                if (mVideoList != null && mVideoList.size() != 0) {
                    if (position == AdapterView.INVALID_POSITION) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // The row's musicIds value becomes the rid the detail screen loads programs
                    // for, and its name becomes that screen's header title.
                    bundle.putString(FMHotPodcastDetailActivity.KEY_RID, mVideoList.get(position).musicIds);
                    bundle.putString(FMHotPodcastDetailActivity.KEY_TITLE, mVideoList.get(position).name);
                    jumpTo(bundle, FMHotPodcastDetailActivity.class, false);
                }
            }
        });

        // The model reports the results of this screen's requests through this callback. Results
        // for other request types are skipped by the type check below.
        mRecommendCallback = new RecommendModel.RecommendCallback() {
            @Override
            public void onMusicList(RecommendModel.RequestType requestType, int requestMode, List<MusicDetail> musicList, int page, int pageSize, int total) {
                if (requestType == RecommendModel.RequestType.FM_PODCAST) {
                    // Page fields change only here. If a request fails, onRequestError ends the
                    // loading and the fields keep the last good page.
                    mPage = page;
                    mPageSize = pageSize;
                    mTotal = total;
                    DialogHelper.dismissLoading();
                    refreshListView.onRefreshComplete(true);
                    mAdapter.loadPage(mPage, musicList);
                }
            }

            @Override
            public void onBannerList(int requestType, List<BannerListBean.BannerItem> bannerItemList) {

            }

            @Override
            public void onRequestError() {
                DialogHelper.dismissLoading();
                // False marks the refresh or load-more as failed; the rows are left unchanged.
                refreshListView.onRefreshComplete(false);
            }
        };

        refreshListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If executeRefresh refuses, no request is sent and mPage keeps its value.
                if (refreshListView.executeRefresh(FMHotPodcastActivity.this)) {
                    mPage = 0;
                    getDataFromServer(0, mPage);
                }
            }

            @Override
            public void onLoadMore() {
                if (refreshListView.executeLoadMore(FMHotPodcastActivity.this, mPage, mPageSize, mTotal)) {
                    // mPage changes only when a page arrives, so a second load-more before the
                    // first response asks for the same page again.
                    getDataFromServer(0, mPage + 1);
                }
            }
        });
    }

    /**
     * Every caller in this class passes requestMode 0.
     */
    private void getDataFromServer(int requestMode, int page) {
        RecommendModel.getInstance().loadHotPodcast(requestMode, page, mRecommendCallback);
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
