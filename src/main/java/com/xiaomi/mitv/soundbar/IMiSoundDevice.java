/*
 * Describes one sound bar: registering state listeners, connecting, releasing, and a set of query
 * and set calls. Each call that declares GaiaException waits for the sound bar's reply and throws
 * that exception when the command does not succeed. Set calls return a boolean and queries return
 * the value they read.
 */
package com.xiaomi.mitv.soundbar;

import com.xiaomi.mitv.soundbar.callback.SoundBarStateTracker2;
import com.xiaomi.mitv.soundbar.gaia.GaiaException;
import com.xiaomi.mitv.soundbar.protocol.UserEQ0x21A;

/**
 * 一台小米音箱：连接、状态监听与各条 GAIA 命令（阻塞等待音箱应答）
 */
public interface IMiSoundDevice {
    /**
     * Listeners are added with register and taken off with unregister, using the same
     * SoundBarStateTracker2 object.
     */
    void register(SoundBarStateTracker2 listener);

    void unregister(SoundBarStateTracker2 listener);

    void release();

    boolean connect();

    String requestModuleVersion() throws GaiaException;

    int getVolume() throws GaiaException;

    boolean changeVolume(int step) throws GaiaException;

    boolean isSubWooferConnected(boolean flag) throws GaiaException;

    boolean setSafetyMod(boolean mode) throws GaiaException;

    boolean getSafetyMode() throws GaiaException;

    int getVolumeNoOfStep() throws GaiaException;

    int getWooferVolume() throws GaiaException;

    boolean setWooferVolume(byte volume) throws GaiaException;

    boolean masterReset() throws GaiaException;

    boolean getMuteToneVolume() throws GaiaException;

    boolean setMuteToneVolume(boolean enable) throws GaiaException;

    boolean connectWoofer() throws GaiaException;

    int getEQControl() throws GaiaException;

    boolean setEQControl(int mode) throws GaiaException;

    boolean setUserEQControl(UserEQ0x21A eq) throws GaiaException;

    /**
     * Takes a UserEQ0x21A as its argument and also returns one.
     */
    UserEQ0x21A getUserEQControl(UserEQ0x21A eq) throws GaiaException;

    String querySystemTraceInfo() throws GaiaException;
}
