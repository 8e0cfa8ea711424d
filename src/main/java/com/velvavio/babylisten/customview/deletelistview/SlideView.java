/*
 * List row with a content container and a holder view; scrolling its content right, up to the
 * holder's width, reveals the holder. ListViewCompat feeds touches to onRequireTouchEvent, which
 * drags the scroll on horizontal moves and, on release, snaps open or shut through a Scroller that
 * computeScroll advances each frame.
 */
package com.velvavio.babylisten.customview.deletelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.velvavio.babylisten.R;

/**
 * 可左滑的列表行：内容在左，右侧隐藏的删除层（R.id.holder）滑动后露出
 */
public class SlideView extends LinearLayout {
    public static final int SLIDE_STATUS_OFF = 0;
    public static final int SLIDE_STATUS_START_SCROLL = 1;
    public static final int SLIDE_STATUS_ON = 2;

    public interface OnSlideListener {
        void onSlide(View view, int status);
    }

    private final ViewGroup mViewContent;
    private final View mHolder;
    private final Scroller mScroller;
    private OnSlideListener mOnSlideListener;
    /**
     * Coordinates of the previous event, used for per-move deltas; updated after every forwarded
     * event, including DOWN.
     */
    private int mLastX;
    private int mLastY;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mScroller = new Scroller(context);
        LayoutInflater.from(context).inflate(R.layout.slide_view_merge, this);
        mViewContent = (ViewGroup) findViewById(R.id.view_content);
        mHolder = findViewById(R.id.holder);
    }

    public void setContentView(View view) {
        // Each call adds another child to view_content, so call it once per row.
        mViewContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        mOnSlideListener = onSlideListener;
    }

    /** 收起 */
    public void shrink() {
        // Does nothing when already closed; otherwise animates back to 0 without notifying the
        // listener.
        if (getScrollX() != 0) {
            smoothScrollTo(0);
        }
    }

    /** 由ListViewCompat转发的触摸事件 */
    public void onRequireTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int holderWidth = mHolder.getWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                if (mOnSlideListener != null) {
                    mOnSlideListener.onSlide(this, SLIDE_STATUS_START_SCROLL);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - mLastX;
                int deltaY = y - mLastY;
                // Only mostly horizontal moves scroll the row, clamped to 0..holderWidth: holder
                // 200, scrollX 150, finger right 60 gives 90.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    int newScrollX = Math.max(0, Math.min(holderWidth, getScrollX() - deltaX));
                    scrollTo(newScrollX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The row opens when more than half the holder shows: with a 200 px holder, 101
                // opens and 100 closes.
                boolean open = getScrollX() > holderWidth / 2;
                smoothScrollTo(open ? holderWidth : 0);
                if (mOnSlideListener != null) {
                    mOnSlideListener.onSlide(this, open ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
                }
                break;
        }
        mLastX = x;
        mLastY = y;
    }

    private void smoothScrollTo(int destX) {
        int delta = destX - getScrollX();
        // 3 ms per pixel, so closing from 200 px takes 600 ms.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 3);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's position and asks for another frame until the
        // animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
}
