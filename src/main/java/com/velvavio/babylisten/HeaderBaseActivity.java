package com.velvavio.babylisten;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.velvavio.babylisten.customview.FooterView;
import com.velvavio.babylisten.customview.HeaderView3;

/**
 * Shared layout with header, footer and a content frame. Subclasses supply only the content
 * through initContentView.
 */
public abstract class HeaderBaseActivity extends BaseActivity {
    public View mContentView;
    public HeaderView3 mHv;
    public FooterView mFv;
    public FrameLayout mFlContent;

    @Override
    protected void setView() {
        setContentView(R.layout.activity_base_header);
    }

    @Override
    protected void initView() {
        mHv = (HeaderView3) findViewById(R.id.header_view);
        mFv = (FooterView) findViewById(R.id.footer_view);
        initHeaderListener();
        mFlContent = (FrameLayout) findViewById(R.id.fl_content);
        mContentView = initContentView();
        replaceLayout(mContentView);
        // Binding runs against the content view after it is in the frame, so subclass fields
        // resolve within that content.
        ButterKnife.bind(this, mContentView);
    }

    public void initHeaderListener() {
        mHv.setLeftListener(this);
    }

    @Override
    protected void initListener() {

    }


    public void replaceLayout(View contentView) {
        // The content always fills the frame, whatever layout params it had.
        contentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mFlContent.addView(contentView);
    }

    public abstract View initContentView();
}
