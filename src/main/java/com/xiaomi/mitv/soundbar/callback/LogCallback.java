/*
 * Two sinks for text log lines: one general and one for client-side messages.
 */
package com.xiaomi.mitv.soundbar.callback;

/**
 * 把日志交给界面
 */
public interface LogCallback {
    void log(String info);

    void logClient(String info);
}
