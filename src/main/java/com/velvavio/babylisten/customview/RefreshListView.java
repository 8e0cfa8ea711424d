/*
 * ListView with a pull-down header and a load-more footer, both 50dp TextViews. onTouchEvent moves
 * the header through its top padding while the list is at the top, and releasing past the
 * threshold calls onRefresh. onScrollStateChanged calls onLoadMore when scrolling stops on the
 * last row. mState and mLoadingMore block a second request until onRefreshComplete or
 * executeLoadMore resets them.
 */
package com.velvavio.babylisten.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.utils.NetworkUtils;

/**
 * 下拉刷新、滑到底部加载更多的列表。
 * 下拉超过头部高度后松手触发 onRefresh，滑到最后一项触发 onLoadMore；
 * 调用者在 onRefresh/onLoadMore 中先用 executeRefresh/executeLoadMore 判断能否请求，请求结束后调用 onRefreshComplete。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private OnRefreshListener mListener;
    private TextView mHeader;
    private TextView mFooter;
    private int mHeaderHeight;
    /**
     * Moves IDLE to PULL or RELEASE while dragging, RELEASE to REFRESHING on finger up, and back
     * to IDLE in onRefreshComplete.
     */
    private int mState = STATE_IDLE;
    private boolean mLoadingMore;
    /**
     * -1 means no gesture; a MOVE that arrives without a DOWN takes its own Y as the start.
     */
    private float mDownY = -1;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        mHeader = createTipView(context);
        // Negative top padding equal to the header height hides it above the list while idle.
        mHeader.setPadding(0, -mHeaderHeight, 0, 0);
        addHeaderView(mHeader, null, false);
        mFooter = createTipView(context);
        mFooter.setText(R.string.refresh_loading_more);
        mFooter.setVisibility(GONE);
        addFooterView(mFooter, null, false);
        super.setOnScrollListener(this);
    }

    private TextView createTipView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setHeight(mHeaderHeight);
        tv.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        return tv;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 行点击按数据下标回调：减去下拉提示头占的位置，调用者直接用 position 取数据
     */
    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the one header, tapping the first data row gives position 1, which is
                // passed on as 0.
                listener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
            }
        });
    }

    /**
     * 刷新前的检查：没有网络时提示并结束刷新，返回 false
     */
    public boolean executeRefresh(Context context) {
        if (!NetworkUtils.isNetworkAvailableWithToast(context)) {
            onRefreshComplete(false);
            return false;
        }
        return true;
    }

    /**
     * 加载更多前的检查：已加载 (page + 1) * pageSize 条，不少于 total 时没有更多；没有网络时提示。
     * 不能加载时结束加载并返回 false
     */
    public boolean executeLoadMore(Context context, int page, int pageSize, int total) {
        // page counts from zero: page 2 with pageSize 10 means 30 rows loaded, so total 30 stops
        // here and total 31 goes on.
        if ((page + 1) * pageSize >= total) {
            mFooter.setText(R.string.refresh_no_more);
            // Clearing the flag lets a later scroll to the bottom fire onLoadMore again; the
            // footer stays visible with the no-more text.
            mLoadingMore = false;
            return false;
        }
        if (!NetworkUtils.isNetworkAvailableWithToast(context)) {
            onRefreshComplete(false);
            return false;
        }
        return true;
    }

    /**
     * 刷新或加载结束，success 为 false 时提示刷新失败
     */
    public void onRefreshComplete(boolean success) {
        mState = STATE_IDLE;
        mLoadingMore = false;
        mHeader.setPadding(0, -mHeaderHeight, 0, 0);
        mFooter.setText(success ? R.string.refresh_loading_more : R.string.refresh_fail);
        // On success the footer is hidden and reset to the loading text; on failure it stays
        // visible with the failure text.
        mFooter.setVisibility(success ? GONE : VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY < 0) {
                    mDownY = ev.getY();
                }
                float dy = ev.getY() - mDownY;
                // Pulling needs the header row (position 0) in view, downward motion, and no
                // refresh running.
                if (mState != STATE_REFRESHING && getFirstVisiblePosition() == 0 && dy > 0) {
                    // The header top moves at half the finger's travel: with a 150 px header, a
                    // 200 px drag gives -50 (PULL) and a 300 px drag gives 0 (RELEASE).
                    int top = (int) (dy / 2) - mHeaderHeight;
                    mHeader.setPadding(0, top, 0, 0);
                    mState = top >= 0 ? STATE_RELEASE : STATE_PULL;
                    mHeader.setText(mState == STATE_RELEASE ? R.string.refresh_release : R.string.refresh_pull);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                // Past the threshold the refresh starts; short of it, onRefreshComplete(true)
                // hides the header again, and the footer too.
                if (mState == STATE_RELEASE) {
                    startRefresh();
                } else if (mState == STATE_PULL) {
                    onRefreshComplete(true);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        mState = STATE_REFRESHING;
        // Zero padding keeps the header fully visible for the whole refresh.
        mHeader.setPadding(0, 0, 0, 0);
        mHeader.setText(R.string.refresh_refreshing);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getAdapter counts the header and footer, so the last position is the footer; this
        // requires at least one data row, no load or refresh running, and fires once per stop
        // there.
        if (scrollState == SCROLL_STATE_IDLE && !mLoadingMore && mState != STATE_REFRESHING
                && getAdapter() != null && getLastVisiblePosition() == getAdapter().getCount() - 1
                && getAdapter().getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            mLoadingMore = true;
            mFooter.setText(R.string.refresh_loading_more);
            mFooter.setVisibility(VISIBLE);
            if (mListener != null) {
                mListener.onLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
