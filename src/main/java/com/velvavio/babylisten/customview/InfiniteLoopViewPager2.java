/*
 * Adapts banner items to the parent's pager: showViewpager copies each item's name, path, linktype
 * and link into a new BannerBean and passes the list to the inherited List overload.
 */
package com.velvavio.babylisten.customview;

import android.content.Context;
import android.view.View;

import com.velvavio.babylisten.hht3_recommend.bean.BannerListBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 描述：首页推荐的无限轮播，即 Children3InfiniteLoopViewPager；数据为 BannerListBean.BannerItem
 * （图片地址在 path），换成 BannerBean 后由它显示。
 */
public class InfiniteLoopViewPager2 extends Children3InfiniteLoopViewPager {

    public InfiniteLoopViewPager2(Context context, View rootView) {
        super(context, rootView);
    }

    /**
     * 参数为 Collection：List 与父类 showViewpager(List<BannerBean>) 擦除后相同。
     */
    public void showViewpager(Collection<BannerListBean.BannerItem> entitys) {
        // A null collection returns without touching the pager; an empty one still passes an empty
        // list on.
        if (entitys == null) {
            return;
        }
        List<BannerBean> beans = new ArrayList<>();
        for (BannerListBean.BannerItem item : entitys) {
            BannerBean bean = new BannerBean();
            bean.name = item.name;
            bean.coverpath = item.path;
            bean.linktype = item.linktype;
            bean.link = item.link;
            beans.add(bean);
        }
        // The inherited List<BannerBean> method is chosen here rather than this one, because beans
        // is not a Collection of BannerItem.
        showViewpager(beans);
    }
}
