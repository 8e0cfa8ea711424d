/*
 * Contract for a banner carousel presenter: loading banner data, handling an item click with a
 * Context, paging, stopping the auto-scroll and selecting a position.
 */
package com.velvavio.babylisten.f.b;

import android.content.Context;

import com.velvavio.babylisten.bean.BannerBean;
import com.velvavio.babylisten.f.BasePresenter;

public interface BannerPresenter extends BasePresenter {

    /**
     * 加载banner数据
     */
    void loadBanners();

    /**
     * banner item 点击
     */
    void onBannerClick(Context context, BannerBean banner);

    /**
     * 停止轮播
     */
    void stopScroll();

    /**
     * banner翻页
     */
    void scrollToPage(int page);

    /**
     * 选中某个条目
     */
    void selectBanner(int position);

}
