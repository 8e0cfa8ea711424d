/*
 * Checked exception with no message or cause; callers must catch or declare it.
 */
package com.xiaomi.mitv.soundbar.gaia;

/**
 * 音箱连接失败或命令没有成功完成
 */
public class GaiaException extends Exception {
    public GaiaException() {
        super();
    }
}
