// Stand-in for com.velvavio.baseui.xrefresh.PullToRefreshLayout (the product's base-UI library,
// which no registry serves): a layout whose first child (a list or grid) can be pulled down to
// refresh and pulled up at its end to load more. Only the members the app calls.
package com.velvavio.baseui.xrefresh;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullToRefreshLayout extends FrameLayout {
    /** Result codes for refreshFinish / loadMoreFinish. */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final int STATE_IDLE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private OnRefreshListener mListener;
    private int mState = STATE_IDLE;
    private final int mTouchSlop;
    private float mDownY;
    private float mDeltaY;
    private boolean mDragging;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Starts a refresh when the network is up; otherwise ends the refresh as failed and returns
     * false.
     */
    public boolean executeRefresh(Context context) {
        if (!isNetworkAvailable(context)) {
            refreshFinish(FAIL);
            return false;
        }
        return true;
    }

    /**
     * True when the network is up and the last loaded page (0-based) is not the last one, i.e.
     * (page + 1) * pageSize < total; otherwise ends the load-more and returns false.
     */
    public boolean executeLoadMore(Context context, int page, int pageSize, int total) {
        if (!isNetworkAvailable(context)) {
            loadMoreFinish(FAIL);
            return false;
        }
        if ((page + 1) * pageSize >= total) {
            loadMoreFinish(SUCCEED);
            return false;
        }
        return true;
    }

    /** Ends a refresh; the result (SUCCEED / FAIL) is not shown by this stand-in. */
    public void refreshFinish(int refreshResult) {
        if (mState == STATE_REFRESHING) {
            mState = STATE_IDLE;
        }
    }

    public void loadMoreFinish(int loadResult) {
        if (mState == STATE_LOADING) {
            mState = STATE_IDLE;
        }
    }

    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null || mState != STATE_IDLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if ((dy > mTouchSlop && !content.canScrollVertically(-1))
                        || (dy < -mTouchSlop && !content.canScrollVertically(1))) {
                    mDragging = true;
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mDeltaY = ev.getY() - mDownY;
                content.setTranslationY(mDeltaY / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                content.setTranslationY(0);
                mDragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && mState == STATE_IDLE) {
                    if (mDeltaY > 2 * mTouchSlop) {
                        startRefresh();
                    } else if (mDeltaY < -2 * mTouchSlop) {
                        startLoadMore();
                    }
                }
                mDeltaY = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        mState = STATE_REFRESHING;
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        mState = STATE_LOADING;
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
