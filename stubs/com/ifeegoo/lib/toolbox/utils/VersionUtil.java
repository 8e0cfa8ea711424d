// Stand-in for com.ifeegoo.lib.toolbox.utils.VersionUtil (ifeegoo's toolbox, not served by any
// registry): the one call com.zenvaria.lib.bluetooth makes.
package com.ifeegoo.lib.toolbox.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class VersionUtil {

    /**
     * The text shown when the connected device fails the verification: names the app and its
     * version, in Chinese when the device language is Chinese.
     */
    public static String getVerificateString(Context context) {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        boolean chinese = "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
        return chinese ? "设备校验失败，此设备不能与" + label + " " + version + "配合使用"
                : "Device verification failed: this device does not work with " + label + " " + version;
    }
}
