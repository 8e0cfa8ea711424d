/*
 * Wraps a PopupWindow built around a caller-supplied view and ties it to dimming the host
 * activity's window. The constructor builds a popup as wide as the screen; setPopupWindow2 can
 * swap in a narrower one. Callers dim the background with setAlpha when showing, and each popup's
 * dismiss listener calls setAlphatoNormal to restore full opacity. The popup and view fields are
 * public so callers can show it and wire up its contents.
 */
package com.velvavio.babylisten.medical;

import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;

/**
 * @Description 病历详情弹窗
 */
public class PopupWindowClass {

    /**
     * Replaced whenever setPopupWindow2 runs, so callers should read it after choosing the width.
     */
    public PopupWindow popupWindow;

    private BaseActivity baseActivity;

    private View popView;

    //编辑,拍照，从文件夹中获取，取消
    public EditText content_edit;
    public TextView camera_tv,file_tv,cancle_tv;
    //文本修改：title,确定，取消
    public TextView text_title,text_sure,text_cancel;
    //弹窗list列表
    public ListView mListView;

    public PopupWindowClass(BaseActivity baseActivity, View view) {
        this.baseActivity = baseActivity;
        this.popView = view;
        setPopupWindow();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // setAlphatoNormal below calls dismiss again on this same window.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();//消失时让其释放
                }

                //设置透明度
                setAlphatoNormal();
            }
        });
    }


    /**
     * 全屏（获取屏幕的宽度）
     */
    private void setPopupWindow() {
        DisplayMetrics dm = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取手机默认的宽高
        // 获取屏幕的宽度
        int with = dm.widthPixels;
        // 创建popupwindow
        popupWindow = new PopupWindow(popView, with, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置点击外边隐藏
        popupWindow.setOutsideTouchable(true);
        // Together with setOutsideTouchable, a non-null background lets a touch outside close the
        // popup and fire the dismiss listener.
        BitmapDrawable drawable = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setFocusable(true);// 获取焦点
        popupWindow.update();

    }


    /**
     * 半屏（获取屏幕的宽度3/5）
     */
    public void setPopupWindow2() {
        // Replaces popupWindow with a new instance, which gets its own dismiss listener because
        // the one set in the constructor stays on the previous instance.
        DisplayMetrics dm = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取手机默认的宽高
        // 获取屏幕的宽度
        int with = dm.widthPixels * 3/5;
        // 创建popupwindow
        popupWindow = new PopupWindow(popView, with, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置透明度
                setAlphatoNormal();
            }
        });
        //设置点击外边隐藏
        popupWindow.setOutsideTouchable(true);
        BitmapDrawable drawable = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setFocusable(true);// 获取焦点
        popupWindow.update();

    }

    /**
     * 调暗背景
     */
    public void setAlpha(){
        WindowManager.LayoutParams lp = baseActivity.getWindow().getAttributes();
        // 0.6 dims the whole activity window behind the popup; it stays dim until setAlphatoNormal
        // sets it back.
        lp.alpha = 0.6f;
        baseActivity.getWindow().setAttributes(lp);
    }

    /**
     * 恢复屏幕背景
     */
    public void setAlphatoNormal(){
        WindowManager.LayoutParams lp = baseActivity.getWindow().getAttributes();
        lp.alpha = 1f;
        baseActivity.getWindow().setAttributes(lp);
        // Also closes the popup, so calling this directly both restores the background and hides
        // the window.
        popupWindow.dismiss();
    }
}
