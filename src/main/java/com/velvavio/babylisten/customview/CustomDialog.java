/*
 * A dialog fragment with a title, a message and confirm and cancel buttons. newInstance stores the
 * two strings as fragment arguments and onCreate reads them back. onCreateView inflates the layout
 * and finds the views, and onActivityCreated applies the default typeface, fills in the text and
 * wires the buttons. The button handlers call whatever sure and cancel listeners are set through
 * the chainable setters, and do nothing when none is set.
 */
package com.velvavio.babylisten.customview;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.utils.FontUtil;

public class CustomDialog extends DialogFragment {

    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";

    private View.OnClickListener onSureClickListener;
    private View.OnClickListener onCancelClickListener;
    private TextView tvTitle;
    private TextView tvContent;
    private Button btnConfirm;
    private Button btnCancel;
    private String title;
    private String content;

    /**
     * Passing the strings as arguments rather than fields keeps them available when the system
     * rebuilds the fragment, since onCreate reads them back from the Bundle.
     */
    public static CustomDialog newInstance(String title, String content) {
        CustomDialog dialog = new CustomDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_CONTENT, content);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, title and content stay null and the layout's own text is shown.
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString(KEY_TITLE);
            content = arguments.getString(KEY_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_dialog, container, false);
        initView(inflate);

        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the four views found in initView are set by this point.
        tvTitle.setTypeface(FontUtil.getDefaultTypeface(getActivity()));
        tvContent.setTypeface(FontUtil.getDefaultTypeface(getActivity()));
        btnConfirm.setTypeface(FontUtil.getDefaultTypeface(getActivity()));
        btnCancel.setTypeface(FontUtil.getDefaultTypeface(getActivity()));

        // Empty or null strings leave whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }

        // The wrapper reads the listener field at click time, so a listener set after the dialog
        // is shown still takes effect. Neither button dismisses the dialog on its own; that is
        // left to the listeners.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSureClickListener != null) {
                    onSureClickListener.onClick(v);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelClickListener != null) {
                    onCancelClickListener.onClick(v);
                }
            }
        });
    }

    private void initView(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_pop_name);
        tvContent = (TextView) view.findViewById(R.id.tv_pop_content);
        btnConfirm = (Button) view.findViewById(R.id.btn_pop_sure);
        btnCancel = (Button) view.findViewById(R.id.btn_pop_cancel);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window feature has to be requested here, before the dialog's content is set, and it
        // removes the system title bar in favour of the layout's own title.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // 去掉标题栏,不用系统自带标题,自定义了标题样式
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置背景
        dialog.getWindow().setBackgroundDrawableResource(R.mipmap.player3_pop_bg);

        return dialog;
    }

    /**
     * Both setters return this so calls can be chained after newInstance.
     */
    public CustomDialog setOnSureClickListener(View.OnClickListener onClickListener) {
        onSureClickListener = onClickListener;
        return this;
    }

    public CustomDialog setOnCancelClickListener(View.OnClickListener onClickListener) {
        onCancelClickListener = onClickListener;

        return this;
    }

}
