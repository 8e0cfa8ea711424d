/*
 * Error hooks shared by sound bar callbacks, taking either a numeric or a textual error code.
 */
package com.xiaomi.mitv.soundbar.callback;

/**
 * 音箱回调的共同部分：异常
 */
public interface Callback {
    void onException(int errCode, String errMessage);

    void onException(String errCode, String errMessage);
}
