// Stand-in for the Actions Bluetooth SDK (com.actions.ibluz.manager.IAuxManager), which no
// registry serves.
package com.actions.ibluz.manager;

public interface IAuxManager {
    void setOnAuxUIChangedListener(BluzManagerData.OnAuxUIChangedListener listener);

    void mute();
}
