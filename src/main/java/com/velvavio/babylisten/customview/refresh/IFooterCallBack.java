/*
 * Callbacks a load-more footer implements: state changes from ready through refreshing to finish
 * or complete, its height and visibility, plus a hook given the XRefreshView.
 */
package com.velvavio.babylisten.customview.refresh;

public interface IFooterCallBack {

    public void callWhenNotAutoLoadMore(XRefreshView xrefreshView);

    public void onStateReady();

    public void onStateRefreshing();

    public void onReleaseToLoadMore();

    public void onStateFinish(boolean hideFooter);

    public void onStateComplete();

    public int getFooterHeight();

    public void show(boolean show);

    public boolean isShowing();
}
