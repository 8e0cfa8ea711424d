/*
 * Image view that shows the on or off switch drawable; it starts off and holds no state of its
 * own.
 */
package com.velvavio.babylisten.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velvavio.babylisten.R;

/**
 * 设置页的开关：只显示开或关的状态，点击由所在的行处理
 */
public class SwitchView extends ImageView {
    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Shows the off image before any setStatus call.
        setStatus(false);
    }

    public void setStatus(boolean status) {
        setImageResource(status ? R.drawable.sz_icon_switch_on : R.drawable.sz_icon_switch_off);
    }
}
