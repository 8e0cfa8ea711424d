/*
 * Shows album results for a video search text as a pull-to-refresh list and opens the detail
 * screen of a tapped album. initData reads the search text from the base fragment, requests page
 * 0, and wires pull-to-refresh to repeat that request and load-more to ask for the next page. Both
 * request methods build the same URL with a fixed page size of 10, differing only in the page
 * number. They pass the JSON reply to parseAlbumListData, which either installs a new adapter or
 * appends to the current one. The page, page size and total kept from the last reply decide
 * whether load-more fetches again.
 */
package com.velvavio.babylisten.ui.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.VideoHomePageAdapter;
import com.velvavio.babylisten.bean.VideoHomePageAlbumList;
import com.velvavio.babylisten.constant.Constant;
import com.velvavio.babylisten.fragment.SearchDetailBaseFragment;
import com.velvavio.babylisten.listener.OnNetDataBackListener;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.HttpUtil;
import com.velvavio.babylisten.utils.JSONUtils;
import com.velvavio.babylisten.utils.NetWorkUtils;
import com.velvavio.babylisten.view.RefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class VideoSearchDetailAlbumFragment extends SearchDetailBaseFragment {
    private RefreshListView lvList;
    private VideoHomePageAdapter mAdapter;
    private String text;
    /**
     * Holds the rows of the most recent reply that carried a list; parseAlbumListData replaces it
     * with each page rather than adding to it.
     */
    private ArrayList<VideoHomePageAlbumList.VideoMessage> albumList;
    private VideoHomePageAlbumList mVideoHomePageAlbumList;
    /**
     * mCount, mPage and mPageSize copy total, page and pageSize from the last reply that had a
     * list. All start at 0, so a load-more before any reply computes 1 * 0 < 0, which is false,
     * and shows the last-page dialog.
     */
    private int mCount;
    private int mPage;
    private int mPageSize;

    public VideoSearchDetailAlbumFragment() {
    }

    public VideoSearchDetailAlbumFragment(String text1) {
        // Stored through the base class so that initData can read it back with getSearchText.
        setSearchText(text1);
    }

    @Override
    public View getCustomView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_audio_search_detail_album, null);
    }

    @Override
    public void initView() {
        lvList = (RefreshListView) mRootView.findViewById(R.id.lv_search_album);
    }

    @Override
    public void initData() {
        // Kept in a field so the refresh and load-more callbacks below send the same text as the
        // first request.
        text = getSearchText();
        albumList = new ArrayList<>();
        getDataFromServer(text);
        lvList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getDataFromServer(text);
            }

            @Override
            public void onLoadMore() {
                // Pages are zero-based. With pageSize 10 and total 25: page 0 gives 10 < 25 and
                // requests page 1, page 1 gives 20 < 25 and requests page 2, and page 2 gives 30 <
                // 25, which is false, so the dialog shows instead.
                if ((mPage + 1) * mPageSize < mCount) {
                    getMoreDataFromServer(text, mPage + 1);
                } else {
                    DialogUtils.showConnSuccessDialog(mActivity, "最后一页了");
                    // No request is made on this branch, so the list's loading state must be ended
                    // here.
                    lvList.onRefreshComplete(false);
                }
            }
        });
    }

    /**
     * Asks for page 0 and rebuilds the list with isMore false; used for the first load and for
     * pull-to-refresh.
     */
    protected void getDataFromServer(String text1) {
        try {
            if (NetWorkUtils.isNetWorkAvailable(mActivity)) {
                showNetworkLoadingDialog();
                // The text is URL-encoded as UTF-8, and URLEncoder.encode declares the checked
                // UnsupportedEncodingException caught below.
                String url = HttpUtil.getRequestUrl(Constant.VIDEO_SEARCH_ALBUMLIST, "pageSize", "10", "page", "0", "name", URLEncoder.encode(text1, "utf-8"));
                HttpUtil.getNetworkRequest(TAG + "== url", url, new OnNetDataBackListener() {

                    @Override
                    public void netRequestSuccess(String result) {
                        // The dialog is dismissed on both outcomes, so it never stays up once a
                        // reply or failure arrives.
                        dialog.dismiss();
                        parseAlbumListData(result, false);
                        lvList.onRefreshComplete(true);
                    }

                    @Override
                    public void netRequestFailed(int reason, String msg) {
                        dialog.dismiss();
                        lvList.onRefreshComplete(false);
                    }
                });
            } else {
                DialogUtils.showConnSuccessDialog(mActivity, "请检查网络");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as getDataFromServer but for the given page, and with isMore true so rows are
     * appended instead of replacing the list.
     */
    protected void getMoreDataFromServer(String text1, int page) {
        try {
            if (NetWorkUtils.isNetWorkAvailable(mActivity)) {
                showNetworkLoadingDialog();
                String url = HttpUtil.getRequestUrl(Constant.VIDEO_SEARCH_ALBUMLIST, "pageSize", "10", "page", page + "", "name", URLEncoder.encode(text1, "utf-8"));
                HttpUtil.getNetworkRequest(TAG + "== url", url, new OnNetDataBackListener() {

                    @Override
                    public void netRequestSuccess(String result) {
                        dialog.dismiss();
                        parseAlbumListData(result, true);
                        lvList.onRefreshComplete(true);
                    }

                    @Override
                    public void netRequestFailed(int reason, String msg) {
                        dialog.dismiss();
                        lvList.onRefreshComplete(false);
                    }
                });
            } else {
                DialogUtils.showConnSuccessDialog(mActivity, "请检查网络");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * A null parse result leaves the adapter, the list and the paging fields untouched.
     */
    protected void parseAlbumListData(String result, boolean isMore) {
        mVideoHomePageAlbumList = JSONUtils.fromJson(result, VideoHomePageAlbumList.class);
        if (mVideoHomePageAlbumList != null) {
            // Paging fields only change when the reply carries a list, so a reply without one
            // keeps the previous page numbers.
            if (mVideoHomePageAlbumList.content != null && mVideoHomePageAlbumList.content.list != null) {
                albumList = mVideoHomePageAlbumList.content.list;
                mPage = mVideoHomePageAlbumList.content.page;
                mCount = mVideoHomePageAlbumList.content.total;
                mPageSize = mVideoHomePageAlbumList.content.pageSize;
            }

            if (!isMore) {
                // If the reply had no list, albumList is still the list from an earlier reply or
                // the empty list made in initData.
                mAdapter = new VideoHomePageAdapter(mActivity, albumList);
                lvList.setAdapter(mAdapter);
            } else if (mVideoHomePageAlbumList.content != null && mVideoHomePageAlbumList.content.list != null) {
                ArrayList<VideoHomePageAlbumList.VideoMessage> albumList = mVideoHomePageAlbumList.content.list;
                mAdapter.addAll(albumList, false);
            }
            // Set again after every parsed reply; each new listener replaces the previous one.
            lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mAdapter.notifyDataSetChanged();
                    startEduVideoAlbumActivity(position);
                }
            });
        }

    }

    /**
     * position is used directly as an index into the adapter's rows, which hold every loaded page.
     */
    public void startEduVideoAlbumActivity(int position) {
        Bundle bundle = new Bundle();
        // Reads the id and name of the tapped row and sends them to the album activity under the
        // keys id and name.
        int id = mAdapter.getDatasource().get(position).id;
        String name = mAdapter.getDatasource().get(position).name;
        bundle.putInt("id", id);
        bundle.putString("name", name);
        jumpTo(bundle, FindEduVideoAlbumActivity.class);
    }
}
