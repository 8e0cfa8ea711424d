/*
 * On ACTION_DOWN finds the row under the finger and, if it is a SlideView, forwards that event and
 * every later event of the gesture to it before normal ListView handling.
 */
package com.velvavio.babylisten.customview.deletelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 把触摸事件转给手指下的SlideView行，使行可以左滑露出删除层
 */
public class ListViewCompat extends ListView {
    private SlideView mFocusedItemView;

    public ListViewCompat(Context context) {
        super(context);
    }

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            // Cleared on every down, so a touch on a gap or on a row that is not a SlideView
            // forwards nothing.
            mFocusedItemView = null;
            if (position != INVALID_POSITION) {
                // getChildAt takes an index among visible children: adapter position 12 with first
                // visible 10 is child 2.
                View child = getChildAt(position - getFirstVisiblePosition());
                if (child instanceof SlideView) {
                    mFocusedItemView = (SlideView) child;
                }
            }
        }
        if (mFocusedItemView != null) {
            mFocusedItemView.onRequireTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
