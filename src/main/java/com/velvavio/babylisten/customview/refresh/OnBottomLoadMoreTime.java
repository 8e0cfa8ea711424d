/*
 * One boolean check telling whether the content has reached its bottom.
 */
package com.velvavio.babylisten.customview.refresh;

/**
 * RecycleView 实现滑动到底部加载更多方法
 */

public interface OnBottomLoadMoreTime {
    boolean isBottom();
}
