// Part of the stand-in for the Actions Bluetooth SDK: the model of one story machine (C9
// addresses) that the stand-in BluzManager answers from — folders, songs, play state, loop mode,
// battery, volume, night light and the custom-command frames it receives. Tests reach a machine by
// its address to set it up or to look at what the app did to it.
package com.actions.ibluz.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StandInMachine {

    private static final Map<String, StandInMachine> MACHINES = new HashMap<String, StandInMachine>();

    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int LOOP_ALL = 0;
    public static final int LOOP_SINGLE = 1;
    public static final int LOOP_SHUFFLE = 3;

    public final String address;
    /** folder value (the machine mode) -> folder name, in the machine's order */
    public final LinkedHashMap<Integer, String> folders = new LinkedHashMap<Integer, String>();
    /** folder value -> song titles */
    public final Map<Integer, List<String>> songs = new HashMap<Integer, List<String>>();
    public int mode = 1;
    public int battery = 80;
    public boolean lowPower;
    public int volume = 16;
    public boolean muted;
    public int eqMode;
    /** 1-based index of the current song in the current folder, 0 before any */
    public int currentSong;
    public int playState = STATE_PAUSED;
    public int loopMode = LOOP_ALL;
    public int lightRed = -1;
    public int lightGreen = -1;
    public int lightBlue = -1;
    public int lightEffect = -1;
    public boolean lightOn = true;
    /** firmware version reported to the app: major, minor, patch */
    public int[] firmware = {1, 0, 2};
    /** every custom-command frame the app sent, in order */
    public final List<byte[]> received = Collections.synchronizedList(new ArrayList<byte[]>());
    private final Random random = new Random(7);

    public StandInMachine(String address) {
        this.address = address;
    }

    /** The machine with this address; a fresh one is made with four folders of songs. */
    public static synchronized StandInMachine get(String address) {
        StandInMachine machine = MACHINES.get(address);
        if (machine == null) {
            machine = new StandInMachine(address);
            machine.addFolder(16, "故事", 25);
            machine.addFolder(17, "儿歌", 12);
            machine.addFolder(18, "伴睡", 6);
            machine.addFolder(20, "录音", 3);
            MACHINES.put(address, machine);
        }
        return machine;
    }

    /** Puts a machine in place (a test sets one up before the app connects). */
    public static synchronized void put(StandInMachine machine) {
        MACHINES.put(machine.address, machine);
    }

    public static synchronized void reset() {
        MACHINES.clear();
    }

    public void addFolder(int value, String name, int count) {
        folders.put(value, name);
        List<String> titles = new ArrayList<String>();
        for (int i = 1; i <= count; i++) {
            titles.add(name + " " + i);
        }
        songs.put(value, titles);
    }

    synchronized List<String> currentSongs() {
        List<String> list = songs.get(mode);
        return list == null ? new ArrayList<String>() : list;
    }

    /** modeCommand 0xF0 + value picks a folder; smaller commands are modes as they are. */
    synchronized void setMode(int modeCommand) {
        mode = modeCommand >= 0xF0 ? modeCommand - 0xF0 : modeCommand;
        currentSong = 0;
        playState = STATE_PAUSED;
    }

    synchronized void select(int index) {
        currentSong = index;
        playState = STATE_PLAYING;
    }

    /** next (+1) or previous (-1) by the loop mode; single repeats the same song */
    synchronized void step(int direction) {
        int size = currentSongs().size();
        if (size == 0) {
            return;
        }
        if (loopMode == LOOP_SHUFFLE) {
            currentSong = 1 + random.nextInt(size);
        } else if (loopMode != LOOP_SINGLE || currentSong == 0) {
            int zeroBased = currentSong == 0 ? 0 : currentSong - 1 + direction;
            currentSong = (zeroBased % size + size) % size + 1;
        }
        playState = STATE_PLAYING;
    }

    /**
     * Answers one custom-command frame ([0] 0xAA, [1] length, [2] device type, [3] command type,
     * [4] key, params, checksum). A verification (type 1, key 1) is sent back as it is; a
     * firmware inquiry (type 2, key 1) gets the version; night-light settings for the colour lamp
     * (device type 2: key 3 colour, key 4 effect, key 7 off) change the light. Returns the frames
     * the machine sends back.
     */
    synchronized List<byte[]> onCustomCommand(byte[] frame) {
        received.add(frame);
        List<byte[]> replies = new ArrayList<byte[]>();
        if (frame == null || frame.length < 6 || (frame[0] & 0xff) != 0xAA) {
            return replies;
        }
        int deviceType = frame[2] & 0xff;
        int commandType = frame[3];
        int key = frame[4];
        byte[] params = new byte[frame.length - 6];
        System.arraycopy(frame, 5, params, 0, params.length);
        if (commandType == 1 && key == 1) {
            replies.add(frame.clone());
        } else if (commandType == 2 && key == 1) {
            replies.add(frame(deviceType, 2, 1, new byte[]{(byte) firmware[0], (byte) firmware[1], (byte) firmware[2]}));
        } else if (deviceType == 2 && commandType == 3) {
            if (key == 3 && params.length >= 3) {
                lightRed = params[0] & 0xff;
                lightGreen = params[1] & 0xff;
                lightBlue = params[2] & 0xff;
                lightOn = true;
            } else if (key == 4 && params.length >= 1) {
                lightEffect = params[0] & 0xff;
                lightOn = true;
            } else if (key == 7) {
                lightOn = false;
            }
        }
        return replies;
    }

    static byte[] frame(int deviceType, int commandType, int key, byte[] params) {
        byte[] frame = new byte[6 + params.length];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) frame.length;
        frame[2] = (byte) deviceType;
        frame[3] = (byte) commandType;
        frame[4] = (byte) key;
        System.arraycopy(params, 0, frame, 5, params.length);
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i] & 0xff;
        }
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }
}
