/*
 * Shows one video album's videos as a paged, pull-to-refresh list. initData reads the album id and
 * title from the intent extras, shows a loading dialog and requests page 0. Each server response
 * is parsed, and its page, pageSize and total are stored in fields. Its videos are converted into
 * MusicDetail entries and handed to the adapter with that page number. Refresh requests page 0
 * again, load-more requests the stored page plus one, and tapping a row opens video playback over
 * mVideoList. Page-view analytics start in onResume and end in onPause.
 */
package com.velvavio.babylisten.hht3_recommend.mpv_v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderDownloadBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.hht3_recommend.OriginalVideoListAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.cloud.CloudAlbumApi;
import com.velvavio.babylisten.customview.RefreshListView;
import com.velvavio.babylisten.hht3_recommend.bean.OriginalVideoListBean;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.EventTracker;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.JsonUtils.ResponseData;
import com.velvavio.babylisten.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 视听专辑分类下列表页面
 * 原唱视频列表
 */

public class OriginalVideoListActivity extends HeaderDownloadBaseActivity {

    /**
     * Intent extra key for the album title, read in initData; a missing or empty title falls back
     * to a string resource.
     */
    public static final String KEY_VIDEO_ALBUM_TITLE = "video_album_title";

    /**
     * Intent extra key for the album id, used for every page request and for play tracking.
     */
    public static final String KEY_VIDEO_ALBUM_ID = "video_album_id";

    @BindView(R.id.lv_classify_album)
    RefreshListView refreshListView;

    private List<OriginalVideoListBean.Video> videoList;

    private OriginalVideoListAdapter mAdapter;

    private String mobClickPage = "原唱视频列表页面";

    private int videoAlbumId;//专辑id
    private String title;//专辑名称
    /**
     * Set only from the server response, so load-more asks for this value plus one.
     */
    private int page;//当前是第几页
    private int pageSize;//分页中每页最多返回的数据量，int型
    private int total;//总数量，int型
    /**
     * Rows passed to playback on click; created in initData before the adapter is built over it.
     */
    private List<MusicDetail> mVideoList;

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.fragment_classify_album, null);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // The getExtras() result is used without a null check, so the activity expects to be
        // started with these extras; getInt yields 0 when the id key is absent.
        videoAlbumId = bundle.getInt(KEY_VIDEO_ALBUM_ID);
        title = bundle.getString(KEY_VIDEO_ALBUM_TITLE);
        //设置底部样式
        setFooterView(mFv);
        // TextUtils.isEmpty is true for both null and the empty string, so either case shows the
        // default original-video heading.
        if (TextUtils.isEmpty(title)) {
            mHv.setText(R.string.hht3_original_video_play);
        } else {
            mHv.setText(title);
        }
        mFv.setVisibility(View.VISIBLE);
        setFooterView(mFv);

        mVideoList = new ArrayList<MusicDetail>();
        // The loading dialog is dismissed in both the success and failure callbacks of
        // getDataFromServer.
        DialogHelper.showLoadingWithTextRes(this, 0);
        getDataFromServer(videoAlbumId, 0);

        //设置listview的初始状态
        mAdapter = new OriginalVideoListAdapter(OriginalVideoListActivity.this, mVideoList);
        refreshListView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        //listview item的点击事件
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                LogUtils.logDebug(TAG,"pos = " + pos);
                // Ignores clicks when the list is null or empty or the position is -1.
                if (mVideoList == null || mVideoList.size() == 0 || pos == -1) {
                    return;
                }
                EventTracker.getInstance().trackVideoAlbumPlay(OriginalVideoListActivity.this,videoAlbumId,title);
                jumpToVideoPlayActivity(mVideoList, pos, false,"视频列表");
            }
        });

        //下拉刷新或加载更多
        refreshListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page is reset to 0 only when executeRefresh returns true, and the first page is
                // then requested again.
                if (refreshListView.executeRefresh(OriginalVideoListActivity.this)) {
                    page = 0;
                    getDataFromServer(videoAlbumId, page);
                }
            }

            @Override
            public void onLoadMore() {
                // Passes the paging state from the last response; for example, after page 2
                // arrives, load-more requests page 3.
                if (refreshListView.executeLoadMore(OriginalVideoListActivity.this, page, pageSize, total)) {
                    getDataFromServer(videoAlbumId, page + 1);
                }
            }
        });
    }

    /**
     * 请求数据
     */
    private void getDataFromServer(int videoAlbumId,int page) {
        // Both outcomes end the list's refresh state, passing true on success and false on
        // failure, and dismiss the loading dialog.
        CloudAlbumApi.fetchOriginalVideoList(videoAlbumId,page, new RequestCallback() {
            @Override
            public void onSuccess(ResponseData result) {
                DialogHelper.dismissLoading();
                refreshListView.onRefreshComplete(true);
                LogUtils.logDebug(TAG, result.body);
                parseData(result.body);
            }

            @Override
            public void onFail(int errorCode, String message) {
                refreshListView.onRefreshComplete(false);
                DialogHelper.dismissLoading();
                LogUtils.logDebug(TAG, message);
            }
        });
    }

    /**
     * 解析json数据
     *
     * @param json
     */
    private void parseData(String json) {
        OriginalVideoListBean bean = JsonUtils.fromJson2(json,OriginalVideoListBean.class);
        // A null bean or content, or a status that isn't OK, leaves the list and the paging fields
        // unchanged.
        if (bean == null || bean.content == null) return;
        if (JsonUtils.isStatusOk(bean.ret)) {
            videoList = bean.content.list;
            // page, pageSize and total come from the response rather than from the request, and
            // drive the next load-more check.
            page = bean.content.page;
            pageSize = bean.content.pageSize;
            total = bean.content.total;
            getVideoList(videoList);
        }
    }

    /**
     * Copies each video's fields into a MusicDetail; browse is turned into a String, and albumid
     * and albumname map to specialid and specialname. The whole batch goes to loadPage with the
     * page number taken from the response.
     */
    private void getVideoList(List<OriginalVideoListBean.Video> videoList){
        List<MusicDetail> list = new ArrayList<>();
        for (int i = 0; i < videoList.size(); i ++){
            MusicDetail musicDetail = new MusicDetail();
            musicDetail.coverpath = videoList.get(i).picurl;
            musicDetail.name = videoList.get(i).name;
            musicDetail.path = videoList.get(i).videopath;
            musicDetail.id = videoList.get(i).id;
            musicDetail.specialid = videoList.get(i).albumid;
            musicDetail.specialname = videoList.get(i).albumname;
            musicDetail.size = videoList.get(i).size;
            musicDetail.browse = videoList.get(i).browse + "";
            musicDetail.timelength = videoList.get(i).timelong;
            list.add(musicDetail);
        }
        mAdapter.loadPage(page,list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and page end are paired across onResume and onPause under the same page name.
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
