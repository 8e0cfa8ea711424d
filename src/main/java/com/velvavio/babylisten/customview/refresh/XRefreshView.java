/*
 * A vertical LinearLayout; both constructors end in the two-argument one, which sets the
 * orientation to vertical whatever the XML attributes say.
 */
package com.velvavio.babylisten.customview.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 下拉刷新/上拉加载的容器，头部和底部分别实现 IHeaderCallBack、IFooterCallBack。
 * 目前只有 IFooterCallBack.callWhenNotAutoLoadMore 用到这个类型。
 */
public class XRefreshView extends LinearLayout {

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
