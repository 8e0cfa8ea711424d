/*
 * Lists the items of one story category in a pull-to-refresh list and opens an album when a row is
 * tapped. onCreate reads the category's type, id and display name from the launching Intent before
 * initView and initData run, because the header title and every request depend on them. Each
 * request asks for 15 items per page, filtered by type_id and type. parseData installs a new
 * adapter for page 1 and appends for later pages, recording currentPage and countPage from the
 * response to decide whether load-more can continue. The activity itself serves as the list's
 * item-click listener.
 */
package com.velvavio.babylisten.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.ChildStoryDetailAdapter;
import com.velvavio.babylisten.bean.FindDetailData;
import com.velvavio.babylisten.constant.Constant;
import com.velvavio.babylisten.listener.OnNetDataBackListener;
import com.velvavio.babylisten.ui.recommend.AlbumActivity;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.HttpUtil;
import com.velvavio.babylisten.utils.JSONUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.NetWorkUtils;
import com.velvavio.babylisten.view.RefreshListView;

import java.util.ArrayList;

/**
 *故事详情界面
 */
public class FindChildStoryDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * The category id from the extras, sent as type_id in each request.
     */
    private String id;
    private String type;
    private String title;

    private TextView tvTitle;
    private ImageButton ibBack;
    private RefreshListView lvList;
    private ChildStoryDetailAdapter mAdapter;
    private ArrayList<FindDetailData.FindDetailItem> mDetailList;
    /**
     * The last countPage and currentPage reported by the server. Both stay 0 until a response that
     * contains a list arrives.
     */
    private int mCountPage;
    private int mCurrentPage;
    private FindDetailData mFindDetailData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_find_childstory_detail);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The launching Intent must carry extras, because their getters are called directly. The
        // display title is read from the "name" key.
        type = bundle.getString("type");
        id = bundle.getString("id");
        title = bundle.getString("name");
        LogUtils.d(TAG, "传递过来的数据:type=" + type + "id=" + id + "title=" + title);
        // The views must be bound before initData runs, because it sets the title and the
        // listeners on them.
        initView();
        initData();
    }

    public void initView() {
        View headerView = findViewById(R.id.headerview_find_childstory_detail);
        tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
        ibBack = (ImageButton) headerView.findViewById(R.id.ib_back);
        lvList = (RefreshListView) findViewById(R.id.lv_find_childstory_detail);
        // Registered once here; onItemClick reads from whichever adapter is current at the time of
        // the tap.
        lvList.setOnItemClickListener(this);
    }

    public void initData() {
        tvTitle.setText(title);
        mDetailList = new ArrayList<FindDetailData.FindDetailItem>();
        // Created over an empty list so that mAdapter is not null before the first response
        // arrives. The list itself only receives an adapter in parseData.
        mAdapter = new ChildStoryDetailAdapter(this, mDetailList);
        getDataFromServer();
        ibBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromServer();
            }

            @Override
            public void onLoadMore() {
                // Example: at currentPage 2 of countPage 4, page 3 is requested. At 4 of 4 the
                // notice appears and loading ends.
                if (mCurrentPage < mCountPage) {

                    getMoreDataFromServer(mCurrentPage + 1);
                } else {
                    DialogUtils.showConnSuccessDialog(FindChildStoryDetailActivity.this, "最后一页了");
                    lvList.onRefreshComplete(false);

                }
            }
        });
    }

    /**
     * 从服务器获取数据
     */
    public void getDataFromServer() {
        if (NetWorkUtils.isNetWorkAvailable(this)) {
            showNetworkLoadingDialog();
            // The request is always for page 1, so a pull-down starts the list over.
            String url = HttpUtil.getRequestUrl(Constant.FIND_CHILDSTORY_DETAIL, "page", "1", "type_id", id, "type", type, "limit", "15");
            HttpUtil.getNetworkRequest(TAG + "==url", url,
                    new OnNetDataBackListener() {

                        @Override
                        public void netRequestSuccess(String result) {
                            dialog.dismiss();
                            parseData(result, false);
                            lvList.onRefreshComplete(true);
                        }

                        @Override
                        public void netRequestFailed(int failTimes, String e) {
                            dialog.dismiss();
                            lvList.onRefreshComplete(false);
                        }
                    });
        } else {
            DialogUtils.showConnSuccessDialog(FindChildStoryDetailActivity.this, "请检查网络");
            // Ending the refresh here when offline keeps the list from staying in its loading
            // state.
            lvList.onRefreshComplete(false);
        }
    }

    /**
     * 从服务器获取更多数据
     */
    public void getMoreDataFromServer(int currentPg) {
        if (NetWorkUtils.isNetWorkAvailable(this)) {
            showNetworkLoadingDialog();
            // This is identical to the first-page query except for the page number.
            String url = HttpUtil.getRequestUrl(Constant.FIND_CHILDSTORY_DETAIL, "page", currentPg + "", "type_id", id, "type", type, "limit", "15");
            HttpUtil.getNetworkRequest(TAG + "==url", url,
                    new OnNetDataBackListener() {

                        @Override
                        public void netRequestSuccess(String result) {
                            dialog.dismiss();
                            parseData(result, true);
                            lvList.onRefreshComplete(true);
                        }

                        @Override
                        public void netRequestFailed(int failTimes, String e) {
                            dialog.dismiss();
                            lvList.onRefreshComplete(false);
                        }
                    });
        } else {
            DialogUtils.showConnSuccessDialog(FindChildStoryDetailActivity.this, "请检查网络");
            lvList.onRefreshComplete(false);
        }
    }

    /**
     * 解析服务器数据
     */
    protected void parseData(String result, boolean isMore) {
        mFindDetailData = JSONUtils.fromJson(result, FindDetailData.class);
        // A body that cannot be parsed changes nothing.
        if (mFindDetailData != null) {
            // If list is missing, the page fields keep their old values and mDetailList keeps its
            // previous rows. A first-page parse then rebuilds the adapter over those old rows.
            if (mFindDetailData.list != null) {
                mDetailList = mFindDetailData.list;
                mCountPage = mFindDetailData.countPage;
                mCurrentPage = mFindDetailData.currentPage;
            }
            // On the first page a new adapter is set on the list. On later pages this response's
            // list is appended.
            if (!isMore) {
                mAdapter = new ChildStoryDetailAdapter(this, mDetailList);
                lvList.setAdapter(mAdapter);
            } else {
                ArrayList<FindDetailData.FindDetailItem> mlist = mFindDetailData.list;
                mAdapter.addAll(mlist, false);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the tapped row by position in the current adapter's data source. It sends that
        // row's id as "uid", together with its title, to AlbumActivity.
        if (mAdapter.getDatasource() != null) {
            String uid = ((FindDetailData.FindDetailItem) mAdapter.getDatasource().get(position)).id;
            String title = ((FindDetailData.FindDetailItem) mAdapter.getDatasource().get(position)).title;
            Bundle bundle = new Bundle();
            bundle.putString("uid", uid);
            bundle.putString("title", title);
            jumpTo(bundle, AlbumActivity.class, false);
        }

    }


}
