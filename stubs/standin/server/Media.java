// Stands in for the app's back end, which can't be had: the small files its URLs serve (silent MP3
// audio, MP4-shaped video bytes, solid-colour PNG covers, an update package), generated on request.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Media {
    /** MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono: 417 bytes and 1152 samples a frame. */
    private static final int FRAME_BYTES = 417;
    private static final int FRAME_SAMPLES = 1152;
    /** Audio files are short clips: at most this many seconds, whatever the catalogue's length. */
    static final int MAX_CLIP_SECONDS = 8;

    private Media() {
    }

    static int clipSeconds(int timelength) {
        return Math.max(1, Math.min(MAX_CLIP_SECONDS, timelength));
    }

    /** Size in bytes of the silent MP3 served for an item of the given length. */
    static int mp3Size(int timelength) {
        return frames(clipSeconds(timelength)) * FRAME_BYTES;
    }

    private static int frames(int seconds) {
        return (seconds * 44100 + FRAME_SAMPLES - 1) / FRAME_SAMPLES;
    }

    /** Silent MP3 frames (all-zero side info and main data decode as silence). */
    static byte[] silentMp3(int timelength) {
        int n = frames(clipSeconds(timelength));
        byte[] out = new byte[n * FRAME_BYTES];
        for (int i = 0; i < n; i++) {
            int at = i * FRAME_BYTES;
            out[at] = (byte) 0xFF;
            out[at + 1] = (byte) 0xFB;
            out[at + 2] = (byte) 0x90;
            out[at + 3] = (byte) 0xC4;
        }
        return out;
    }

    /** Size in bytes of the video file served for an item of the given length. */
    static int mp4Size(int timelong) {
        return 32 + 8 + 2048 + Math.max(1, timelong) * 64;
    }

    /** An ftyp box followed by an mdat box of zeros: MP4-shaped bytes of a fixed, known size. */
    static byte[] mp4(int timelong) {
        byte[] out = new byte[mp4Size(timelong)];
        writeBox(out, 0, 32, "ftyp");
        put(out, 8, "isom".getBytes(Reply.UTF8));
        put(out, 16, "isomiso2avc1mp41".getBytes(Reply.UTF8));
        writeBox(out, 32, out.length - 32, "mdat");
        return out;
    }

    private static void writeBox(byte[] out, int at, int size, String type) {
        out[at] = (byte) (size >>> 24);
        out[at + 1] = (byte) (size >>> 16);
        out[at + 2] = (byte) (size >>> 8);
        out[at + 3] = (byte) size;
        put(out, at + 4, type.getBytes(Reply.UTF8));
    }

    private static void put(byte[] out, int at, byte[] b) {
        System.arraycopy(b, 0, out, at, b.length);
    }

    /** An 8x8 PNG of one colour, picked from the name so different covers differ. */
    static byte[] png(String name) {
        int h = name.hashCode();
        int r = 64 + ((h >>> 16) & 0x7F);
        int g = 64 + ((h >>> 8) & 0x7F);
        int b = 64 + (h & 0x7F);
        int w = 8;
        byte[] raw = new byte[w * (1 + w * 3)];
        for (int y = 0; y < w; y++) {
            int row = y * (1 + w * 3);
            raw[row] = 0;
            for (int x = 0; x < w; x++) {
                raw[row + 1 + x * 3] = (byte) r;
                raw[row + 2 + x * 3] = (byte) g;
                raw[row + 3 + x * 3] = (byte) b;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[1024];
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89);
        out.write('P');
        out.write('N');
        out.write('G');
        out.write('\r');
        out.write('\n');
        out.write(0x1A);
        out.write('\n');
        byte[] ihdr = new byte[13];
        ihdr[3] = (byte) w;
        ihdr[7] = (byte) w;
        ihdr[8] = 8;
        ihdr[9] = 2;
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        int len = data.length;
        out.write(len >>> 24);
        out.write(len >>> 16);
        out.write(len >>> 8);
        out.write(len);
        byte[] t = type.getBytes(Reply.UTF8);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write((int) (c >>> 24));
        out.write((int) (c >>> 16));
        out.write((int) (c >>> 8));
        out.write((int) c);
    }

    /** A zip holding a note with the version: the package the update check points at. */
    static byte[] apk(String versionName) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(("babylisten " + versionName + "\n").getBytes(Reply.UTF8));
            zip.closeEntry();
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
