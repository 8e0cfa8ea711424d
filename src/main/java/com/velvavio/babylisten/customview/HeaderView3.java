/*
 * Title bar inflated from view_header3 with a back button on the left, a title in the middle, and
 * on the right an image button and a text button. Each right-side control is made visible by its
 * own setter. The left button either finishes an activity or runs a caller's listener.
 */
package com.velvavio.babylisten.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvavio.babylisten.R;

/**
 * 页面顶部的标题栏：左边返回按钮、中间标题、右边图片按钮或文字按钮
 */
public class HeaderView3 extends RelativeLayout {

    private ImageButton mIbLeft;
    private TextView mTvTitle;
    private ImageButton mIbRight;
    private TextView mTvRight;

    public HeaderView3(Context context) {
        this(context, null);
    }

    public HeaderView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp minimum height in pixels, e.g. 144 px at density 3.0.
        setMinimumHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        LayoutInflater.from(context).inflate(R.layout.view_header3, this, true);
        mIbLeft = (ImageButton) findViewById(R.id.ib_header_left);
        mTvTitle = (TextView) findViewById(R.id.tv_header_title);
        mIbRight = (ImageButton) findViewById(R.id.ib_header_right);
        mTvRight = (TextView) findViewById(R.id.tv_header_right);
    }

    public void setText(int resId) {
        mTvTitle.setText(resId);
    }

    public void setText(String text) {
        mTvTitle.setText(text);
    }

    /** 返回按钮关闭 activity */
    public void setLeftListener(final Activity activity) {
        mIbLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * For callers that need more than finish; a view holds one click listener, so this and the
     * Activity overload replace each other.
     */
    public void setLeftListener(OnClickListener listener) {
        mIbLeft.setOnClickListener(listener);
    }

    /**
     * Sets the icon and forces the button visible; the click handler is set separately through
     * setRightListener.
     */
    public void setRightImage(int resId) {
        mIbRight.setImageResource(resId);
        mIbRight.setVisibility(VISIBLE);
    }

    public void setRightListener(OnClickListener listener) {
        mIbRight.setOnClickListener(listener);
    }

    /**
     * Text, visibility and click handler are set together. The text button is separate from the
     * image button, so calling both setters shows both.
     */
    public void setRightTextAndListener(int resId, OnClickListener listener) {
        mTvRight.setText(resId);
        mTvRight.setVisibility(VISIBLE);
        mTvRight.setOnClickListener(listener);
    }
}
