/*
 * Single-method callback that receives a Bitmap once it is ready.
 */
package com.velvavio.babylisten.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
