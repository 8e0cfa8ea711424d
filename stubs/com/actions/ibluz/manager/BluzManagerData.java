// Stand-in for the Actions Bluetooth SDK (com.actions.ibluz.manager.BluzManagerData), which no
// registry serves: the listener interfaces and the plain entries the machine's data arrives in.
package com.actions.ibluz.manager;

import java.util.List;

public class BluzManagerData {

    public interface OnManagerReadyListener {
        void onReady();
    }

    /** A custom command from the machine: key, two arguments and the frame bytes. */
    public interface OnCustomCommandListener {
        void onReady(int key, int arg1, int arg2, byte[] data);
    }

    public interface OnGlobalUIChangedListener {
        void onBatteryChanged(int battery, boolean isLowpower);

        void onEQChanged(int eqMode);

        void onModeChanged(int mode);

        void onVolumeChanged(int volume, boolean isMuting);
    }

    public interface OnHotplugChangedListener {
        void onCardChanged(boolean plugged);

        void onLineinChanged(boolean plugged);

        void onUhostChanged(boolean plugged);

        void onUSBSoundChanged(boolean plugged);
    }

    /** Play states: 1 playing, 2 paused. Loop modes: 0 all, 1 single, 3 shuffle. */
    public interface OnMusicUIChangedListener {
        void onLoopChanged(int loopMode);

        void onStateChanged(int state);
    }

    public interface OnMusicEntryChangedListener {
        void onChanged(MusicEntry musicEntry);
    }

    public interface OnPListEntryReadyListener {
        void onReady(List<PListEntry> pListEntries);
    }

    public interface OnLyricEntryReadyListener {
        void onReady(byte[] lyric);
    }

    public interface OnAlarmUIChangedListener {
        void onStateChanged(int state);
    }

    public interface OnAuxUIChangedListener {
        void onStateChanged(int state);
    }

    public interface OnRadioUIChangedListener {
        void onBandChanged(int band);

        void onChannelChanged(int channel);

        void onStateChanged(int state);
    }

    public interface OnScanCompletionListener {
        void onCompletion(List<RadioEntry> radioEntries);
    }

    /** The song that is playing: its play list entry, and whether it has lyrics. */
    public static class MusicEntry extends PListEntry {
        public boolean lyric;
    }

    /** One song of the play list. index is 1-based. */
    public static class PListEntry {
        public int index;
        public String name;
        public String title;
        public String album;
        public String artist;
        public String genre;
        public String mimeType;
    }

    /** A folder (a mode of the machine): value is the mode, modeCommand selects it. */
    public static class FolderEntry {
        public int value;
        public int modeCommand;
        public String name;
    }

    public static class AlarmEntry {
        public int index;
        public String title;
        public int hour;
        public int minute;
        public boolean[] repeat = new boolean[7];
        public int ringType;
        public int ringId;
        public boolean state;
    }

    public static class RingEntry {
        public int source;
        public int id;
        public String name;
    }

    public static class RadioEntry {
        public int channel;
        public String name;
    }
}
