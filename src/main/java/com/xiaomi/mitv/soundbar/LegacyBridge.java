/*
 * Callback for clients that only need connect, disconnect and search-result events.
 */
package com.xiaomi.mitv.soundbar;

/**
 * 旧接口的客户端：只关心连接、断开与是否找到音箱
 */
public interface LegacyBridge {
    void connected();

    void disConnected();

    void deviceFound(boolean bFound);
}
