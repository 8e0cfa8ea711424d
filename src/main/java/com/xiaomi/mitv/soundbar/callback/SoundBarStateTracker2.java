/*
 * Listener for connect and disconnect, device search results with a state code, and results keyed
 * by command id.
 */
package com.xiaomi.mitv.soundbar.callback;

import com.csr.gaia.android.library.gaia.GaiaCommand;

/**
 * 音箱连接状态与命令结果（data 为 null 表示命令失败或未发送）
 */
public interface SoundBarStateTracker2 {
    void connected();

    void disConnected();

    void deviceFound(boolean bFound, int state);

    void onCommand(int commandId, GaiaCommand data);
}
