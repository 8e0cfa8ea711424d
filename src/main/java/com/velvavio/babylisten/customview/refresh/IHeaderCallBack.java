/*
 * Callbacks a refresh header implements for normal, ready, refreshing and finished states, plus
 * height, showing and hiding, last refresh time and movement offsets.
 */
package com.velvavio.babylisten.customview.refresh;

public interface IHeaderCallBack {

    public void onStateNormal();

    public void onStateReady();

    public void onStateRefreshing();

    public void onStateFinish(boolean success);

    public int getHeaderHeight();

    public void show();

    public void hide();

    public void setRefreshTime(long lastRefreshTime);

    public void onHeaderMove(double offset, int offsetChange, int paddingTop);
}
