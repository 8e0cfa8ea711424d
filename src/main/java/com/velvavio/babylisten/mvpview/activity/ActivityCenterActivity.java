/*
 * Shows a paged list of activities fetched through a presenter, with pull-to-refresh and load-more
 * on a RefreshListView. initData builds the shared list and adapter, then requests page 0 with a
 * loading dialog. The presenter answers through onSuccess or onFail, which append the results or
 * roll the page counter back. Pull-to-refresh empties the list and restarts at page 0, while
 * load-more asks for the next page only while the pages fetched so far fall short of the server
 * total. Analytics sessions follow onResume and onPause.
 */
package com.velvavio.babylisten.mvpview.activity;

import android.os.Handler;
import android.view.View;

import butterknife.BindView;

import com.velvavio.babylisten.HeaderBaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.activity.ActivityCenterAdapter;
import com.velvavio.babylisten.bean.activity.ActivityListBean;
import com.velvavio.babylisten.customview.RefreshListView;
import com.velvavio.babylisten.f.a.ActivityListPresenter;
import com.velvavio.babylisten.f.a.ActivityListPresenterImpl;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动中心
 */
public class ActivityCenterActivity extends HeaderBaseActivity implements RefreshListView.OnRefreshListener, ActivityListView {


    @BindView(R.id.refreshListview)
    RefreshListView refreshListView;

    private ActivityCenterAdapter activityCenterAdapter;
    private ActivityListPresenter iActivityCenterPresent;
    /**
     * Shared with the adapter, so results are appended to this same instance and the adapter is
     * then told to redraw.
     */
    private List<ActivityListBean.ActivityBean> list;
    /**
     * page holds the zero-based page of the last request sent, stepped back when a later page
     * fails. onLoadMore asks for page + 1.
     */
    private int page = 0;
    private int pageSize = 10;
    /**
     * Item count reported by the last successful response; onLoadMore compares it against the
     * pages already requested.
     */
    private int total = 0;

    @Override
    public View initContentView() {
        return mInflater.inflate(R.layout.activity_center, null);
    }

    @Override
    protected void initData() {
        mHv.setText(R.string.activity_title);
        iActivityCenterPresent = new ActivityListPresenterImpl(this);
        list = new ArrayList<>();
        activityCenterAdapter = new ActivityCenterAdapter(this, list);
        refreshListView.setAdapter(activityCenterAdapter);
        refreshListView.setOnRefreshListener(this);
        getData(page, true);
    }

    /**
     * isloading is true only for the first load, which shows the blocking dialog; the refresh and
     * load-more paths rely on the list's own indicator and must close it themselves when offline.
     */
    private void getData(int page, boolean isloading) {
        if (!NetworkUtils.isNetworkAvailableWithToast(this)) {
            if (!isloading) {
                refreshListView.onRefreshComplete(true);
            }
            return;
        }
        // 记录当前请求的页码
        this.page = page;
        if (isloading) {
            DialogHelper.showLoadingWithTextRes(this, 0);
        }
        iActivityCenterPresent.requestActivities("https://cloud.service.example/baby/api/t32/activity/list?", page, pageSize);

    }

    @Override
    public void onSuccess(List<ActivityListBean.ActivityBean> request, int total) {
        DialogHelper.dismissLoading();
        refreshListView.onRefreshComplete(true);
        this.total = total;
        if (ActivityCenterActivity.this.list != null) {
            ActivityCenterActivity.this.list.addAll(request);
        }
        if (activityCenterAdapter == null) {
            activityCenterAdapter = new ActivityCenterAdapter(this, list);
        } else {
            activityCenterAdapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onFail() {
        DialogHelper.dismissLoading();
        // The next load-more then asks for the same page again; e.g. a failed page 2 leaves page
        // at 1, so load-more requests page 2 once more.
        if (page > 0) {
            page--;
        }
        refreshListView.onRefreshComplete(true);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Runs on the current thread's handler after 200 ms; the list is cleared and redrawn
        // before the page 0 request so stale rows don't mix with the new first page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                list.clear();
                activityCenterAdapter.notifyDataSetChanged();
                ActivityCenterActivity.this.page = 0;
                getData(0, false);
            }
        }, 200);

    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Example: pageSize 10, total 25, page 1 gives 20 < 25, so page 2 is requested; at page 2,
        // 30 < 25 fails and the refresh indicator is simply closed.
        if ((page + 1) * pageSize < total) {
            getData(page + 1, false);
        } else {
            refreshListView.onRefreshComplete(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this view from the presenter once the base teardown has run.
        iActivityCenterPresent.detach();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
