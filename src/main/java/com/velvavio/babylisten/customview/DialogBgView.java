/*
 * A compound view that inflates a background image and a close button into itself. It forwards
 * taps on the close button to a single listener set through setOnButtonClickListener.
 */
package com.velvavio.babylisten.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvavio.babylisten.R;

/**
 * 描述：对话框背景界面
 */

public class DialogBgView extends RelativeLayout implements View.OnClickListener {

    private ImageView mIvBg;
    private ImageButton mIbClose;

    private OnButtonClickListener mOnButtonClickListener;

    public DialogBgView(Context context) {
        super(context);
        initLayout(context);
    }

    public DialogBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public DialogBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    /**
     * Public and called from every constructor; inflating with this as the root makes the layout's
     * views children of this view, so findViewById can reach them right away.
     */
    public void initLayout(Context mContext) {
        LayoutInflater.from(mContext).inflate(R.layout.dialog_bg_update, this);

        mIvBg = (ImageView) findViewById(R.id.iv_bg);

        mIbClose = (ImageButton) findViewById(R.id.ib_close);

        // The view registers itself as the close button's click listener, so all taps go through
        // onClick below.
        mIbClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close button's id is handled; clicks from any other view fall through the
        // switch.
        switch (v.getId()) {
            case R.id.ib_close:
                // A listener must be set before the close button can be tapped, since it is called
                // without a check.
                mOnButtonClickListener.onButtonClick();
                break;
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener mOnButtonClickListener) {
        this.mOnButtonClickListener = mOnButtonClickListener;
    }

    /**
     * 对话框关闭按钮，回调接口
     */
    public interface OnButtonClickListener {
        /**
         * Called once for each tap on the close button.
         */
        void onButtonClick();
    }
}
