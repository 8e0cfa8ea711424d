/*
 * Static helpers that show toasts, one shared loading dialog, message dialogs with confirm or
 * cancel buttons, and dialogs whose whole window is a caller-supplied view. Button handlers are
 * wrapped by dismissThen, so the dialog closes before the caller's listener runs. Every
 * custom-view dialog goes through showViewDialog and differs only in bottom placement and
 * cancelability; the named variants just fix those two flags.
 */
package com.velvavio.babylisten.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.BannerBean;
import com.velvavio.babylisten.utils.NetworkUtils;
import com.velvavio.babylisten.utils.image.RequestManager;

/**
 * 全局的提示、加载框和对话框
 */
public class DialogHelper {

    // 同一时间只显示一个加载框
    private static ProgressDialog sLoadingDialog;

    /**
     * No instances; every member is static.
     */
    private DialogHelper() {
    }

    /*********************************提示********************************************/

    public static void showToast(Context context, int resId) {
        // The application context lets the toast outlive the calling screen without holding it.
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }

    /*********************************加载框********************************************/

    /**
     * 显示加载框，resId 为 0 时显示“加载中…”；已有加载框时先关闭它。
     */
    public static void showLoadingWithTextRes(Context context, int resId) {
        // Closing the old one first keeps sLoadingDialog pointing at the only visible loading
        // dialog.
        dismissLoading();
        sLoadingDialog = new ProgressDialog(context);
        sLoadingDialog.setMessage(context.getString(resId == 0 ? R.string.loading : resId));
        // Touching outside does not close it; the back key still can, since cancelable is left on.
        sLoadingDialog.setCanceledOnTouchOutside(false);
        sLoadingDialog.show();
    }

    public static void dismissLoading() {
        if (sLoadingDialog != null) {
            dismissDialog(sLoadingDialog);
            // Cleared even if the dialog was already hidden, so the next dismiss does nothing.
            sLoadingDialog = null;
        }
    }

    public static void dismissDialog(Dialog dialog) {
        // Null or not showing does nothing, so callers need not check first.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /*********************************文字对话框********************************************/

    /**
     * 只有一个“确定”按钮的提示框，点击后关闭并回调 listener（可为 null）。
     */
    public static AlertDialog showTipsDialog(Context context, int resId, View.OnClickListener listener) {
        // The null listener here only creates the button; the real handler is installed after
        // show().
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(resId)
                .setPositiveButton(R.string.dialog_confirm, null)
                .create();
        dialog.show();
        // getButton returns the button only once the dialog is shown, hence this order; the
        // replacement listener dismisses first and then calls back.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(dismissThen(dialog, listener));
        return dialog;
    }

    /**
     * 点击时先关闭 dialog，再回调 listener（可为 null）。
     */
    private static View.OnClickListener dismissThen(final Dialog dialog, final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
    }

    public static AlertDialog showConfirmDialog(Context context, int resId, View.OnClickListener okListener,
                                                View.OnClickListener cancelListener, int style) {
        // Resolves the text and delegates to the String version.
        return showConfirmDialog(context, context.getString(resId), okListener, cancelListener, style);
    }

    /**
     * “确定/取消”对话框，点击任一按钮先关闭对话框再回调（listener 可为 null）。
     * style 为 2 时必须点按钮选择，返回键和点击外部不能关闭。
     */
    public static AlertDialog showConfirmDialog(Context context, String text, View.OnClickListener okListener,
                                                View.OnClickListener cancelListener, int style) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(text)
                .setPositiveButton(R.string.dialog_confirm, null)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setCancelable(style != 2)
                .create();
        dialog.show();
        // Same post-show wiring as in showTipsDialog, once per button.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(dismissThen(dialog, okListener));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(dismissThen(dialog, cancelListener));
        return dialog;
    }

    /**
     * These three are single-button tips with no callback.
     */
    public static void showNoNetworkDialog(Activity activity) {
        showTipsDialog(activity, R.string.dialog_no_network, null);
    }

    public static void showOnlyWifiVideoDialog(Activity activity) {
        showTipsDialog(activity, R.string.dialog_only_wifi_video, null);
    }

    public static void showUnreceiveVericodeDialog(Activity activity) {
        showTipsDialog(activity, R.string.dialog_unreceive_vericode, null);
    }

    /**
     * 设置了仅Wi-Fi下载且当前不是Wi-Fi时提示并返回 true，调用者不再下载。
     *
     * @param name 要下载的内容名称，提示中不使用
     */
    public static boolean checkWifiOnly(AppCompatActivity activity, String name) {
        // Both conditions must hold; with the setting off, or on Wi-Fi, it returns false and shows
        // nothing.
        if (MyApp.getInstance().getPlaybackConfig().isWifiOnlyDownload() && !NetworkUtils.isWifiConnected(activity)) {
            showToast(activity, R.string.setting_download_video_only_wifi);
            return true;
        }
        return false;
    }

    /*********************************自定义布局对话框********************************************/

    /**
     * 以 view 为内容显示对话框；bottom 为 true 时贴底部、铺满宽度并带滑入动画。
     */
    private static AlertDialog showViewDialog(Context context, View view, boolean bottom, boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(cancelable);
        // show() comes before setContentView because AlertDialog installs its own layout the first
        // time it is shown, which would replace a view set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        // AlertDialog 默认不让内容弹出输入法，带输入框的布局需要清掉这个标志
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Full width and wrapped height make the view a bottom sheet; the slide animation comes
        // from dialogWindowAnim.
        if (bottom) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.dialogWindowAnim);
        }
        return dialog;
    }

    /**
     * Centred and cancelable, like the two delete variants below.
     */
    public static AlertDialog showNewPlayListDialog(View view, Activity activity) {
        return showViewDialog(activity, view, false, true);
    }

    public static AlertDialog showDeleteDialog(View view, Activity activity) {
        return showViewDialog(activity, view, false, true);
    }

    public static AlertDialog showDownloadDeleteDialog(View view, Activity activity) {
        return showViewDialog(activity, view, false, true);
    }

    /**
     * Not cancelable: only code holding the returned dialog can close it.
     */
    public static AlertDialog showScanSuccessDialog(Activity activity, View view) {
        return showViewDialog(activity, view, false, false);
    }

    /**
     * Bottom placement; showPopDialog and showDateDialog are always cancelable, while
     * showBottomDialog lets the caller choose.
     */
    public static AlertDialog showPopDialog(View view, Context context) {
        return showViewDialog(context, view, true, true);
    }

    public static AlertDialog showDateDialog(Activity activity, View view) {
        return showViewDialog(activity, view, true, true);
    }

    public static AlertDialog showBottomDialog(View view, Activity activity, boolean cancelable) {
        return showViewDialog(activity, view, true, cancelable);
    }

    /**
     * 修改头像：拍照（tv_capture）、从相册选择（tv_take_picture）交给 listener，取消关闭对话框。
     */
    public static AlertDialog showModifyAvatarDialog(Activity activity, View.OnClickListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_modify_avatar, null);
        final AlertDialog dialog = showViewDialog(activity, view, true, true);
        // Both choices share listener, which can tell them apart by view id; the dialog stays open
        // for them.
        view.findViewById(R.id.tv_capture).setOnClickListener(listener);
        view.findViewById(R.id.tv_take_picture).setOnClickListener(listener);
        view.findViewById(R.id.tv_cancel_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 首页广告弹窗：“阅读”关闭后回调 readListener，关闭按钮关闭后回调 closeListener。
     */
    public static Dialog showBannerDialog(Activity activity, BannerBean.Content content,
                                          View.OnClickListener readListener, View.OnClickListener closeListener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_banner, null);
        final AlertDialog dialog = showViewDialog(activity, view, false, true);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_banner_title);
        ImageView ivBanner = (ImageView) view.findViewById(R.id.iv_banner);
        Button btnRead = (Button) view.findViewById(R.id.btn_banner_read);
        View ibClose = view.findViewById(R.id.ib_banner_close);
        tvTitle.setText(content.title);
        RequestManager.getInstance().loadImage(content.path, ivBanner, RequestManager.ImageSize.SIZE_322_163);
        // Both buttons close the dialog first, so the listeners run after it is dismissed; either
        // listener may be null.
        btnRead.setOnClickListener(dismissThen(dialog, readListener));
        ibClose.setOnClickListener(dismissThen(dialog, closeListener));
        return dialog;
    }
}
