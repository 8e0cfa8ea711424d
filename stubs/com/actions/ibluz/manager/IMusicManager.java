// Stand-in for the Actions Bluetooth SDK (com.actions.ibluz.manager.IMusicManager), which no
// registry serves: the play list of the machine's current folder.
package com.actions.ibluz.manager;

public interface IMusicManager {
    void setOnMusicUIChangedListener(BluzManagerData.OnMusicUIChangedListener listener);

    void setOnMusicEntryChangedListener(BluzManagerData.OnMusicEntryChangedListener listener);

    int getPListSize();

    /** count entries from start (0-based) */
    void getPList(int start, int count, BluzManagerData.OnPListEntryReadyListener listener);

    void setPList(short[] indexes);

    void play();

    void pause();

    void previous();

    void next();

    /** index: 1-based, as PListEntry.index */
    void select(int index);

    void setLoopMode(int loopMode);

    int getDuration();

    int getCurrentPosition();

    void getLyric(BluzManagerData.OnLyricEntryReadyListener listener);
}
