// Stand-in for the Actions Bluetooth SDK (com.actions.ibluz.manager.IRadioManager), which no
// registry serves.
package com.actions.ibluz.manager;

import java.util.List;

public interface IRadioManager {
    void setOnRadioUIChangedListener(BluzManagerData.OnRadioUIChangedListener listener);

    void setOnScanCompletionListener(BluzManagerData.OnScanCompletionListener listener);

    void scan();

    void cancelScan();

    int getCurrentChannel();

    List<BluzManagerData.RadioEntry> getList();

    void select(int channel);

    void setBand(int band);

    void switchMute();
}
