/*
 * Static helpers that show toasts with a custom inflated layout instead of the default one. Each
 * inflates its layout against the application context, sets the message, and places the toast at
 * the top of the screen one third of the display height down. The string variant stays up longer
 * than the resource-id variants, and loadingDialog reuses the same mechanism to show a loading
 * layout.
 */
package com.velvavio.babylisten.customview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;

public class CustomToast {

    /**
     * Shows a string with LENGTH_LONG. A null or empty message keeps the layout's default text,
     * and hasIcon false strips any drawables from the text view.
     */
    public static void showToast(String msg, boolean hasIcon) {
        View view = LayoutInflater.from(MyApp.getAppContext()).inflate(R.layout.toast, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        if (!TextUtils.isEmpty(msg)) {
            tvMessage.setText(msg);
        }
        if (!hasIcon) {
            tvMessage.setCompoundDrawables(null, null, null, null);
        }
        Toast toast = new Toast(MyApp.getAppContext());
        WindowManager wm = (WindowManager) MyApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        // The y offset is measured from the top: a 1920-pixel display gives 640.
        toast.setGravity(Gravity.TOP, 0, height / 3);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    /**
     * Same as the string variant but takes a resource id and shows for LENGTH_SHORT. An id of 0 is
     * treated as "no message" and keeps the layout's default text.
     */
    public static void showToast(int msgId, boolean hasIcon) {
        View view = LayoutInflater.from(MyApp.getAppContext()).inflate(R.layout.toast, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        if (msgId != 0) {
            tvMessage.setText(msgId);
        }
        if (!hasIcon) {
            tvMessage.setCompoundDrawables(null, null, null, null);
        }
        Toast toast = new Toast(MyApp.getAppContext());
        WindowManager wm = (WindowManager) MyApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        toast.setGravity(Gravity.TOP, 0, height / 3);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * 使用Toast的效果来展示加载弹框
     */
    public static void loadingDialog(int msgId) {
        // Uses a different layout and text view id from the message toasts, and has no icon
        // option.
        View view = LayoutInflater.from(MyApp.getAppContext()).inflate(R.layout.dialog_loading, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_text);
        if (msgId != 0) {
            tvMessage.setText(msgId);
        }
        Toast toast = new Toast(MyApp.getAppContext());
        WindowManager wm = (WindowManager) MyApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        toast.setGravity(Gravity.TOP, 0, height / 3);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
