/*
 * A FrameLayout that takes a touch gesture away from its children when it ends as a clear
 * horizontal swipe. It records raw screen coordinates on the down event and, on the up event,
 * compares horizontal against vertical movement and the system touch slop.
 */
package com.velvavio.babylisten.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 描述：拦截左右滑动手势的自定义控件类
 */
public class CustomFrameLayout extends FrameLayout {

    /**
     * Kept for looking up the scaled touch slop when a gesture ends.
     */
    private Context context;
    private float startX;
    private float startY;
    private float endX;
    private float endY;

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: //记录开始坐标
                startX = event.getRawX();
                startY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            // Intercepting only at the up event lets children receive the whole drag, including
            // the move events. Returning true sends them a cancel instead of the up, so a
            // horizontal swipe doesn't count as a tap on a child.
            case MotionEvent.ACTION_UP: //记录结束坐标
                endX = event.getRawX();
                endY = event.getRawY();
                float x = endX - startX; //向右滑动，x轴为正；向左滑动，x轴为负
                float y = endY - startY;  //向下滑动，y轴为正
                //ViewConfiguration.getScaledTouchSlop(); 滑动的距离，如果滑动的距离小于 scaledTouchSlop，系统就不认为你是在滑动
                int scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
                scaledTouchSlop = Math.abs(scaledTouchSlop);

                //如果为向右滑动，则为手势向右滑动
                if (x > 0 && x > Math.abs(y) && x > scaledTouchSlop) {
                    return true;
                } else if (x < 0 && -x > Math.abs(y) && x < -scaledTouchSlop) {
                    //如果为向左滑动
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
