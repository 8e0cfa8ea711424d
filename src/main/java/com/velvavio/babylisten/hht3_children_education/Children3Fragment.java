/*
 * Builds the education page: a banner carousel placed as a header of the course list, with the
 * type-1 course list below it, paged the same way as the course tab. initData starts two requests,
 * the banners and then page 0 of the list. Both replies reach the one onSuccess, which tells them
 * apart by comparing the reply's errorMsg text with each request address. The banner reply fills
 * the carousel and wires its clicks to onClickBanner, and the course reply updates page, pageSize
 * and total and feeds the adapter. setUserVisibleHint starts or stops the carousel and the
 * page-time analytics as the tab is shown or hidden.
 */
package com.velvavio.babylisten.hht3_children_education;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.adapter.children.ChildrenCourseAdapter;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.customview.Children3InfiniteLoopViewPager;
import com.velvavio.babylisten.customview.RefreshListView;
import com.velvavio.babylisten.fragment.Base3Fragment;
import com.velvavio.babylisten.hht3_children_education.bean.ChildrenBannerBean;
import com.velvavio.babylisten.hht3_children_education.bean.ChildrenCourseBean;
import com.velvavio.babylisten.hht3_children_education.bean.ChildrenCourseItem;
import com.velvavio.babylisten.ui.dialog.DialogHelper;
import com.velvavio.babylisten.utils.EventTracker;
import com.velvavio.babylisten.utils.JsonUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 儿童教育页面
 */
public class Children3Fragment extends Base3Fragment implements RequestCallback {
    private RadioGroup rgTabs;
    private ViewPager vpChildren;
    private RefreshListView refreshListView;

    /**
     * Carousel bound to the header view created in initView; it exists from then on but shows
     * nothing until the banner reply arrives.
     */
    private Children3InfiniteLoopViewPager children3InfiniteLoopViewPager;
    /**
     * Carousel entries from the last banner reply that had at least one banner; onClickBanner
     * indexes into this list.
     */
    private List<Children3InfiniteLoopViewPager.BannerBean> bannerBeanList;
    private List<ChildrenCourseItem> childrenCourseItemList;
    private ChildrenCourseAdapter childrenCourseAdapter;
    /**
     * Paging values from the latest course reply; executeLoadMore reads them, and load-more
     * requests page + 1.
     */
    private int page;
    private int pageSize;
    private int total;
    //fragment是否可见
    public boolean isUserVisible = false;

    @Override
    public View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_children3_course, container, false);
    }

    @Override
    public void initView() {
        refreshListView = (RefreshListView) mRootView.findViewById(R.id.lv_children_list);
        // The header is inflated without a parent and added to the list before initData sets the
        // adapter, which older Android versions require for header views.
        View headerView = mInflater.inflate(R.layout.fragment_children_list_header, null);
        refreshListView.addHeaderView(headerView);
        children3InfiniteLoopViewPager = new Children3InfiniteLoopViewPager(mActivity, headerView);
        LinearLayout llEmpty = (LinearLayout) mRootView.findViewById(R.id.ll_children_empty);
        // The layout's empty view is hidden and never set as the list's empty view, so the banner
        // header stays visible when there are no courses.
        llEmpty.setVisibility(View.GONE);
        refreshListView.setDividerHeight(0);
    }

    @Override
    public void initListener() {
        if (refreshListView != null) {
            refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (childrenCourseAdapter == null) {
                        return;
                    }
                    List<ChildrenCourseItem> childrenCourseItemList = childrenCourseAdapter.dataList;
                    if (childrenCourseItemList == null || childrenCourseItemList.size() <= 0) {
                        return;
                    }
                    ChildrenCourseItem item = childrenCourseItemList.get(position);
                    // This page always lists type 1, so the source label is always the education
                    // tab title.
                    String from = getString(R.string.hht3_children_tab_education_cargo);
                    EventTracker.getInstance().trackParentArticleClick(mActivity, item.id, item.title);
                    mActivity.jumpToMiguWebViewActivity(item.link, from);
                }
            });
            refreshListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A refresh reloads only the course list from page 0; the banners are not
                    // requested again.
                    if (refreshListView.executeRefresh(mActivity)) {
                        page = 0;
                        getDataFromServer(page);
                    }
                }

                @Override
                public void onLoadMore() {
                    // Load-more is allowed only when executeLoadMore accepts the stored page,
                    // pageSize and total.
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
        }
        if (isUserVisible) {
            DialogHelper.showLoadingWithTextRes(mActivity, 0);
        }
        // The banner and course requests run independently; either reply can arrive first, and the
        // first one dismisses the loading dialog.
        CourseApi.getInstance().loadBanner(1, this);
        getDataFromServer(0);
    }

    private void getDataFromServer(int page) {
        // The course type is fixed at 1 here, unlike Children3CourseFragment, which takes it from
        // its arguments.
        CourseApi.getInstance().loadCourseList(1, page, this);
    }

    @Override
    public void onSuccess(JsonUtils.ResponseData responseData) {
        // A null response is ignored without closing the dialog or the refresh state.
        if (responseData == null) return;
        DialogHelper.dismissLoading();
        // The refresh state is completed on either reply, the banner reply included.
        refreshListView.onRefreshComplete(true);
        // The reply's errorMsg field holds the text matched against each request address prefix; a
        // reply that matches neither is dropped after the dialog closes.
        String url = responseData.errorMsg;
        if (url.startsWith("https://cloud.kidsaudio.example/baby/api/t32/getTBannerList?")) {
            parseChildrenBannerData(responseData.body);
        } else if (url.startsWith("https://cloud.kidsaudio.example/baby/api/t32/getTParentingList?")) {
            parseChildrenCourseData(responseData.body);
        }
    }

    private void parseChildrenBannerData(String jsonStr) {
        if (jsonStr == null) return;
        ChildrenBannerBean bannerBean = JsonUtils.fromJson2(jsonStr, ChildrenBannerBean.class);
        if (bannerBean == null || !JsonUtils.isStatusOk(bannerBean.ret) || bannerBean.content == null) {
            return;
        }
        List<ChildrenBannerBean.ChildrenBannerItem> bannerList = bannerBean.content.bannerList;
        // A missing or empty banner list keeps the previous carousel content and bannerBeanList.
        if (bannerList != null && bannerList.size() > 0) {
            bannerBeanList = new ArrayList<>();
            for (ChildrenBannerBean.ChildrenBannerItem item : bannerList) {
                // BannerBean is an inner class of the carousel, so each entry is created through
                // the carousel instance.
                Children3InfiniteLoopViewPager.BannerBean bean = children3InfiniteLoopViewPager.new BannerBean();
                bean.coverpath = item.path;
                bean.name = item.name;
                bean.link = item.link;
                bean.linktype = item.linktype;
                bannerBeanList.add(bean);
            }
            LogUtils.logDebug(TAG + "bannerBeanList = " + bannerBeanList.size());
            if (children3InfiniteLoopViewPager != null) {
                // The click listener is set again on every banner reply, and each time it routes
                // to onClickBanner.
                children3InfiniteLoopViewPager.showViewpager(bannerBeanList);
                children3InfiniteLoopViewPager.setOnItemClickListener(new Children3InfiniteLoopViewPager.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        //banner点击事件
                        onClickBanner(position);
                    }
                });
            }
        }
    }

    private void parseChildrenCourseData(String jsonStr) {
        if (jsonStr == null) return;
        ChildrenCourseBean bean = JsonUtils.fromJson2(jsonStr, ChildrenCourseBean.class);
        // The same rejection rules as in Children3CourseFragment apply: any failed check leaves
        // the list and the paging values unchanged.
        if (bean == null || !JsonUtils.isStatusOk(bean.ret) || bean.content == null) {
            return;
        }
        List<ChildrenCourseItem> list = bean.content.list;

        page = bean.content.page;
        pageSize = bean.content.pageSize;
        total = bean.content.total;

        childrenCourseAdapter.loadPage(page, list);
    }

    @Override
    public void onFail(int errorCode, String errorMessage) {
        DialogHelper.dismissLoading();
        refreshListView.onRefreshComplete(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Showing the tab marks it visible, starts page-time tracking and resumes the carousel;
        // the carousel is still null if this runs before initView.
        if (isVisibleToUser) {
            isUserVisible = true;
            MobclickAgent.onPageStart(TAG);
            if (children3InfiniteLoopViewPager != null) {
                children3InfiniteLoopViewPager.startViewPager();
            }
        } else {
            // onPageEnd is sent only after a matching onPageStart, so hiding a tab that was never
            // shown sends nothing.
            if (isUserVisible) {
                MobclickAgent.onPageEnd(TAG);
            }
            isUserVisible = false;
            if (children3InfiniteLoopViewPager != null) {
                children3InfiniteLoopViewPager.endViewPager();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void onClickBanner(int position) {
        // The carousel reports positions that keep growing as it loops, and the modulo maps them
        // back to the list: with 3 banners, position 7 gives index 1.
        Children3InfiniteLoopViewPager.BannerBean bean = bannerBeanList.get(position % bannerBeanList.size());
        EventTracker.getInstance().trackParentBannerClick(mActivity, bean.name, bean.link);
        //1:网页
        if (1 == bean.linktype) {
            // Other link types are only tracked and not opened; the banner's name serves as the
            // web view's source label.
            String link = bannerBeanList.get(position % bannerBeanList.size()).link;
            String from = bean.name;
            mActivity.jumpToMiguWebViewActivity(link, from);
        }
    }

}
