/*
 * Title bar that inflates view_header3 but uses only its left button and title; the left button
 * can be wired to finish an activity.
 */
package com.velvavio.babylisten.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvavio.babylisten.R;

/**
 * 只有返回按钮和标题的标题栏
 */
public class HeaderView extends RelativeLayout {

    private View mIbLeft;
    private TextView mTvTitle;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp in pixels, e.g. 96 px at density 2.0.
        setMinimumHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        LayoutInflater.from(context).inflate(R.layout.view_header3, this, true);
        // Kept as a plain View with no cast, since only a click listener is set on it.
        mIbLeft = findViewById(R.id.ib_header_left);
        mTvTitle = (TextView) findViewById(R.id.tv_header_title);
    }

    public void setText(int resId) {
        mTvTitle.setText(resId);
    }

    /** 返回按钮关闭 activity */
    public void setLeftListener(final Activity activity) {
        // The listener holds the activity, so it stays referenced as long as this button keeps the
        // listener.
        mIbLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
