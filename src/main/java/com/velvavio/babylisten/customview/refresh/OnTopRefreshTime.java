/*
 * One-method contract; implementers supply the top-of-content test as a boolean.
 */
package com.velvavio.babylisten.customview.refresh;

public interface OnTopRefreshTime {
    boolean isTop();//RecycleView  滑动到了顶部
}
