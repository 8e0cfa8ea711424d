/*
 * Reports the external storage state from Environment as simple flags.
 */
package com.velvavio.babylisten.utils;

import android.os.Environment;

public class StorageUtil {

    /**
     * Returns {readable, writable}: mounted gives {true, true}, mounted read-only gives {true,
     * false}, and any other state gives {false, false}.
     */
    public static boolean[] getStorageStates() {
        boolean readable = false;
        boolean writable = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            readable = true;
            writable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            readable = true;
            writable = false;
        } else {
            readable = false;
            writable = false;
        }

        return new boolean[]{readable, writable};
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
}
