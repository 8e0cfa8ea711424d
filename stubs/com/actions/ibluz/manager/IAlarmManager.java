// Stand-in for the Actions Bluetooth SDK (com.actions.ibluz.manager.IAlarmManager), which no
// registry serves.
package com.actions.ibluz.manager;

import java.util.List;

public interface IAlarmManager {
    void setOnAlarmUIChangedListener(BluzManagerData.OnAlarmUIChangedListener listener);

    List<BluzManagerData.AlarmEntry> getList();

    List<BluzManagerData.FolderEntry> getRingFolderList();

    List<BluzManagerData.RingEntry> getRingList();

    void set(BluzManagerData.AlarmEntry alarmEntry);

    void remove(BluzManagerData.AlarmEntry alarmEntry);

    void removeAll();

    void off();

    void snooze();
}
