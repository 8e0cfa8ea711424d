/*
 * Shows single video results for a search text as a pull-to-refresh list and starts playback of
 * the tapped item. initData finds the list, requests page 0, and sets a click handler and the
 * refresh and load-more callbacks. The two request methods share a URL with a fixed page size of
 * 10 and send nothing when the text is empty. Their replies go to parseSingleData, which checks
 * the reply's ret code before building a new adapter or appending to the current one. The paging
 * fields from the last reply decide whether load-more fetches another page.
 */
package com.velvavio.babylisten.ui.find;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.VideoPlayActivity;
import com.velvavio.babylisten.adapter.VideoAlbumPageAdapter;
import com.velvavio.babylisten.bean.SearchSingleData;
import com.velvavio.babylisten.bean.VideoAlbumListData;
import com.velvavio.babylisten.constant.Constant;
import com.velvavio.babylisten.fragment.SearchDetailBaseFragment;
import com.velvavio.babylisten.listener.OnNetDataBackListener;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.HttpUtil;
import com.velvavio.babylisten.utils.JSONUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.NetWorkUtils;
import com.velvavio.babylisten.view.RefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class VideoSearchDetailSingleFragment extends SearchDetailBaseFragment {

    private RefreshListView lvList;
    /**
     * Index of the last tapped row, -1 until the first tap; the click handler sets it before it
     * reads the row.
     */
    private int posIndex = -1;
    private String text1;
    private SearchSingleData mSearchSingleData;
    private VideoAlbumListData mVideoAlbumListData;
    private ArrayList<SearchSingleData.Single> singleList;
    /**
     * Rows of the most recent reply that had a list; the click handler only logs its size.
     */
    private ArrayList<VideoAlbumListData.VideoMessage> albumList;
    private VideoAlbumPageAdapter mAdapter;
    /**
     * Copied from the last reply that carried a list; all start at 0, so before any reply
     * load-more computes 1 * 0 < 0 and reports the last page.
     */
    private int mTotal;
    private int mPageSize;
    private int mPage;

    public VideoSearchDetailSingleFragment() {
    }

    public VideoSearchDetailSingleFragment(String text) {
        setSearchText(text);
    }

    @Override
    public View getCustomView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_audio_search_detail_single, null);
    }

    @Override
    public void initData() {
        text1 = getSearchText();
        // Looked up before the first request, because the request callbacks and the listeners
        // below all use lvList.
        lvList = (RefreshListView) mRootView.findViewById(R.id.lv_search_single);
        albumList = new ArrayList<>();
        getDataFromServer(text1);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                posIndex = position;
                mAdapter.notifyDataSetChanged();
                Bundle bundle = new Bundle();
                List<VideoAlbumListData.VideoMessage> list = mAdapter.getDatasource();
                // A null or empty adapter list skips navigation, so a tap with no rows does
                // nothing.
                if (list != null && list.size() > 0) {
                    LogUtils.e(TAG, "size:" + albumList.size() + " pos:" + position);
                    // Passes the whole row object as a Serializable under the key VideoMessage,
                    // together with isLocal set to false, to VideoPlayActivity.
                    bundle.putSerializable("VideoMessage", list.get(posIndex));
                    bundle.putSerializable("isLocal", false);
                    jumpTo(bundle, VideoPlayActivity.class);
                }
            }
        });
        lvList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getDataFromServer(text1);
            }

            @Override
            public void onLoadMore() {
                // Same zero-based rule as the album list: with pageSize 10 and total 10, page 0
                // gives 10 < 10, which is false, so no second page is requested.
                if ((mPage + 1) * mPageSize < mTotal) {
                    getMoreDataFromServer(text1, mPage + 1);
                } else {
                    DialogUtils.showConnSuccessDialog(mActivity, "最后一页了");
                    lvList.onRefreshComplete(false);
                }
            }
        });
    }

    /**
     * isMore false builds a new adapter for a first load or refresh, and true appends a further
     * page. A null parse result is ignored.
     */
    protected void parseSingleData(String result, boolean isMore) {
        mVideoAlbumListData = JSONUtils.fromJson(result, VideoAlbumListData.class);
        if (mVideoAlbumListData != null) {
            // equals is called on ret, so every parsed reply must carry a ret value. Any value
            // other than "1" shows a toast and leaves the list unchanged.
            if (mVideoAlbumListData.ret.equals("1")) {
                if (mVideoAlbumListData.content != null && mVideoAlbumListData.content.list != null) {
                    albumList = mVideoAlbumListData.content.list;
                    mPage = mVideoAlbumListData.content.page;
                    mPageSize = mVideoAlbumListData.content.pageSize;
                    mTotal = mVideoAlbumListData.content.total;
                }
                if (!isMore) {
                    // If the reply had no list, albumList is still the rows of an earlier reply or
                    // the empty list made in initData.
                    mAdapter = new VideoAlbumPageAdapter(mActivity, albumList);
                    lvList.setAdapter(mAdapter);
                } else if (mVideoAlbumListData.content != null && mVideoAlbumListData.content.list != null) {
                    // albumList was just set to this page's rows in the block above, so only the
                    // new page is appended.
                    mAdapter.addAll(albumList, false);
                }
            } else {
                Toast.makeText(mActivity, "此专辑没有歌曲", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks for page 0 and rebuilds the list; empty or null text returns without a request, a
     * dialog or a refresh-state change.
     */
    private void getDataFromServer(String text1) {
        if (!TextUtils.isEmpty(text1)) {
            try {
                // The loading dialog opens before the network check, so the offline branch below
                // must dismiss it and end the refresh state itself.
                showNetworkLoadingDialog();
                if (NetWorkUtils.isNetWorkAvailable(mActivity)) {
                    // The search text is URL-encoded as UTF-8 before it goes into the query.
                    String url = HttpUtil.getRequestUrl(Constant.VIDEO_SEARCH_SINGLELIST, "name", URLEncoder.encode(text1, "utf-8"), "pageSize", "10", "page", "0");
                    HttpUtil.getNetworkRequest(TAG + "== url", url, new OnNetDataBackListener() {

                        @Override
                        public void netRequestSuccess(String result) {
                            dialog.dismiss();
                            parseSingleData(result, false);
                            lvList.onRefreshComplete(true);
                        }

                        @Override
                        public void netRequestFailed(int reason, String msg) {
                            dialog.dismiss();
                            lvList.onRefreshComplete(false);
                        }
                    });
                } else {
                    dialog.dismiss();
                    lvList.onRefreshComplete(false);
                    DialogUtils.showConnSuccessDialog(mActivity, "请检查网络");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the given page with the same empty-text and network checks as getDataFromServer,
     * then appends the rows through parseSingleData with isMore true.
     */
    private void getMoreDataFromServer(String text1, int page) {
        if (!TextUtils.isEmpty(text1)) {
            try {
                showNetworkLoadingDialog();
                if (NetWorkUtils.isNetWorkAvailable(mActivity)) {
                    String url = HttpUtil.getRequestUrl(Constant.VIDEO_SEARCH_SINGLELIST, "name", URLEncoder.encode(text1, "utf-8"), "pageSize", "10", "page", page + "");
                    HttpUtil.getNetworkRequest(TAG + "== url", url, new OnNetDataBackListener() {

                        @Override
                        public void netRequestSuccess(String result) {
                            dialog.dismiss();
                            // Appends after the rows already shown, and leaves them as they are if
                            // ret is not "1" or the reply has no list.
                            parseSingleData(result, true);
                            lvList.onRefreshComplete(true);
                        }

                        @Override
                        public void netRequestFailed(int reason, String msg) {
                            dialog.dismiss();
                            lvList.onRefreshComplete(false);
                        }
                    });
                } else {
                    dialog.dismiss();
                    lvList.onRefreshComplete(false);
                    DialogUtils.showConnSuccessDialog(mActivity, "请检查网络");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }


}
