/*
 * Listener for a firmware update run: client requests, state bytes with error detail, named
 * events, start, data chunks, progress, the failing stage and the version fetch afterwards.
 */
package com.xiaomi.mitv.soundbar.callback;

/**
 * SoundBarManager 在 DFU 过程中的回调
 */
public interface DFUUpdateCallback {
    void dfuClientRequest(byte data[]);

    void setDfuState(byte state, byte[] errorDetail);

    void event(String eventName);

    void startDfu();

    void finishData();

    void anotherChunkDone();

    void progress(int i);

    void failUpdate(int currentStage);

    void afterUpdateToFecthNewVerion();

    void versionFetchCallBack(String value);
}
