/*
 * Shows the programs of one podcaster, chosen by the rid extra that FMHotPodcastActivity puts in
 * the launching intent. Each request calls RecommendModel.loadHotPodcastDetail with a new
 * RequestCallback. On success, the JSON body is parsed into FMPodcasProgramtListBean, each program
 * is copied into a MusicDetail, and the page is handed to SimpleAlbumDetailAdapter. The page,
 * pageSize and total fields are written only by the parser and read by the load-more listener to
 * choose the next page. Tapping a row starts playback of the shown list at that row.
 */
package com.velvavio.babylisten.hht3_recommend.mpv_v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.hht3_recommend.SimpleAlbumDetailAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.customview.RefreshListView;
import com.velvavio.babylisten.hht3_recommend.RecommendModel;
import com.velvavio.babylisten.hht3_recommend.bean.FMPodcasProgramtListBean;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门主播音频列表Activity
 */

public class FMHotPodcastDetailActivity extends HeaderBaseActivity {
    /**
     * Extra keys that FMHotPodcastActivity uses when it opens this screen.
     */
    public final static String KEY_RID = "rid";
    public final static String KEY_TITLE = "title";
    private int page;
    private int pageSize;
    private int total;
    @BindView(R.id.lv_classify_album)
    RefreshListView refreshListView;
    private List<MusicDetail> podcastProgramList;
    /**
     * Stays null when the intent has no rid extra, and is then passed to the model as null.
     */
    private String rid;
    private SimpleAlbumDetailAdapter mAdapter;
    private String title;
    private String mobClickPage = "主播音频页面";

    @Override
    public View initContentView() {
        View view = mInflater.inflate(R.layout.fragment_classify_album, null);
        return view;
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The title is read only when the rid key is present; otherwise the header shows the
            // hht3_hot_podcast string.
            if (bundle.containsKey(KEY_RID)) {
                rid = bundle.getString(KEY_RID);
                title = bundle.getString(KEY_TITLE);
            }
        }
        if (TextUtils.isEmpty(title)) {
            mHv.setText(R.string.hht3_hot_podcast);
        } else {
            mHv.setText(title);
        }

        mFv.setVisibility(View.VISIBLE);
        setFooterView(mFv);


        podcastProgramList = new ArrayList<>();
        DialogHelper.showLoadingWithTextRes(this, 0);
        // The request starts before mAdapter is assigned below, and getMusicDetail uses mAdapter,
        // so this order relies on the callback not running before the adapter is set.
        getDataFromServer(rid, 0);
        // The cast holds because podcastProgramList was created as an ArrayList just above.
        mAdapter = new SimpleAlbumDetailAdapter(this, (ArrayList<MusicDetail>) podcastProgramList);
        refreshListView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.logDebug(TAG, "pos = " + position);
                if (podcastProgramList != null && podcastProgramList.size() != 0) {
                    if (position == AdapterView.INVALID_POSITION) {
                        return;
                    }
                    // The whole list and the tapped position are handed over, so playback can
                    // start at that row.
                    jumpToPlayActivity(podcastProgramList, true, position);
                }
            }
        });

        refreshListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListView.executeRefresh(FMHotPodcastDetailActivity.this)) {
                    page = 0;
                    getDataFromServer(rid, page);
                }
            }

            @Override
            public void onLoadMore() {
                if (refreshListView.executeLoadMore(FMHotPodcastDetailActivity.this, page, pageSize, total)) {
                    getDataFromServer(rid, page + 1);
                }
            }
        });
    }

    private void getDataFromServer(String rid, int page) {
        RecommendModel.getInstance().loadHotPodcastDetail(rid, page, new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData responseData) {
                // The refresh is reported as successful as soon as the server answers, even when
                // the body then fails to parse.
                DialogHelper.dismissLoading();
                refreshListView.onRefreshComplete(true);
                parseRecommendFMPodcastDetailList(responseData.body);
            }

            @Override
            public void onFail(int errorStatus, String errorMsg) {
                DialogHelper.dismissLoading();
                refreshListView.onRefreshComplete(false);
            }
        });
    }

    private void parseRecommendFMPodcastDetailList(String body) {
        // A null body, a failed parse, a status that is not ok, or a missing or empty list all
        // leave the rows and the paging fields as they were.
        if (body != null) {
            FMPodcasProgramtListBean fmPodcastProgramListBean = JsonUtils.fromJson2(body, FMPodcasProgramtListBean.class);
            if (fmPodcastProgramListBean != null && JsonUtils.isStatusOk(fmPodcastProgramListBean.ret)) {
                FMPodcasProgramtListBean.Content content = fmPodcastProgramListBean.content;
                if (content != null && content.list != null && content.list.size() > 0) {
                    // Paging fields change only for a non-empty page, so after an empty response
                    // the next load-more asks for that same page again.
                    page = content.page;
                    pageSize = content.pageSize;
                    total = content.total;
                    getMusicDetail(content.list);
                }
            }
        }
    }

    /**
     * Builds one new MusicDetail per program, in list order; nameEn is filled with the same name
     * as name.
     */
    private void getMusicDetail(List<FMPodcasProgramtListBean.FMProgramItem> list) {
        List<MusicDetail> mList = new ArrayList<>();
        for (FMPodcasProgramtListBean.FMProgramItem item : list) {
            MusicDetail musicDetail = new MusicDetail();
            musicDetail.coverpath = item.coverpath;
            musicDetail.name = item.name;
            musicDetail.nameEn = item.name;
            musicDetail.id = item.id;
            musicDetail.musicId = item.music_id;
            musicDetail.path = item.path;
            musicDetail.size = item.size;
            musicDetail.timelength = item.timelength;
            mList.add(musicDetail);
        }
        // Uses the page number the parser has just stored.
        mAdapter.loadPage(page, mList);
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
