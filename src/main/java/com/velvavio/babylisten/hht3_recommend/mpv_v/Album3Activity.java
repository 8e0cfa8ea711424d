/*
 * Shows a paged album list for one recommend section, chosen by the title extra, and opens an
 * album's detail screen on tap. initData reads the title, sets the header, binds DetailTabAdapter
 * over musicDetailList, shows the loading dialog and requests page 0. getDataFromServer maps the
 * title to one of four RecommendModel loads, each given mRecommendCallback. That callback stores
 * page, pageSize and total, ends the refresh and hands the list to the adapter. Pull-to-refresh
 * and load-more reuse getDataFromServer with page 0 or the next page.
 */
package com.velvavio.babylisten.hht3_recommend.mpv_v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.hht3_recommend.DetailTabAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.customview.RefreshListView;
import com.velvavio.babylisten.hht3_recommend.RecommendModel;
import com.velvavio.babylisten.hht3_recommend.bean.BannerListBean;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Album3Activity extends HeaderBaseActivity {
    private List<MusicDetail> musicDetailList;
    private DetailTabAdapter mAdapter;

    /**
     * Paging state copied from the latest successful result; load-more reads all three to decide
     * whether to fetch mPage + 1.
     */
    private int mPage;
    private int mPageSize;
    private int mTotal;
    private String title;
    private RecommendModel.RecommendCallback mRecommendCallback;
    /**
     * Analytics page name, which initData rebuilds once the title extra is known.
     */
    private String mobClickPage = "专辑页面--" + title;
    @BindView(R.id.lv_classify_album)
    RefreshListView refreshListView;

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.fragment_classify_album, null);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("title")) {
            title = bundle.getString("title");
        }
        mobClickPage = "专辑页面--" + title;

        // A missing or empty title falls back to the default header text resource.
        if (TextUtils.isEmpty(title)) {
            mHv.setText(R.string.hht3_original_video);
        } else {
            mHv.setText(title);
        }


        mFv.setVisibility(View.VISIBLE);
        setFooterView(mFv);

        musicDetailList = new ArrayList<>();
        mAdapter = new DetailTabAdapter(this, musicDetailList);
        refreshListView.setAdapter(mAdapter);
        // The loading dialog stays open until the first onMusicList result dismisses it, or until
        // getDataFromServer finds no section for the title.
        DialogHelper.showLoadingWithTextRes(this, 0);

        getDataFromServer(0);
    }

    @Override
    protected void initListener() {
        if (refreshListView != null) {
            refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // Ignores taps made before data arrives and taps on positions past the end of
                    // the list.
                    if (musicDetailList == null || musicDetailList.size() <= 0 || position >= musicDetailList.size()) {
                        // 数据为空，返回
                        return;
                    }

                    // Passes the album id and name to the detail screen, along with a fixed source
                    // label.
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", musicDetailList.get(position).id);
                    bundle.putString("title", musicDetailList.get(position).name);
                    bundle.putString("source", "推荐播单");
                    jumpTo(bundle, ClassifyAlbumDetailActivity.class, false);
                }
            });

            refreshListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // executeRefresh decides whether a refresh may start; only then is paging
                    // restarted from page 0.
                    if (refreshListView.executeRefresh(Album3Activity.this)) {
                        mPage = 0;
                        getDataFromServer(0);
                    }
                }

                @Override
                public void onLoadMore() {
                    // executeLoadMore judges from mPage, mPageSize and mTotal whether more
                    // remains; for example, after page 0 with pageSize 10 and total 25, a
                    // permitted load asks for page 1.
                    if (refreshListView.executeLoadMore(Album3Activity.this, mPage, mPageSize, mTotal)) {
                        getDataFromServer(mPage + 1);
                    }
                }
            });

        }

        // This screen's callback, passed with each of its requests. Every list result lands here
        // and is shown without checking its type.
        mRecommendCallback = new RecommendModel.RecommendCallback() {
            @Override
            public void onMusicList(RecommendModel.RequestType type, int currentPage, List<MusicDetail> list, int page,
                                    int pageSize, int total) {
                // The paging fields take the server's page number rather than currentPage, so the
                // next load-more asks for the page after the one actually returned.
                mPage = page;
                mPageSize = pageSize;
                mTotal = total;
                refreshListView.onRefreshComplete(true);

                DialogHelper.dismissLoading();
                mAdapter.loadPage(mPage, list);
            }

            @Override
            public void onBannerList(int currentPage, List<BannerListBean.BannerItem> list) {
                //这是一个不需要banner的界面。
            }

            @Override
            public void onRequestError() {
                // The paging fields keep their values, so the next load-more retries the same
                // page.
                refreshListView.onRefreshComplete(false);
                DialogHelper.dismissLoading();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start and end both use mobClickPage so the pair matches, and onPageEnd runs before
        // super.onPause.
        MobclickAgent.onPageStart(mobClickPage);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(mobClickPage);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    public void getDataFromServer(int page) {
        // Calling equals on the resource string means a null title matches nothing instead of
        // throwing.
        if (getString(R.string.hht3_recommendation).equals(title)) {
            RecommendModel.getInstance().loadRecommendation(page, mRecommendCallback);
        } else if (getString(R.string.hht3_sleep_zone).equals(title)) {
            RecommendModel.getInstance().loadSleepZone(page, mRecommendCallback);
        } else if (getString(R.string.hht3_character_training).equals(title)) {
            RecommendModel.getInstance().loadCharacterTraining(page, mRecommendCallback);
        } else if (getString(R.string.hht3_all_listening).equals(title)) {
            RecommendModel.getInstance().loadAllListening(page, mRecommendCallback);
        } else {
            // No section matches, so no request is made, and the refresh state and loading dialog
            // are closed here instead.
            refreshListView.onRefreshComplete(true);
            DialogHelper.dismissLoading();
        }

    }
}
