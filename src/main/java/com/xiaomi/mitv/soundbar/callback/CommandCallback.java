/*
 * Abstract base that requires onCommandResult and leaves the other hooks empty.
 */
package com.xiaomi.mitv.soundbar.callback;

import com.csr.gaia.android.library.gaia.GaiaCommand;

/**
 * 命令回调：音箱的应答（ACK）先交给 onCommandResult，再以命令号通知 acknowledgeCommand
 */
public abstract class CommandCallback implements Callback {

    public abstract void onCommandResult(GaiaCommand command);

    public void acknowledgeCommand(int command) {
    }

    @Override
    public void onException(int errCode, String errMessage) {
        // A numeric code is passed on as its decimal string, so a subclass that overrides only the
        // String form receives both kinds.
        onException(String.valueOf(errCode), errMessage);
    }

    @Override
    public void onException(String errCode, String errMessage) {
    }
}
