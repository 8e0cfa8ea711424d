/*
 * Horizontal, vertically centred container that inflates view_footer directly into itself as its
 * children.
 */
package com.velvavio.babylisten.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.velvavio.babylisten.R;

/**
 * 页面底部的播放条：封面 iv_avatar、曲名 tv_name、播放/暂停 ib_play、下一首 ib_next。
 * 控件的点击和刷新由 BaseActivity.setFooterView 处理。
 */
public class FooterView extends LinearLayout {

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 56dp converted to pixels with the screen density, e.g. 168 px at density 3.0.
        setMinimumHeight((int) (56 * context.getResources().getDisplayMetrics().density));
        // attachToRoot true makes the layout's views children of this LinearLayout, so
        // findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.view_footer, this, true);
    }
}
