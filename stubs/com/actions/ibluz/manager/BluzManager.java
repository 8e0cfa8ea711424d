// Stand-in for the Actions Bluetooth SDK (com.actions.ibluz.manager.BluzManager), which no
// registry serves: the control channel to a connected machine. It answers from the machine model
// (StandInMachine) of the connected address; every answer reaches the listeners on the main thread.
package com.actions.ibluz.manager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.actions.ibluz.factory.IBluzDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BluzManager {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final StandInMachine mMachine;
    private boolean mReleased;
    private BluzManagerData.OnGlobalUIChangedListener mGlobalUIListener;
    private BluzManagerData.OnCustomCommandListener mCustomCommandListener;
    private BluzManagerData.OnHotplugChangedListener mHotplugListener;
    private MusicManager mMusicManager;
    private Calendar mSystemTime;

    /** The machine is the one at the connected address; onReady follows on the main thread. */
    public BluzManager(Context context, IBluzDevice device, final BluzManagerData.OnManagerReadyListener listener) {
        BluetoothDevice connected = device.getConnectedDevice();
        mMachine = StandInMachine.get(connected != null ? connected.getAddress() : "00:00:00:00:00:00");
        // the machine answers the control handshake after HANDSHAKE_MS
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReady();
                }
            }
        }, HANDSHAKE_MS);
    }

    /** Time the machine takes to answer the control handshake. */
    static final long HANDSHAKE_MS = 300;
    /** The machine reports its battery this often while connected. */
    static final long BATTERY_REPORT_MS = 2000;

    private final Runnable mBatteryReport = new Runnable() {
        @Override
        public void run() {
            if (mGlobalUIListener != null) {
                mGlobalUIListener.onBatteryChanged(mMachine.battery, mMachine.lowPower);
            }
            if (!mReleased) {
                mHandler.postDelayed(this, BATTERY_REPORT_MS);
            }
        }
    };

    /** Registering reports the current mode, battery, volume and EQ. */
    public void setOnGlobalUIChangedListener(BluzManagerData.OnGlobalUIChangedListener listener) {
        mGlobalUIListener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (mGlobalUIListener != null) {
                    mGlobalUIListener.onModeChanged(mMachine.mode);
                    mGlobalUIListener.onBatteryChanged(mMachine.battery, mMachine.lowPower);
                    mGlobalUIListener.onVolumeChanged(mMachine.volume, mMachine.muted);
                    mGlobalUIListener.onEQChanged(mMachine.eqMode);
                }
            }
        });
        mHandler.removeCallbacks(mBatteryReport);
        if (!mReleased) {
            mHandler.postDelayed(mBatteryReport, BATTERY_REPORT_MS);
        }
    }

    public void setOnCustomCommandListener(BluzManagerData.OnCustomCommandListener listener) {
        mCustomCommandListener = listener;
    }

    /** Registering reports the card as plugged in (the machine's songs are on its card). */
    public void setOnHotplugChangedListener(BluzManagerData.OnHotplugChangedListener listener) {
        mHotplugListener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (mHotplugListener != null) {
                    mHotplugListener.onCardChanged(true);
                }
            }
        });
    }

    /**
     * Sends a custom command; the machine answers on the key with its send bit (0x80) cleared.
     */
    public void sendCustomCommand(final int key, int arg1, int arg2, byte[] data) {
        // arg1 and arg2 are ignored; only data reaches the machine model, and each reply carries
        // 0, 0 in their place, where the SDK sends them with the command.
        final List<byte[]> replies = mMachine.onCustomCommand(data);
        for (final byte[] reply : replies) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mCustomCommandListener != null) {
                        mCustomCommandListener.onReady(key & 0x7F, 0, 0, reply);
                    }
                }
            });
        }
    }

    /** Features of the story machine: A2DP, card, folders and alarm. */
    public boolean isFeatureSupport(int feature) {
        return feature == 0 || feature == 1 || feature == 4 || feature == 10;
    }

    public boolean isContentChanged() {
        // Always false in this stub, where the SDK reports whether the machine's content has
        // changed.
        return false;
    }

    public void setMode(int modeCommand) {
        mMachine.setMode(modeCommand);
        if (mMusicManager != null) {
            mMusicManager.mUIListener = null;
            mMusicManager.mEntryListener = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (mGlobalUIListener != null) {
                    mGlobalUIListener.onModeChanged(mMachine.mode);
                }
            }
        });
    }

    public void setVolume(int volume) {
        mMachine.volume = volume;
        notifyVolume();
    }

    public void switchMute() {
        mMachine.muted = !mMachine.muted;
        notifyVolume();
    }

    private void notifyVolume() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mGlobalUIListener != null) {
                    mGlobalUIListener.onVolumeChanged(mMachine.volume, mMachine.muted);
                }
            }
        });
    }

    public void setSystemTime() {
        // Only keeps the current time in mSystemTime; this stub sends nothing to the machine,
        // where the SDK sets the machine's clock.
        mSystemTime = Calendar.getInstance();
    }

    public void setSystemTime(Calendar calendar) {
        // Likewise only stored; the machine's clock is not set.
        mSystemTime = calendar;
    }

    public void setEQMode(int eqMode) {
        mMachine.eqMode = eqMode;
        post(new Runnable() {
            @Override
            public void run() {
                if (mGlobalUIListener != null) {
                    mGlobalUIListener.onEQChanged(mMachine.eqMode);
                }
            }
        });
    }

    /** A custom EQ switches the machine to the user EQ (7). */
    public void setEQParam(int[] eqParams) {
        // The band values in eqParams are dropped; only the mode change to 7 reaches the listener.
        setEQMode(7);
    }

    /** The machine's folders; selecting one is setMode(folder.modeCommand). */
    public List<BluzManagerData.FolderEntry> getMusicFolderList() {
        List<BluzManagerData.FolderEntry> list = new ArrayList<BluzManagerData.FolderEntry>();
        synchronized (mMachine) {
            for (java.util.Map.Entry<Integer, String> folder : mMachine.folders.entrySet()) {
                BluzManagerData.FolderEntry entry = new BluzManagerData.FolderEntry();
                entry.value = folder.getKey();
                entry.modeCommand = 0xF0 + folder.getKey();
                entry.name = folder.getValue();
                list.add(entry);
            }
        }
        return list;
    }

    public IMusicManager getMusicManager(BluzManagerData.OnManagerReadyListener listener) {
        mMusicManager = new MusicManager();
        ready(listener);
        return mMusicManager;
    }

    public IRadioManager getRadioManager(BluzManagerData.OnManagerReadyListener listener) {
        ready(listener);
        return new RadioManager();
    }

    public IAlarmManager getAlarmManager(BluzManagerData.OnManagerReadyListener listener) {
        ready(listener);
        return new AlarmManager();
    }

    public IAuxManager getAuxManager(BluzManagerData.OnManagerReadyListener listener) {
        ready(listener);
        return new AuxManager();
    }

    public void release() {
        mReleased = true;
        mGlobalUIListener = null;
        mCustomCommandListener = null;
        mHotplugListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    private void ready(final BluzManagerData.OnManagerReadyListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReady();
                }
            }
        });
    }

    private void post(Runnable runnable) {
        if (!mReleased) {
            mHandler.post(runnable);
        }
    }

    private class MusicManager implements IMusicManager {
        BluzManagerData.OnMusicUIChangedListener mUIListener;
        BluzManagerData.OnMusicEntryChangedListener mEntryListener;

        @Override
        public void setOnMusicUIChangedListener(BluzManagerData.OnMusicUIChangedListener listener) {
            mUIListener = listener;
            notifyLoop();
            notifyState();
        }

        @Override
        public void setOnMusicEntryChangedListener(BluzManagerData.OnMusicEntryChangedListener listener) {
            mEntryListener = listener;
            if (mMachine.currentSong > 0) {
                notifyEntry();
            }
        }

        /** The song of the current folder at index (1-based): an mp3 file named after its title. */
        private <T extends BluzManagerData.PListEntry> T song(T entry, int index, String title) {
            entry.index = index;
            entry.name = title + ".mp3";
            entry.title = title;
            entry.mimeType = "audio/mpeg";
            return entry;
        }

        @Override
        public int getPListSize() {
            return mMachine.currentSongs().size();
        }

        @Override
        public void getPList(final int start, final int count, final BluzManagerData.OnPListEntryReadyListener listener) {
            final List<BluzManagerData.PListEntry> entries = new ArrayList<BluzManagerData.PListEntry>();
            List<String> titles = mMachine.currentSongs();
            for (int i = Math.max(start - 1, 0); i < titles.size() && i < start - 1 + count; i++) {
                entries.add(song(new BluzManagerData.PListEntry(), i + 1, titles.get(i)));
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onReady(entries);
                    }
                }
            });
        }

        /** The given 1-based indexes become the play list, in that order. */
        @Override
        public void setPList(short[] indexes) {
            List<String> titles = mMachine.currentSongs();
            List<String> list = new ArrayList<String>();
            for (short index : indexes) {
                if (index >= 1 && index <= titles.size()) {
                    list.add(titles.get(index - 1));
                }
            }
            mMachine.songs.put(mMachine.mode, list);
        }

        @Override
        public void play() {
            if (mMachine.currentSong == 0) {
                mMachine.step(1);
                notifyEntry();
            }
            mMachine.playState = StandInMachine.STATE_PLAYING;
            notifyState();
        }

        @Override
        public void pause() {
            mMachine.playState = StandInMachine.STATE_PAUSED;
            notifyState();
        }

        @Override
        public void previous() {
            mMachine.step(-1);
            notifyEntry();
            notifyState();
        }

        @Override
        public void next() {
            mMachine.step(1);
            notifyEntry();
            notifyState();
        }

        @Override
        public void select(int index) {
            if (index < 1 || index > mMachine.currentSongs().size()) {
                return;
            }
            mMachine.select(index);
            notifyEntry();
            notifyState();
        }

        @Override
        public void setLoopMode(int loopMode) {
            mMachine.loopMode = loopMode;
            notifyLoop();
        }

        /** Every stand-in song lasts three minutes. */
        @Override
        public int getDuration() {
            return mMachine.currentSong > 0 ? 180000 : 0;
        }

        @Override
        public int getCurrentPosition() {
            // Always 0 here, so the position never advances while playing, where the SDK reads the
            // playback position from the machine.
            return 0;
        }

        @Override
        public void getLyric(final BluzManagerData.OnLyricEntryReadyListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // Always an empty lyric in this stub, whatever the song.
                        listener.onReady(new byte[0]);
                    }
                }
            });
        }

        private void notifyState() {
            final int state = mMachine.playState;
            post(new Runnable() {
                @Override
                public void run() {
                    if (mUIListener != null) {
                        mUIListener.onStateChanged(state);
                    }
                }
            });
        }

        private void notifyLoop() {
            final int loop = mMachine.loopMode;
            post(new Runnable() {
                @Override
                public void run() {
                    if (mUIListener != null) {
                        mUIListener.onLoopChanged(loop);
                    }
                }
            });
        }

        private void notifyEntry() {
            List<String> titles = mMachine.currentSongs();
            int index = mMachine.currentSong;
            if (index < 1 || index > titles.size()) {
                return;
            }
            final BluzManagerData.MusicEntry entry = song(new BluzManagerData.MusicEntry(), index, titles.get(index - 1));
            post(new Runnable() {
                @Override
                public void run() {
                    if (mEntryListener != null) {
                        mEntryListener.onChanged(entry);
                    }
                }
            });
        }
    }

    /** The machine has no tuner: an empty channel list. */
    private class RadioManager implements IRadioManager {
        private BluzManagerData.OnScanCompletionListener mScanListener;
        private int mChannel;

        /**
         * The listener is ignored, so no radio UI callback ever arrives from this stub.
         */
        @Override
        public void setOnRadioUIChangedListener(BluzManagerData.OnRadioUIChangedListener listener) {
        }

        @Override
        public void setOnScanCompletionListener(BluzManagerData.OnScanCompletionListener listener) {
            mScanListener = listener;
        }

        @Override
        public void scan() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mScanListener != null) {
                        mScanListener.onCompletion(new ArrayList<BluzManagerData.RadioEntry>());
                    }
                }
            });
        }

        @Override
        public void cancelScan() {
        }

        @Override
        public int getCurrentChannel() {
            return mChannel;
        }

        @Override
        public List<BluzManagerData.RadioEntry> getList() {
            return new ArrayList<BluzManagerData.RadioEntry>();
        }

        @Override
        public void select(int channel) {
            mChannel = channel;
        }

        /**
         * Ignored: the band has no effect and getList stays empty.
         */
        @Override
        public void setBand(int band) {
        }

        @Override
        public void switchMute() {
            BluzManager.this.switchMute();
        }
    }

    /** Alarms kept on the machine by index. */
    private class AlarmManager implements IAlarmManager {
        private final List<BluzManagerData.AlarmEntry> mAlarms = new ArrayList<BluzManagerData.AlarmEntry>();

        /**
         * Ignored: this stub never reports alarm UI changes, so a ringing alarm is never
         * announced.
         */
        @Override
        public void setOnAlarmUIChangedListener(BluzManagerData.OnAlarmUIChangedListener listener) {
        }

        @Override
        public List<BluzManagerData.AlarmEntry> getList() {
            return new ArrayList<BluzManagerData.AlarmEntry>(mAlarms);
        }

        @Override
        public List<BluzManagerData.FolderEntry> getRingFolderList() {
            return getMusicFolderList();
        }

        @Override
        public List<BluzManagerData.RingEntry> getRingList() {
            // Always empty: this stub offers no ring tones, only the music folders from
            // getRingFolderList.
            return new ArrayList<BluzManagerData.RingEntry>();
        }

        @Override
        public void set(BluzManagerData.AlarmEntry alarmEntry) {
            remove(alarmEntry);
            mAlarms.add(alarmEntry);
        }

        @Override
        public void remove(BluzManagerData.AlarmEntry alarmEntry) {
            for (int i = mAlarms.size() - 1; i >= 0; i--) {
                if (mAlarms.get(i).index == alarmEntry.index) {
                    mAlarms.remove(i);
                }
            }
        }

        @Override
        public void removeAll() {
            mAlarms.clear();
        }

        /**
         * off and snooze do nothing in this stub; no alarm rings here, so there is nothing to
         * stop.
         */
        @Override
        public void off() {
        }

        @Override
        public void snooze() {
        }
    }

    private class AuxManager implements IAuxManager {
        /**
         * The aux listener is ignored; no aux UI change is ever reported.
         */
        @Override
        public void setOnAuxUIChangedListener(BluzManagerData.OnAuxUIChangedListener listener) {
        }

        @Override
        public void mute() {
            switchMute();
        }
    }
}
