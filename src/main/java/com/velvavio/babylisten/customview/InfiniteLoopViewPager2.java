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
import com.velvavio.babylisten.hht3_recommend.bean.BannerListBean;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：首页推荐的无限轮播，与 Children3InfiniteLoopViewPager 相同，数据为 BannerListBean.BannerItem
 * （图片地址在 path）。
 */
public class InfiniteLoopViewPager2 {
    private static final int VIEWPAGER_SIZE = 10000;
    private static final int BANNER_REQUEST_CODE = 20;
    private static final int BANNER_INTERVAL = 3000;

    private ViewPager mViewPager;
    private LinearLayout mPoint;
    private TextView tvDesc;
    private Context mContext;
    private MyViewpagerAdapter mAdapter;
    private int currentPoint;
    private List<BannerListBean.BannerItem> mArrayList;
    private OnItemClickListener onItemClickListener;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == BANNER_REQUEST_CODE) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                startViewPager();
            }
        }
    };

    public InfiniteLoopViewPager2(Context context, View rootView) {
        super();
        this.mContext = context;
        mViewPager = (ViewPager) rootView.findViewById(R.id.vp_banner);
        tvDesc = (TextView) rootView.findViewById(R.id.tv_desc);
        mPoint = (LinearLayout) rootView.findViewById(R.id.ll_points);
        mArrayList = new ArrayList<>();
    }

    public void showViewpager(List<BannerListBean.BannerItem> entitys) {
        if (entitys != null && entitys.size() > 0) {
            mArrayList = entitys;
            if (mAdapter == null) {
                mAdapter = new MyViewpagerAdapter();
                mViewPager.setAdapter(mAdapter);
                mViewPager.setCurrentItem(mArrayList.size() * VIEWPAGER_SIZE / 2);
                initViewPagetEvent();
            } else {
                mAdapter.notifyDataSetChanged();
            }
            initPoint();
        }
    }

    private void initPoint() {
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
            if (i != currentPoint) {
                img.setEnabled(false);
            }
            img.setLayoutParams(params);
            mPoint.addView(img);
        }
    }

    private void initViewPagetEvent() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                int currentRealPosition = position % mArrayList.size();
                mPoint.getChildAt(currentRealPosition).setEnabled(true);
                mPoint.getChildAt(currentPoint).setEnabled(false);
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
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        endViewPager();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        startViewPager();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 开始滚动viewpager
     */
    public void startViewPager() {
        if (!handler.hasMessages(BANNER_REQUEST_CODE) && isAutoScroll()) {
            handler.sendEmptyMessageDelayed(BANNER_REQUEST_CODE, BANNER_INTERVAL);
        }
    }

    public boolean isAutoScroll() {
        return mArrayList != null && mArrayList.size() > 1;
    }

    /**
     * 停止滚动viewpager
     */
    public void endViewPager() {
        handler.removeCallbacksAndMessages(null);
    }

    private class MyViewpagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mArrayList.size() * VIEWPAGER_SIZE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int pos = position % mArrayList.size();
            RoundImageView img = new RoundImageView(mContext);
            img.setScaleType(ImageView.ScaleType.FIT_XY);

            BannerListBean.BannerItem bean = mArrayList.get(pos);
            RequestManager.getInstance().loadImage(bean.path, img, 7);
            if (tvDesc != null) {
                tvDesc.setText(bean.name);
            }
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(currentPoint);
                    }
                    LogUtils.logDebug("banner click " + currentPoint);
                }
            });
            container.addView(img);
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int currentPosition);
    }
}
