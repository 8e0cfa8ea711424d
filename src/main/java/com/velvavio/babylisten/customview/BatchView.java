/*
 * A compound view that inflates a "play all" text button and a batch image button into itself and
 * binds them with ButterKnife. Callers then attach click listeners, toggle the play-all control
 * and change its label through the public setters.
 */
package com.velvavio.babylisten.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velvavio.babylisten.R;

public class BatchView extends RelativeLayout {

    @BindView(R.id.iv_playAll)
    TextView mIvPlayAll;

    @BindView(R.id.iv_batch)
    ImageView mIvBatch;

    /**
     * All three constructors end in initLayout, so the child views exist however the view is
     * built, from code or from XML.
     */
    public BatchView(Context context) {
        super(context);
        initLayout(context);
    }

    public BatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public BatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        // Passing this as the root attaches the inflated layout as children of this
        // RelativeLayout, and the returned view is this same layout.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_playall_batch, this);
        // Binding fills mIvPlayAll and mIvBatch, so the setters below must only be called after a
        // constructor has run.
        ButterKnife.bind(this, view);
    }

    public void setPlayListener(OnClickListener listener) {
        mIvPlayAll.setOnClickListener(listener);
    }

    public void setBatchListener(OnClickListener listener) {
        mIvBatch.setOnClickListener(listener);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden play-all control also gives up its space in the
     * layout.
     */
    public void setPlayAllVisible(boolean visibility) {
        if (visibility) {
            mIvPlayAll.setVisibility(View.VISIBLE);
        } else {
            mIvPlayAll.setVisibility(View.GONE);
        }
    }

    public void setTextView(String text) {
        mIvPlayAll.setText(text);
    }

}
