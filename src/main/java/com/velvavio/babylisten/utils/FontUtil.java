/*
 * Hands out two Typeface objects, each kept in a static field after its first request: the
 * platform default, and a bold face loaded from an app font asset.
 */
package com.velvavio.babylisten.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtil {

    private static Typeface defaultTypeface;
    private static Typeface boldTypeface;

    public static final Typeface getDefaultTypeface(Context ctx){
        if(defaultTypeface == null){
            defaultTypeface = Typeface.DEFAULT;
        }
        return defaultTypeface;
    }

    public static final Typeface getBoldTypeface(Context ctx){
        if(boldTypeface == null){
            // The asset is loaded only on the first call, through the application context, and
            // later calls return the cached object.
            boldTypeface = Typeface.createFromAsset(ctx.getApplicationContext().getAssets(), "fonts/pfbd.ttf");
        }
        return boldTypeface;
    }
}
