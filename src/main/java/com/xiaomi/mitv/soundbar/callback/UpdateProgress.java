/*
 * Single-method listener that receives each progress value as an int.
 */
package com.xiaomi.mitv.soundbar.callback;

/**
 * DFU 升级进度
 */
public interface UpdateProgress {
    void onProcess(int progress);
}
