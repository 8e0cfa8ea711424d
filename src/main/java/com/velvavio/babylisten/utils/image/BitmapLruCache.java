/*
 * Keeps decoded bitmaps in memory for Volley's ImageLoader, keyed by the string the loader passes
 * in. The size limit is counted in bytes, and LruCache drops the least recently used entries once
 * the total goes over it.
 */
package com.velvavio.babylisten.utils.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * ImageLoader 的内存缓存，按图片占用的字节数计算大小
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache(int maxSize) {
        // maxSize is a byte budget because sizeOf returns bytes; with 4 MiB, for example, about
        // 104 bitmaps of 100 by 100 ARGB_8888 (40000 bytes each) fit.
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Called by LruCache for every entry it adds, so a bitmap's size must not change while it
        // is cached.
        return value.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String url) {
        // Reading an entry also marks it as the most recently used.
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // A second put with the same key replaces the old bitmap and adjusts the byte total.
        put(url, bitmap);
    }
}
