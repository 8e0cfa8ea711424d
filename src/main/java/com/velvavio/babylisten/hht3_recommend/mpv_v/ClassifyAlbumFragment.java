/*
 * Lists the albums of one category in a pull-to-refresh list; the category type, sort order
 * (ST_NEW or ST_HOT) and title come from the arguments written by newInstance. Each request goes
 * through CloudAlbumApi. parseData then stores the server's page, pageSize and total, converts
 * each album into a MusicDetail and hands the page to the adapter. A refresh restarts at page 0,
 * while load-more asks for the page after the last one received. Tapping a row passes that album's
 * id to jumpToAlbumDetailActivity, and visibility changes report page start and end to
 * MobclickAgent under the title.
 */
package com.velvavio.babylisten.hht3_recommend.mpv_v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.hht3_recommend.DetailTabAdapter;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.cloud.CloudAlbumApi;
import com.velvavio.babylisten.customview.RefreshListView;
import com.velvavio.babylisten.hht3_recommend.bean.ClassifyAlbumListBean;
import com.velvavio.babylisten.ui.classify.ClassifyBaseFragment;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hht3 分类专辑
 */

public class ClassifyAlbumFragment extends ClassifyBaseFragment {
    private RefreshListView lvList;
    private DetailTabAdapter mAlbum3Adapter;
    private ArrayList<MusicDetail> musicList;
    private int page;
    private int pageSize;
    private int total;
    private List<ClassifyAlbumListBean.ClassifyAlbumItem> albumList;
    public static final int ST_NEW = 1;
    public static final int ST_HOT = 2;
    public static final String KEY_TITLE = "title";
    public static final String KEY_ST = "st";
    private int type;
    private int st;//ST_NEW | ST_HOT
    private String title;
    /**
     * Records whether the fragment was last reported as visible, so onPageEnd is sent only after a
     * matching onPageStart.
     */
    private boolean isVisibleToUser=false;

    @Override
    public void initListener() {
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's dataList directly; specialid there holds the
                // album id copied in getMusicDetailFromAlbum.
                jumpToAlbumDetailActivity(mAlbum3Adapter.dataList.get(position).specialid, "分类播单" , title);
            }
        });
    }

    @Override
    public void initView() {
        lvList = (RefreshListView) mRootView.findViewById(R.id.lv_classify_album);
        lvList.setHeaderDividersEnabled(false);
        lvList.setFooterDividersEnabled(false);
        lvList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // executeRefresh decides whether a refresh may start; if it may, the page counter
                // goes back to 0 before the request.
                if (lvList.executeRefresh(mActivity)) {
                    page = 0;
                    getDataFromServer(type, st, page);
                }
            }

            @Override
            public void onLoadMore() {
                // executeLoadMore gets the current page, pageSize and total to decide whether
                // another page exists. For example, after page 0 it requests page 1, and the reply
                // then sets page to whatever value the server returns.
                if (lvList.executeLoadMore(mActivity, page, pageSize, total)) {
                    getDataFromServer(type, st, page + 1);
                }
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // The key "type" matches the literal used in newInstance. A type of 0 stops here, with
        // nothing requested and no adapter attached.
        type = bundle.getInt("type");
        st = bundle.getInt(KEY_ST);
        title = bundle.getString(KEY_TITLE);
        if (type == 0) {
            return;
        }
        getDataFromServer(type, st, page);
        musicList = new ArrayList<>();
        mAlbum3Adapter = new DetailTabAdapter(mActivity, musicList);
        lvList.setAdapter(mAlbum3Adapter);
    }

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classify_album, container, false);
    }

    /**
     * @param type the type of music
     * @param st   ST_NEW or ST_HOT
     * @param page the page to load
     */
    private void getDataFromServer(int type, int st, int page) {
        // Both callbacks end the list's refresh or load-more state and dismiss any loading dialog
        // before handling the result.
        CloudAlbumApi.fetchClassifyAlbumList(type, st, page, new RequestCallback() {
            @Override
            public void onSuccess(JsonUtils.ResponseData response) {
                lvList.onRefreshComplete(true);
                DialogHelper.dismissLoading();
                LogUtils.logDebug(TAG, response.body);
                parseData(response.body);
            }

            @Override
            public void onFail(int e, String errorMsg) {
                lvList.onRefreshComplete(true);
                DialogHelper.dismissLoading();
                LogUtils.logDebug(TAG, errorMsg);
            }
        });
    }

    /**
     * Responses that fail to parse, lack content or carry a status that is not ok are ignored,
     * leaving the paging fields and the list as they were.
     */
    private void parseData(String body) {
        ClassifyAlbumListBean albumListBean = JsonUtils.fromJson2(body, ClassifyAlbumListBean.class);
        if (albumListBean == null || albumListBean.content == null) {
            return;
        }

        if (JsonUtils.isStatusOk(albumListBean.ret)) {
            albumList = albumListBean.content.list;
            page = albumListBean.content.page;
            pageSize = albumListBean.content.pageSize;
            total = albumListBean.content.total;
            getMusicDetailFromAlbum(albumList);
        }
    }

    /**
     * Each album becomes a MusicDetail whose id and specialid both hold the album id; its track
     * count fills count and, as a string, browse.
     */
    public void getMusicDetailFromAlbum(List<ClassifyAlbumListBean.ClassifyAlbumItem> list) {
        List<MusicDetail> listMusicDetail = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MusicDetail temp = new MusicDetail();
            temp.coverpath = list.get(i).coverpath;
            temp.name = list.get(i).name;
            temp.browse = list.get(i).musicCount+"";
            temp.id = list.get(i).id;
            temp.specialid = list.get(i).id;
            temp.count = list.get(i).musicCount;
            listMusicDetail.add(temp);
        }
        mAlbum3Adapter.loadPage(page, listMusicDetail);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint can arrive before initData has read the title, so the title is taken from the
        // arguments here while it is still null.
        if (title == null && getArguments() != null) {
            title = getArguments().getString(KEY_TITLE);
        }
        if (isVisibleToUser) {  // fragment 对用户可见
            this.isVisibleToUser=true;
            MobclickAgent.onPageStart(title);
        } else {            //fragment 对用户不可见
            // onPageEnd fires only after a start was reported, so a first hint of hidden sends
            // nothing.
            if (this.isVisibleToUser) {
                MobclickAgent.onPageEnd(title);
            }
            this.isVisibleToUser=false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    /**
     * Arguments carry type, st and title into the fragment; initData and setUserVisibleHint read
     * them back under these same keys.
     */
    public static ClassifyAlbumFragment newInstance(int type, int st, String title) {
        ClassifyAlbumFragment fragment = new ClassifyAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt(KEY_ST, st);
        bundle.putString(KEY_TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }
}
