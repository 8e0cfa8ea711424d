// Stands in for the story machine device with a CC address (jieli firmware), on the far end of the
// app's RFCOMM data link. It answers the JLBT command frames (BTCBW) that jieli's BluetoothControl
// writes and sends back the BTST status frames (BTCSW), directory packets and JLBT reports that
// BluetoothControl parses, from a small model of one machine: folders of songs, the playing song,
// play state, loop mode, device mode and night light. Tests hand it both ends of the socket that
// Robolectric's Bluetooth shadow gives and look at the model to see what the app did.
package standin.machine;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class CcStoryMachine {

    /** play state as the machine reports it: 0 playing, 1 paused */
    public static final int STATE_PLAYING = 0;
    public static final int STATE_PAUSED = 1;
    /** loop modes as the app sends them: 24 list, 22 single, 23 random */
    public static final int LOOP_LIST = 24;
    public static final int LOOP_SINGLE = 22;
    public static final int LOOP_RANDOM = 23;
    /** light numbers: 0..7 the eight colours, 8 random */
    public static final int LIGHT_RANDOM = 8;
    /** entries per directory packet */
    public static final int PAGE_SIZE = 10;

    static final int OP_CONTROL = 0x01;
    static final int OP_MODE = 0x84;
    static final int OP_HELLO = 0x85;
    static final int OP_LIGHT_STATE = 0x89;
    static final int OP_IDLE = 0x90;
    static final int OP_PREVIOUS = 0x71;
    static final int OP_NEXT = 0x72;
    static final int OP_LOOP = 0x73;
    static final int OP_LIGHT = 0x74;
    static final int CONTROL_PLAY_STATE = 3;
    static final int CONTROL_PATH = 0xFE;

    private static final Charset UTF16LE = Charset.forName("UTF-16LE");
    private static final Charset ASCII = Charset.forName("US-ASCII");

    /** A folder or a song; the root is the folder with cluster 0. */
    public static class Entry {
        public final int cluster;
        public final String name;
        public final boolean folder;
        public final List<Entry> children = new ArrayList<Entry>();
        Entry parent;

        Entry(int cluster, String name, boolean folder) {
            this.cluster = cluster;
            this.name = name;
            this.folder = folder;
        }
    }

    public final Entry root = new Entry(0, "ROOT", true);
    public volatile int playState = STATE_PAUSED;
    public volatile int loopMode = LOOP_LIST;
    public volatile int light = -1;
    /** 0 Bluetooth audio (phone), 1 the machine's own music */
    public volatile int deviceMode = 0;
    /** the song being played, null before any */
    public volatile Entry playing;
    /** start numbers of the directory reads the app asked for, in order */
    public final List<Integer> reads = Collections.synchronizedList(new ArrayList<Integer>());

    private final Random random = new Random(7);
    private InputStream appSide;
    private OutputStream toApp;
    private int tag;

    /** A machine with five folders of songs; "录音" is a folder the app does not show. */
    public CcStoryMachine() {
        addFolder("故事", 25);
        addFolder("儿歌", 12);
        addFolder("伴睡", 6);
        addFolder("英语", 4);
        addFolder("录音", 3);
    }

    public synchronized Entry addFolder(String name, int songs) {
        int number = root.children.size() + 1;
        Entry folder = new Entry(0x10 * number, name, true);
        folder.parent = root;
        root.children.add(folder);
        for (int i = 1; i <= songs; i++) {
            Entry song = new Entry(0x1000 * number + i, name + " " + i, false);
            song.parent = folder;
            folder.children.add(song);
        }
        return folder;
    }

    public String playingName() {
        Entry song = playing;
        return song == null ? null : song.name;
    }

    /**
     * Starts answering on a daemon thread: the app's frames arrive on fromApp, answers go to toApp.
     * appSide is the app's end of the link; each answer waits until the app has read the one before,
     * so that every frame reaches it as one packet, as over the air.
     */
    public Thread attach(final InputStream fromApp, OutputStream toApp, InputStream appSide) {
        this.toApp = toApp;
        this.appSide = appSide;
        Thread thread = new Thread("cc-story-machine") {
            @Override
            public void run() {
                DataInputStream in = new DataInputStream(fromApp);
                try {
                    while (true) {
                        byte[] head = new byte[4];
                        int first = awaitByte(fromApp);
                        if (first < 0) {
                            return;
                        }
                        head[0] = (byte) first;
                        in.readFully(head, 1, 3);
                        String sign = new String(head, ASCII);
                        if ("BTST".equals(sign)) {
                            // the app's acknowledgement of a report
                            in.readFully(new byte[9]);
                        } else if ("JLBT".equals(sign)) {
                            byte[] frame = new byte[31];
                            System.arraycopy(head, 0, frame, 0, 4);
                            in.readFully(frame, 4, 27);
                            byte[] data = new byte[readInt(frame, 8)];
                            in.readFully(data);
                            onCommand(frame, data);
                        }
                    }
                } catch (IOException e) {
                    // the link was closed
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    synchronized void onCommand(byte[] frame, byte[] data) throws IOException {
        int frameTag = readInt(frame, 4);
        int op = frame[15] & 0xff;
        int modeNum = frame[16] & 0xff;
        int modeCommand = frame[17] & 0xff;
        if (op == OP_IDLE) {
            send(csw(frameTag));
        } else if (op == OP_HELLO) {
            send(block(0xFFFF, "JIELIKEJI".getBytes(ASCII)));
        } else if (op == OP_CONTROL && modeCommand == CONTROL_PATH && data.length >= 22) {
            // data: FF FF, crc, length, "PATH", length, then flag (0 read, 1 play), 0, path length,
            // start number, path (clusters from the root)
            int flag = data[14];
            int pathLength = ((data[16] & 0xff) << 8) | (data[17] & 0xff);
            int start = readInt(data, 18);
            if (flag == 0) {
                int cluster = pathLength >= 4 ? readInt(data, 22 + pathLength - 4) : 0;
                reads.add(start);
                sendFolder(find(root, cluster), start);
            } else {
                Entry song = find(root, start);
                if (song != null && !song.folder) {
                    playing = song;
                    playState = STATE_PLAYING;
                }
                sendState();
            }
        } else if (op == OP_CONTROL && modeNum == 1 && modeCommand == CONTROL_PLAY_STATE) {
            if (playing != null) {
                playState = playState == STATE_PLAYING ? STATE_PAUSED : STATE_PLAYING;
            }
            sendState();
        } else if (op == OP_PREVIOUS || op == OP_NEXT) {
            step(op == OP_NEXT ? 1 : -1);
            sendState();
        } else if (op == OP_LOOP) {
            loopMode = modeNum;
            send(report(OP_CONTROL, 1, CONTROL_PLAY_STATE, playState, block(0xFFFF, tlv("PLCU", loopMode, 1))));
        } else if (op == OP_MODE) {
            deviceMode = modeNum;
            send(report(OP_MODE, modeNum, 0, 0, null));
        } else if (op == OP_LIGHT) {
            light = modeNum;
            send(report(OP_LIGHT_STATE, modeNum, 0, 0, null));
        }
    }

    private void step(int direction) {
        Entry song = playing;
        if (song == null) {
            return;
        }
        List<Entry> songs = song.parent.children;
        int index = songs.indexOf(song);
        if (loopMode == LOOP_RANDOM) {
            index = random.nextInt(songs.size());
        } else {
            index = ((index + direction) % songs.size() + songs.size()) % songs.size();
        }
        playing = songs.get(index);
        playState = STATE_PLAYING;
    }

    private Entry find(Entry entry, int cluster) {
        if (entry.cluster == cluster) {
            return entry;
        }
        for (Entry child : entry.children) {
            Entry found = find(child, cluster);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * One directory packet (the last, flag -1): the folder itself, then up to PAGE_SIZE children
     * from the 1-based start number, each entry followed by 0D 0A. Past the end an empty 10-byte
     * packet tells the app that what it has is the whole folder.
     */
    private void sendFolder(Entry folder, int start) throws IOException {
        if (folder == null || !folder.folder || start - 1 >= folder.children.size()) {
            send(block(0xFFFF, new byte[4]));
            return;
        }
        List<Entry> page = new ArrayList<Entry>();
        page.add(folder);
        page.addAll(folder.children.subList(start - 1, Math.min(folder.children.size(), start - 1 + PAGE_SIZE)));
        List<byte[]> entries = new ArrayList<byte[]>();
        int size = 4;
        for (Entry entry : page) {
            byte[] name = entry.name.getBytes(UTF16LE);
            byte[] raw = new byte[6 + name.length + 2];
            raw[0] = (byte) (entry.folder ? 0 : 1);
            raw[1] = 0;
            writeInt(raw, 2, entry.cluster);
            System.arraycopy(name, 0, raw, 6, name.length);
            raw[raw.length - 2] = 0x0D;
            raw[raw.length - 1] = 0x0A;
            entries.add(raw);
            size += raw.length;
        }
        byte[] body = new byte[size];
        writeInt(body, 0, page.size());
        int offset = 4;
        for (byte[] raw : entries) {
            System.arraycopy(raw, 0, body, offset, raw.length);
            offset += raw.length;
        }
        send(block(0xFFFF, body));
    }

    /** play state and the playing song's cluster, as a music-mode status report (1, 3) */
    private void sendState() throws IOException {
        Entry song = playing;
        byte[] tlvs = concat(tlv("MVOL", 31, 1), tlv("CVOL", 16, 1), tlv("PLCU", loopMode, 1),
                tlv("TOTT", 180, 2), tlv("CURT", 0, 2), tlv("CLUS", song == null ? 0 : song.cluster, 4));
        send(report(OP_CONTROL, 1, CONTROL_PLAY_STATE, playState, block(0xFFFF, tlvs)));
    }

    /** a JLBT frame from the machine: 31-byte header, then data */
    private byte[] report(int op, int modeNum, int modeCommand, int value, byte[] data) {
        int length = data == null ? 0 : data.length;
        byte[] frame = new byte[31 + length];
        System.arraycopy("JLBT".getBytes(ASCII), 0, frame, 0, 4);
        writeInt(frame, 4, ++tag);
        writeInt(frame, 8, length);
        frame[14] = 0x10;
        frame[15] = (byte) op;
        frame[16] = (byte) modeNum;
        frame[17] = (byte) modeCommand;
        frame[18] = (byte) value;
        if (data != null) {
            System.arraycopy(data, 0, frame, 31, length);
        }
        return frame;
    }

    /** the BTST answer to a command: its tag, nothing pending, status 0 */
    private static byte[] csw(int frameTag) {
        byte[] frame = new byte[13];
        System.arraycopy("BTST".getBytes(ASCII), 0, frame, 0, 4);
        writeInt(frame, 4, frameTag);
        return frame;
    }

    /** a data block: package flag, checksum, length, then the body */
    private static byte[] block(int packageFlag, byte[] body) {
        byte[] block = new byte[6 + body.length];
        block[0] = (byte) (packageFlag >> 8);
        block[1] = (byte) packageFlag;
        int sum = 0;
        for (byte b : body) {
            sum = (sum + (b & 0xff)) & 0xffff;
        }
        block[2] = (byte) (sum >> 8);
        block[3] = (byte) sum;
        block[4] = (byte) (body.length >> 8);
        block[5] = (byte) body.length;
        System.arraycopy(body, 0, block, 6, body.length);
        return block;
    }

    /** a tagged value: four letters, the value's length (4 bytes), the value (big-endian) */
    private static byte[] tlv(String name, int value, int width) {
        byte[] item = new byte[8 + width];
        System.arraycopy(name.getBytes(ASCII), 0, item, 0, 4);
        writeInt(item, 4, width);
        for (int i = 0; i < width; i++) {
            item[8 + i] = (byte) (value >> (8 * (width - 1 - i)));
        }
        return item;
    }

    private static byte[] concat(byte[]... parts) {
        int size = 0;
        for (byte[] part : parts) {
            size += part.length;
        }
        byte[] all = new byte[size];
        int offset = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, all, offset, part.length);
            offset += part.length;
        }
        return all;
    }

    private void send(byte[] frame) throws IOException {
        long end = System.currentTimeMillis() + 2000;
        while (appSide.available() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        toApp.write(frame);
        toApp.flush();
    }

    /**
     * The app's side writes without flushing, and a pipe wakes a blocked reader only on a flush or
     * after a second: look for data every few milliseconds, and block only once the link has been
     * quiet for a while (a closed link then ends the read with -1).
     */
    private static int awaitByte(InputStream in) throws IOException {
        for (int i = 0; i < 500 && in.available() == 0; i++) {
            try {
                Thread.sleep(3);
            } catch (InterruptedException e) {
                return -1;
            }
        }
        return in.read();
    }

    private static int readInt(byte[] buf, int offset) {
        return ((buf[offset] & 0xff) << 24) | ((buf[offset + 1] & 0xff) << 16)
                | ((buf[offset + 2] & 0xff) << 8) | (buf[offset + 3] & 0xff);
    }

    private static void writeInt(byte[] buf, int offset, int value) {
        buf[offset] = (byte) (value >> 24);
        buf[offset + 1] = (byte) (value >> 16);
        buf[offset + 2] = (byte) (value >> 8);
        buf[offset + 3] = (byte) value;
    }
}
