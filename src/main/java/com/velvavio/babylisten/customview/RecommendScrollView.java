/*
 * ScrollView subclass whose three constructors only pass their arguments through, so it scrolls
 * exactly like ScrollView.
 */
package com.velvavio.babylisten.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 首页推荐页的滚动容器（fragment_recommend2 的根滚动视图）。
 */
public class RecommendScrollView extends ScrollView {

    public RecommendScrollView(Context context) {
        super(context);
    }

    public RecommendScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor used when a default style attribute is supplied.
     */
    public RecommendScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
