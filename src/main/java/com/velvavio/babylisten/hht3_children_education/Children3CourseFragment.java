/*
 * Shows one paged list of course articles for the integer type passed to newInstance, with
 * CourseApi supplying the data and this fragment acting as its RequestCallback. initData creates
 * the adapter and asks for page 0. Pull-to-refresh asks for page 0 again, and load-more asks for
 * one past the last page the server reported. onSuccess parses the reply and stores page, pageSize
 * and total, which the next load-more check reads. Tapping a row logs the click and opens the
 * item's link in a web view labelled with the tab name for the type.
 */
package com.velvavio.babylisten.hht3_children_education;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.children.ChildrenCourseAdapter;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.customview.RefreshListView;
import com.velvavio.babylisten.hht3_children_education.bean.ChildrenCourseBean;
import com.velvavio.babylisten.hht3_children_education.bean.ChildrenCourseItem;
import com.velvavio.babylisten.ui.classify.ClassifyBaseFragment;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.EventTracker;
import com.velvavio.babylisten.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 儿童教育界面课程列表页面
 */
public class Children3CourseFragment extends ClassifyBaseFragment implements RequestCallback {
    /**
     * Argument key that newInstance writes the course type under and onCreate reads it back from.
     */
    public static final String KEY_TYPE = "type";
    /**
     * Paging values copied from the latest successful reply and handed to executeLoadMore, which
     * decides whether another page exists.
     */
    private int pageSize;
    private int total;
    private RefreshListView refreshListView;
    private LinearLayout llEmpty;
    private List<ChildrenCourseItem> childrenCourseItemList;
    private ChildrenCourseAdapter childrenCourseAdapter;
    /**
     * Page number the server reported last; load-more asks for page + 1, and refresh sets it to 0
     * first.
     */
    private int page;
    /**
     * Course type sent as the type query parameter; it stays 0 if the arguments lack KEY_TYPE,
     * which also leaves the web view label empty.
     */
    private int type;
    /**
     * Set from setUserVisibleHint; initData shows the loading dialog only while this is true, so a
     * tab prepared off screen loads without a dialog.
     */
    public boolean isVisibleToUser = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey(KEY_TYPE)) {
            type = args.getInt(KEY_TYPE);
        }
    }

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_children3_course, container, false);
    }

    @Override
    public void initView() {
        refreshListView = (RefreshListView) mRootView.findViewById(R.id.lv_children_list);
        llEmpty = (LinearLayout) mRootView.findViewById(R.id.ll_children_empty);
        refreshListView.setDividerHeight(0);
    }

    @Override
    public void initListener() {
        if (refreshListView != null) {
            refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clicks before initData has created the adapter, or on an empty list, do
                    // nothing.
                    if (childrenCourseAdapter == null) {
                        return;
                    }
                    // Reads the adapter's own dataList, the list the rows are drawn from.
                    List<ChildrenCourseItem> childrenCourseItemList = childrenCourseAdapter.dataList;
                    if (childrenCourseItemList == null || childrenCourseItemList.size() <= 0) {
                        return;
                    }
                    ChildrenCourseItem item = childrenCourseItemList.get(position);
                    String from = "";
                    // Types 1 and 2 pick the tab title passed to the web view as its source label;
                    // any other type passes an empty string.
                    if (type == 1) {
                        from = getString(R.string.hht3_children_tab_education_cargo);
                    } else if (type == 2) {
                        from = getString(R.string.hht3_children_tab_mother_course);
                    }
                    EventTracker.getInstance().trackParentArticleClick(mActivity, item.id, item.title);
                    mActivity.jumpToMiguWebViewActivity(item.link, from);
                }
            });
            refreshListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // executeRefresh decides whether a refresh may go ahead; only then is the page
                    // reset to 0 and the first page requested.
                    if (refreshListView.executeRefresh(mActivity)) {
                        page = 0;
                        getDataFromServer(page);
                    }
                }

                @Override
                public void onLoadMore() {
                    // Example: after a reply with page 2 this asks for page 3, and page stays 2
                    // until that reply is parsed.
                    if (refreshListView.executeLoadMore(mActivity, page, pageSize, total)) {
                        getDataFromServer(page + 1);
                    }
                }
            });
        }
    }

    @Override
    public void initData() {
        childrenCourseItemList = new ArrayList<>();
        childrenCourseAdapter = new ChildrenCourseAdapter(mActivity, childrenCourseItemList);
        if (refreshListView != null) {
            refreshListView.setAdapter(childrenCourseAdapter);
            // llEmpty stands in for the list while the adapter has no rows.
            refreshListView.setEmptyView(llEmpty);
        }
        if (isVisibleToUser) {
            DialogHelper.showLoadingWithTextRes(mActivity, 0);
        }
        // Page 0 is requested on setup whether or not the tab is visible.
        getDataFromServer(0);
    }

    private void getDataFromServer(int page) {
        CourseApi.getInstance().loadCourseList(type, page, this);
    }

    @Override
    public void onSuccess(JsonUtils.ResponseData responseData) {
        // The dialog and the refresh or load-more state are closed before parsing, so they close
        // even when the body is rejected below.
        DialogHelper.dismissLoading();
        refreshListView.onRefreshComplete(true);
        parseChildrenCourseData(responseData.body);
    }

    private void parseChildrenCourseData(String jsonStr) {
        if (jsonStr == null) return;
        ChildrenCourseBean bean = JsonUtils.fromJson2(jsonStr, ChildrenCourseBean.class);
        // A missing body, unparsable JSON, a non-OK ret code or no content leaves the list and the
        // paging values unchanged.
        if (bean == null || !JsonUtils.isStatusOk(bean.ret) || bean.content == null) {
            return;
        }
        List<ChildrenCourseItem> list = bean.content.list;

        // Paging state is taken from the reply, not from the page number that was requested.
        page = bean.content.page;
        pageSize = bean.content.pageSize;
        total = bean.content.total;

        // The adapter receives the reported page number together with that page's items.
        childrenCourseAdapter.loadPage(page, list);
    }

    @Override
    public void onFail(int errorCode, String errorMessage) {
        DialogHelper.dismissLoading();
        // On failure only the dialog and the refresh state are reset; page keeps its value, so a
        // later load-more asks for the same next page again.
        refreshListView.onRefreshComplete(false);
    }

    /**
     * Stores type in the arguments so onCreate can read it, including after the framework
     * recreates the fragment from its arguments.
     */
    public static Children3CourseFragment newInstance(int type) {
        Children3CourseFragment children3CourseFragment = new Children3CourseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        children3CourseFragment.setArguments(bundle);
        return children3CourseFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The flag is stored before the super call, so it is already current when initData checks
        // it.
        this.isVisibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }
}
