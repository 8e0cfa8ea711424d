/*
 * Checks whether a newer app build exists and offers it to the user. checkVersion posts the
 * installed version name to the update endpoint, and handleResponse parses the reply into a
 * VersionBean. When the reply's status is OK and it carries content, the registered UpdateCallback
 * receives the apk URL. showUpdateDialog takes such a URL and shows a dialog whose button opens it
 * in another app. The Activity is held through a weak reference and read at each use, so every
 * method needs the Activity still alive, and setListener must be called before the reply arrives
 * or the URL is dropped.
 */
package com.velvavio.babylisten.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.VersionBean;
import com.velvavio.babylisten.callback.RequestCallback;
import com.velvavio.babylisten.customview.DialogBgView;
import com.velvavio.babylisten.utils.image.RequestManager;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AppVersionHelper {

    private final static String TAG = "VersionUtils";
    /**
     * Weak so this helper does not keep the Activity from being collected; get() is dereferenced
     * directly everywhere, so the helper may only be used while that Activity is alive.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Receives the apk URL from handleResponse; while it is null, a successful reply is parsed but
     * not forwarded anywhere.
     */
    private UpdateCallback listener;
    /**
     * Overwritten by each handleResponse call with whatever fromJson2 returns for that reply.
     */
    private VersionBean      versionBean;

    public interface UpdateCallback {
        void onApkUrl(String apkurl);
    }

    public AppVersionHelper(Activity version) {
        activityRef = new WeakReference<Activity>(version);
    }

    /**
     * 获取软件的版本名
     */
    public String getVersionName()  {
        // 获取packagemanager的实例
        PackageManager packageManager = activityRef.get().getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息

        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(activityRef.get().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }


    /**
     * 获取软件的版本号，取不到时为 0
     */
    public int getVersionCode() {
        try {
            return activityRef.get().getPackageManager()
                    .getPackageInfo(activityRef.get().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void checkVersion() {
        // If getVersionName throws, the exception is only printed and the request is still sent
        // with this initial value as the version.
        String version_name = "";
        try {
            version_name = getVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = MyApp.getInstance().getRequestParams();
        // The parameter map comes from the application instance and is cleared first, so entries
        // left in it do not go along with this request.
        params.clear();
        params.put("version", version_name);

        // On success the body goes through handleResponse; on failure nothing happens, so the
        // listener is never called.
        RequestManager.getInstance().postString("version_update", "https://cloud.example/baby/api/t32/checkNewVersion?", params, new RequestCallback() {
            @Override public void onSuccess(JsonUtils.ResponseData response) {
                handleResponse(response.body);
            }

            @Override public void onFail(int statusCode, String response) {

            }
        });


    }

    /**
     * Returns quietly when the JSON cannot be mapped, when ret is not an OK status, or when there
     * is no content or no listener; only in the remaining case is the apk URL passed on.
     */
    public void handleResponse(String response) {
        versionBean = JsonUtils.fromJson2(response, VersionBean.class);
        if (versionBean == null) {
            return;
        }
        if (!JsonUtils.isStatusOk(versionBean.ret)) {
            return;
        }
        if (listener != null && versionBean != null && versionBean.content != null) {
            listener.onApkUrl(versionBean.content.apk);
        }
    }

    public void setListener(UpdateCallback listener) {
        this.listener = listener;
    }

    /**
     * Must run on the UI thread with a live Activity. The dialog is shown first and its window is
     * configured afterwards, so the inflated view set on the window replaces the AlertDialog's own
     * layout.
     */
    public void showUpdateDialog(final String apkurl) {
        final AlertDialog dialog = new AlertDialog.Builder(activityRef.get()).create();
        dialog.show();
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(activityRef.get()).inflate(R.layout.dialog_update, null);
        ImageButton ib_update = (ImageButton) view.findViewById(R.id.ib_update);
        DialogBgView dialogBgView = (DialogBgView) view.findViewById(R.id.dialog_bg);
        TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
        Typeface tf = FontUtil.getBoldTypeface(activityRef.get());
        titleTv.setTypeface(tf);
        // Tapping the update button opens apkurl with ACTION_VIEW, leaving it to whichever app
        // handles that URI, and then closes the dialog.
        ib_update.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(apkurl);
                intent.setData(content_url);
                activityRef.get().startActivity(intent);

                dialog.dismiss();
            }
        });
        // The background view's own button only closes the dialog, without opening anything.
        dialogBgView.setOnButtonClickListener(new DialogBgView.OnButtonClickListener() {
            @Override public void onButtonClick() {
                dialog.dismiss();
            }
        });

        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.color.transparent);
        int screenWidth = ScreenUtils.getScreenWidth(activityRef.get());
        int screenHeight = ScreenUtils.getScreenHeight(activityRef.get());
        // The window takes three quarters of the screen width and 27/50 of its height; on a 1080 x
        // 1920 screen that is 810 x 1036 px, since 1920 * 27 = 51840 and integer division by 50
        // gives 1036.
        window.setLayout(screenWidth * 3 / 4, screenHeight * 27 / 50);
        window.setContentView(view);
    }
}
