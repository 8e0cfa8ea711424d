/*
 * Drives a banner ViewPager that looks endless by reporting many times more pages than there are
 * banners and mapping each page to its banner with a modulo. Call the constructor with a root
 * holding the pager, caption and dot container, then call showViewpager with data and
 * startViewPager to begin auto-advance. A Handler message loop moves one page every interval.
 * Touches pause the loop and lifting the finger resumes it. currentPoint is shared by the page
 * listener, the dot builder and the click handler, and always holds the banner index of the page
 * on show.
 */
package com.velvavio.babylisten.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：无限轮播
 */

public class Children3InfiniteLoopViewPager {
    /**
     * Multiplier for the adapter's page count: with 4 banners the pager has 40000 pages, so
     * reaching either end by swiping is unlikely.
     */
    private static final int VIEWPAGER_SIZE = 10000;
    private static final int BANNER_REQUEST_CODE = 20;
    /**
     * Delay in milliseconds between automatic page advances.
     */
    private static final int BANNER_INTERVAL = 3000;

    private ViewPager mViewPager;
    private LinearLayout mPoint;
    private TextView tvDesc;
    private Context mContext;
    private MyViewpagerAdapter mAdapter;
    /**
     * Banner index, 0 to size-1, of the page on show; it picks the enabled dot and is passed to
     * click listeners.
     */
    private int currentPoint;
    private List<BannerBean> mArrayList;
    private OnItemClickListener onItemClickListener;

    /**
     * Each banner message advances one page and schedules the next one, so a single startViewPager
     * call keeps the carousel moving until endViewPager drops the pending message. The Handler
     * runs on the looper of the thread that builds this object.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == BANNER_REQUEST_CODE) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                startViewPager();
            }
        }
    };

    public Children3InfiniteLoopViewPager(Context context, View rootView) {
        super();
        this.mContext = context;
        initListViewBanner(rootView);
    }

    private void initListViewBanner(View root) {
        mViewPager = (ViewPager) root.findViewById(R.id.vp_banner);
        tvDesc = (TextView) root.findViewById(R.id.tv_desc);
        mPoint = (LinearLayout) root.findViewById(R.id.ll_points);
        mArrayList = new ArrayList<>();
    }

    /**
     * Null or empty lists are ignored and keep the previous data. The first call creates the
     * adapter; later calls swap the list and refresh the pages in place.
     */
    public void showViewpager(List<BannerBean> entitys) {
        if (entitys != null && entitys.size() > 0) {
            mArrayList = entitys;
            if (mAdapter == null) {
                mAdapter = new MyViewpagerAdapter();
                mViewPager.setAdapter(mAdapter);
                // Starts in the middle so both directions have room. With 4 banners it starts at
                // page 4*10000/2 = 20000, and 20000 % 4 = 0, the first banner.
                mViewPager.setCurrentItem(mArrayList.size() * VIEWPAGER_SIZE / 2);
                // The caption follows the page on show, the first banner at start.
                if (tvDesc != null) tvDesc.setText(mArrayList.get(0).name);
                initViewPagetEvent();
            } else {
                // Remaps the current page onto the new list before the dots are rebuilt. Page
                // 20003 with 3 banners gives 20003 % 3 = 2.
                currentPoint = mViewPager.getCurrentItem() % mArrayList.size();
                mAdapter.notifyDataSetChanged();
            }
            // Runs on every non-empty call, so the dot count always matches the current list size.
            initPoint();
        }
    }

    /**
     * Builds one dot per banner, each spaced from the next except the last. Only the dot at
     * currentPoint stays enabled, which lets the drawable show its selected state.
     */
    private void initPoint() {
        // 初始化点
        if (mPoint.getChildCount() > 0) {
            mPoint.removeAllViews();
        }
        for (int i = 0; i < mArrayList.size(); i++) {
            ImageView img = new ImageView(mContext);
            img.setImageResource(R.drawable.banner_index_point);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i != mArrayList.size() - 1) {
                params.rightMargin = (int) mContext.getResources().getDimension(R.dimen.dimen_8);
            }
            if (i != currentPoint)// 只有当前页的点enable为true
                img.setEnabled(false);

            img.setLayoutParams(params);
            mPoint.addView(img);
        }
    }


    private void initViewPagetEvent() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Moves the enabled state from the old dot to the new one, updates the caption, then
            // stores the new index. It relies on the dot count matching mArrayList.
            @Override
            public void onPageSelected(int position) {

                // 计算真实位置
                int currentRealPosition = position % mArrayList.size();

                // 设置当前点
                mPoint.getChildAt(currentPoint).setEnabled(false);
                mPoint.getChildAt(currentRealPosition).setEnabled(true);
                if (tvDesc != null) tvDesc.setText(mArrayList.get(currentRealPosition).name);
                currentPoint = currentRealPosition;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        mViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A press or drag cancels the pending advance so the carousel doesn't jump under
                // the finger. Lifting the finger or a cancelled gesture restarts the countdown
                // from a full interval.
                switch (event.getAction()) {
                    // 用户按住不动
                    case MotionEvent.ACTION_DOWN:
                        endViewPager();
                        break;
                    //当手指移动的时候
                    case MotionEvent.ACTION_MOVE:
                        endViewPager();
                        break;
                    //当手机抬起或移出屏幕
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // 开始滚动
                        startViewPager();
                        break;
                }

                // Returning false leaves the event to the ViewPager, so swiping still works.
                return false;

            }
        });
    }


    /**
     * 开始滚动viewpager
     */
    public void startViewPager() {
        // 如果没有消息 并且允许自动滚动
        if (!handler.hasMessages(BANNER_REQUEST_CODE) && isAutoScroll()) {
            // The hasMessages check keeps the handler loop and a touch release from queueing two
            // advances, which would double the speed.
            handler.sendEmptyMessageDelayed(BANNER_REQUEST_CODE, BANNER_INTERVAL);
        }
    }

    public boolean isAutoScroll() {
        // A single banner, or none, never auto-advances.
        return mArrayList != null && mArrayList.size() > 1;
    }

    /**
     * 停止滚动viewpager
     */
    public void endViewPager() {
        // A null token removes every pending message and callback on this handler, not only banner
        // ones.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds a fresh rounded image for each page as it is instantiated. Many pages share one
     * banner through the modulo.
     */
    private class MyViewpagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mArrayList.size() * VIEWPAGER_SIZE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the virtual page to a banner: with 4 banners, page 20005 is banner 1.
            final int pos = position % mArrayList.size();
            RoundImageView img = new RoundImageView(mContext);
            img.setScaleType(ImageView.ScaleType.FIT_XY);

            BannerBean bean = mArrayList.get(pos);
            RequestManager.getInstance().loadImage(bean.coverpath, img, 7);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Reports currentPoint, the banner on show when the tap happens, rather
                        // than a value captured at build time.
                        onItemClickListener.onItemClick(currentPoint);
                    }
                    LogUtils.logDebug("banner click " + currentPoint);

                }
            });

            container.addView(img);
            return img;

        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Frees pages scrolled out of range, so only the few pages near the current one exist
            // at a time.
            container.removeView((View) object);

        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    /**
     * A non-static inner class, so instances can only be made through an instance of the enclosing
     * pager class.
     */
    public class BannerBean {
        /**
         * 轮播图片标题
         */
        public String name;
        /**
         * 图片地址
         */
        public String coverpath;
        /**
         * 类型
         */
        public int linktype;
        /**
         * 点击跳转链接
         */
        public String link;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Receives the banner index, 0 to size-1, of the tapped page.
     */
    public interface OnItemClickListener {
        public void onItemClick(int currentPosition);
    }

}
