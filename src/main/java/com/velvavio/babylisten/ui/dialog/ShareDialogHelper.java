/*
 * Shows share dialogs for a MusicDetail and passes the chosen share target to ShareHelper. A
 * single shared instance builds a fresh AlertDialog on each show call and keeps it, with its
 * window, inflater and context, in fields. Those fields are cleared when that same dialog is
 * dismissed. Picking a radio button in the inflated layout records a tracking event, starts a
 * share by the type passed to the show call, and then dismisses the dialog. The context passed in
 * must be an Activity, because sizing and sharing cast it.
 */
package com.velvavio.babylisten.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.bean.MusicDetail;
import com.velvavio.babylisten.utils.EventTracker;
import com.velvavio.babylisten.utils.ScreenUtils;
import com.velvavio.babylisten.utils.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享弹出的对话框
 */

public class ShareDialogHelper {

    private Window window;
    private Context context;
    private AlertDialog dialog;
    private LayoutInflater inflater;
    private static ShareDialogHelper instance;

    /**
     * Created on first use and reused for every later call.
     */
    public static ShareDialogHelper getInstance() {
        if (instance == null) {
            instance = new ShareDialogHelper();
        }
        return instance;
    }

    /**
     * Builds a new dialog for the given context on every call, so the fields always refer to the
     * dialog shown most recently until that dialog is dismissed.
     */
    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        dialog = new AlertDialog.Builder(context).create();
        window = dialog.getWindow();
        final AlertDialog shown = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // A dialog dismissed after a newer one was shown leaves the newer dialog's fields
                // untouched.
                if (ShareDialogHelper.this.dialog == shown) {
                    ShareDialogHelper.this.context = null;
                    ShareDialogHelper.this.inflater = null;
                    ShareDialogHelper.this.dialog = null;
                    ShareDialogHelper.this.window = null;
                }
            }
        });
    }

    public AlertDialog showShareDialog(Context context, MusicDetail musicDetail, int type) {
        init(context);
        // The dialog is shown before its window is sized and given content; the inflater and
        // window used next come from init.
        dialog.show();
        View view = inflater.inflate(R.layout.dialog_share, null);
        bindShareListener(view, musicDetail, type);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.mipmap.album3_detail_share_bg);
        // Full width and a third of the screen height, offset by half the height: on a
        // 1920-pixel-tall screen the window is 640 high with y 960.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight((Activity) (context)) / 3);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = ScreenUtils.getScreenHeight((Activity) (context)) / 2;
        window.setAttributes(lp);
        window.setContentView(view);
        return dialog;
    }

    public AlertDialog showVideoShareDialog(Context context, MusicDetail musicDetail, int type) {
        init(context);
        dialog.show();
        View view = inflater.inflate(R.layout.dialog_share_video, null);
        bindShareListener(view, musicDetail, type);
        window = dialog.getWindow();
        // Two fifths of the screen width at full height, offset by half the width: on a
        // 1080-pixel-wide screen that is 432 wide with x 540.
        window.setLayout(ScreenUtils.getScreenWidth((Activity) (context)) * 2 / 5, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(R.mipmap.vedio3_share_bg);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = ScreenUtils.getScreenWidth((Activity) (context)) / 2;
        lp.y = 0;
        window.setAttributes(lp);
        window.setContentView(view);
        return dialog;
    }

    // 私有化构造方法
    private ShareDialogHelper() {
    }

    /**
     * Each share starts from a selection change in the group; any other id falls to default and
     * does nothing.
     */
    private void bindShareListener(View view, final MusicDetail musicDetail, final int type) {
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_share);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_weixin:
                        shareTo(SHARE_MEDIA.WEIXIN, musicDetail, type);
                        break;
                    case R.id.rb_circle_friend:
                        shareTo(SHARE_MEDIA.WEIXIN_CIRCLE, musicDetail, type);
                        break;
                    case R.id.rb_qq:
                        shareTo(SHARE_MEDIA.QQ, musicDetail, type);
                        break;
                    case R.id.rb_qq_qzone:
                        shareTo(SHARE_MEDIA.QZONE, musicDetail, type);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Type 4 is tracked as a story share and every other type as a play share. Types 1 to 4 each
     * use a different ShareHelper method and link prefix. Any other type shares nothing, but the
     * dialog is still dismissed.
     */
    private void shareTo(SHARE_MEDIA share_to, MusicDetail musicDetail, int type) {
        ShareHelper shareHelper = ShareHelper.getInstance((Activity) (context));
        if (type != 4) {
            EventTracker.getInstance().trackPlayShare(context, musicDetail, type);
        } else {
            EventTracker.getInstance().trackStoryShare(musicDetail);
        }
        if (type == 1) {
            shareHelper.shareMusic("https://share.example/baby/api/t32/share/audio?", musicDetail, share_to);
        } else if (type == 2) {
            shareHelper.shareWebLink("https://share.example/baby/api/t32/share/video?", musicDetail, share_to);
        } else if (type == 3) {
            shareHelper.shareImage("https://share.example/baby/api/t32/share/album?", musicDetail, share_to);
        } else if (type == 4) {
            shareHelper.shareAudio("https://share.example/baby/api/t32/share/story?", musicDetail, share_to);
        }
        DialogHelper.dismissDialog(dialog);
    }
}
