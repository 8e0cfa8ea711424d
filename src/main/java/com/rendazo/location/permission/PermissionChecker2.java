/*
 * Offers static checks on runtime permissions for location and phone state, and on whether runtime
 * permissions apply at all. The permission checks catch any exception and answer false instead of
 * throwing.
 */
package com.rendazo.location.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class PermissionChecker2 {
    /**
     * True only when both the app's target SDK and the running system are API 23 (M) or newer.
     */
    public static boolean isRuntimePermissionRequired(Context context) {
        return context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    public static boolean hasAllPermissions(Context context) {
        // The && skips the phone-state check when location fails.
        return hasLocationPermission(context) && hasPhoneStatePermission(context);
    }


    public static boolean hasLocationPermission(Context context) {
        try {
            int hasFineLocation = ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION);

            int hasCoarseLocation = ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION);

            // Both fine and coarse must be granted, so holding only coarse returns false.
            return hasFineLocation == PackageManager.PERMISSION_GRANTED
                    && hasCoarseLocation == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public static boolean hasPhoneStatePermission(Context context) {
        try {
            return ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
