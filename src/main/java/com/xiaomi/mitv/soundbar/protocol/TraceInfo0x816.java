/*
 * Decodes a binary trace record into three sections, audio routing, subwoofer and soundbar, and
 * can render them as JSON. parse checks a leading version byte, then reads repeated 3-byte headers
 * whose low nibble picks the section type; each section constructor reads a fixed run of bytes
 * after its header and parse advances by that type's SIZE. parseInfo2Str drives parse from index 1
 * and has each section dump into one JsonWriter object. c2ans and c2s turn numeric codes back into
 * labels by reflecting over the constant holder classes.
 */
package com.xiaomi.mitv.soundbar.protocol;

import android.util.JsonWriter;

import com.xiaomi.mitv.utils.Log;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * 跟踪信息的解析：先是一个版本字节，其后是若干段 Header + 数据。
 * 每段数据的类型由 Header 的 id 决定。
 */
public class TraceInfo0x816 {
    private static final String TAG = "TraceInfo0x816";

    /**
     * The byte at the parse offset must equal this, or parse returns false before reading any
     * section.
     */
    private static final int VERSION_FLAG = 1;

    /**
     * Section ids taken from the low nibble of each header byte; any other id ends the section
     * loop.
     */
    private static final int AUDIO_ROUTING = 0x0;
    private static final int WOOFER = 0x1;
    private static final int SYSTEM = 0x02;

    /**
     * Each section stays null until parse reads it; a later section with the same id replaces an
     * earlier one, and these fields are not cleared between parse calls on the same instance.
     */
    public AudioRouting mAutoRouting;
    public Subwoofer mSubwoofer;
    public SoundBar mSoundBar;

    public TraceInfo0x816() {
    }

    public boolean parse(byte[] rawData) {
        return parse(rawData, 0);
    }


    /**
     * Returns true only when all three sections were read, in any order. Example with offset 0 and
     * 41 bytes: version at 0, header at 1, routing body 4 to 13, header at 14, subwoofer 17 to 23,
     * header at 24, soundbar 27 to 40; position then reaches 41 and the loop stops.
     */
    public boolean parse(byte[] rawData, int offset) {
        byte version = rawData[offset];
        if (version != VERSION_FLAG) {
            Log.logD(TAG, "Bad version " + version + ", require: " + VERSION_FLAG);
            return false;
        }
        int position = offset + 1;
        // Continues while at least four bytes remain from position, a full header plus one body
        // byte; the required body bytes are not checked against the array end, so a section cut
        // short throws ArrayIndexOutOfBoundsException instead of returning false.
        while (position + Header.SIZE < rawData.length) {

            Header head = new Header(rawData, position);

            position += Header.SIZE;

            if (head.id == AUDIO_ROUTING) {
                mAutoRouting = new AudioRouting(rawData, position, head);
                // Advances by the type's fixed SIZE; the size nibble in the header plays no part
                // in this.
                position += AudioRouting.SIZE;
            } else if (head.id == WOOFER) {
                mSubwoofer = new Subwoofer(rawData, position, head);
                position += Subwoofer.SIZE;
            } else if (head.id == SYSTEM) {
                mSoundBar = new SoundBar(rawData, position, head);
                position += SoundBar.SIZE;
            } else {
                // Reading stops here, but sections already read are kept and still count toward
                // the result.
                Log.logD(TAG, "Bad id " + head.id);
                break;
            }
        }

        return mAutoRouting != null && mSubwoofer != null && mSoundBar != null;
    }


    /**
     * 使用static方法进行解析byte流，从下标为1的byte开始
     *
     * @param rawData 原始数据
     * @return json格式的文本字符串
     */
    public static String parseInfo2Str(byte[] rawData) {

        // Output shape: one object holding raw, then either error or the audio_routing, subwoofer
        // and soundbar objects in that order.
        StringWriter stringWriter = new StringWriter();
        android.util.JsonWriter jsonWriter = new android.util.JsonWriter(stringWriter);

        TraceInfo0x816 templateInfo = new TraceInfo0x816();
        try {
            jsonWriter.beginObject();
            // raw is the hex of every byte from index 1, written before parsing so it appears even
            // when parsing fails.
            jsonWriter.name("raw").value(ByteUtil.bytes2String(rawData, 1));

            if (!templateInfo.parse(rawData, 1)) {
                // The object is closed here so the returned text is still complete JSON.
                jsonWriter.name("error").value("parse failed!").endObject();
                return stringWriter.toString();
            }

            templateInfo.mAutoRouting.dump(jsonWriter);
            templateInfo.mSubwoofer.dump(jsonWriter);
            templateInfo.mSoundBar.dump(jsonWriter);

            jsonWriter.endObject();
        } catch (IOException e) {
            // An IOException is only logged; whatever text was written so far is still returned.
            e.printStackTrace();
        }
        return stringWriter.toString();
    }

    /**
     * Three-byte section header: byte 0 holds the id in its low nibble and the size in its high
     * nibble, bytes 1 and 2 a big-endian signed timestamp, so 0x80, 0x00 reads as -32768.
     */
    public static final class Header {
        static final int SIZE = 3;
        int id;
        int size;
        int timestamp;

        public Header(byte[] rawData, int offset) {
            id = ByteUtil.low4(rawData[offset]);
            size = ByteUtil.high4(rawData[offset]);
            timestamp = ByteUtil.bytesToShort(rawData[offset + 1], rawData[offset + 2]);
        }
    }

    /**
     * Soundbar section: ten required bytes, each read as a signed value so 0xFF becomes -1, with
     * bit 1 of the tenth byte as safety_mode, then four optional button counts.
     */
    public static final class SoundBar {
        public static final int SIZE = 14;
        public final Header header;
        public final int spdif_sysvol;
        public final int primary_bt_sysvol;
        public final int secondary_bt_sysvol;
        public final int aux_sysvol;
        public final int slots_threshold_count;
        public final int spdif_count;
        public final int primary_bt_count;
        public final int secondary_bt_count;
        public final int aux_count;
        /**
         * 安全模式
         */
        public final boolean safety_mode;
        public final int volume_up_button_count;
        public final int volume_down_button_count;
        public final int play_pause_button_count;
        public final int skip_forward_button_count;

        SoundBar(byte[] rawData, int offset, Header head) {
            header = head;

            spdif_sysvol = rawData[offset++];
            primary_bt_sysvol = rawData[offset++];
            secondary_bt_sysvol = rawData[offset++];
            aux_sysvol = rawData[offset++];
            slots_threshold_count = rawData[offset++];
            spdif_count = rawData[offset++];
            primary_bt_count = rawData[offset++];
            secondary_bt_count = rawData[offset++];
            aux_count = rawData[offset++];
            safety_mode = ByteUtil.isSet(rawData[offset++], 1);

            // 按键计数是可选的，数据不足时为 -1
            if (rawData.length >= offset + 4) {
                volume_up_button_count = rawData[offset++];
                volume_down_button_count = rawData[offset++];
                play_pause_button_count = rawData[offset++];
                skip_forward_button_count = rawData[offset++];
            } else {
                volume_up_button_count = -1;
                volume_down_button_count = -1;
                play_pause_button_count = -1;
                skip_forward_button_count = -1;
            }
        }

        /**
         * Maps an Audio_source code to the volume for that input; only I2S, ANALOG, AG1 and AG2
         * map, any other code gives -1, which is also what a raw 0xFF volume byte reads as.
         */
        public int volumeOfSource(int source) {
            switch (source) {
                case AudioRouting.Audio_source.I2S:
                    return spdif_sysvol;
                case AudioRouting.Audio_source.ANALOG:
                    return aux_sysvol;
                case AudioRouting.Audio_source.AG1:
                    return primary_bt_sysvol;
                case AudioRouting.Audio_source.AG2:
                    return secondary_bt_sysvol;
            }
            return -1;
        }

        /**
         * Writes a named nested object, so it must run between beginObject and endObject of an
         * enclosing object, as parseInfo2Str arranges.
         */
        public void dump(JsonWriter jsonWriter) throws IOException {
            jsonWriter.name("soundbar").beginObject()
                    .name("timestamp").value(header.timestamp)
                    .name("spdif_sysvol").value(spdif_sysvol)
                    .name("primary_bt_sysvol").value(primary_bt_sysvol)
                    .name("secondary_bt_sysvol").value(secondary_bt_sysvol)
                    .name("aux_sysvol").value(aux_sysvol)
                    .name("slots_threshold_count").value(slots_threshold_count)
                    .name("spdif_count").value(spdif_count)
                    .name("primary_bt_count").value(primary_bt_count)
                    .name("secondary_bt_count").value(secondary_bt_count)
                    .name("aux_count").value(aux_count)
                    .name("safety_mode").value(safety_mode)
                    .name("volume_up_button_count").value(volume_up_button_count)
                    .name("volume_down_button_count").value(volume_down_button_count)
                    .name("play_pause_button_count").value(play_pause_button_count)
                    .name("skip_forward_button_count").value(skip_forward_button_count)
                    .endObject();
        }
    }

    /**
     * Subwoofer section: seven bytes in field order, each read as signed, so 0x80 gives -128.
     */
    public static final class Subwoofer {
        public static final int SIZE = 7;
        public final Header header;
        /**
         * 连接失败的计数
         */
        public final int connected_fail_count;
        public final int no_find_count;
        public final int spdif_woofer_volume;
        public final int primary_bt_woofer_volume;
        public final int secondary_bt_woofer_volume;
        public final int aux_woofer_volume;
        public final int restart_inquiry;

        Subwoofer(byte[] rawData, int offset, Header head) {
            header = head;

            connected_fail_count = rawData[offset++];
            no_find_count = rawData[offset++];
            spdif_woofer_volume = rawData[offset++];
            primary_bt_woofer_volume = rawData[offset++];
            secondary_bt_woofer_volume = rawData[offset++];
            aux_woofer_volume = rawData[offset++];
            restart_inquiry = rawData[offset++];
        }

        /**
         * Same source-to-field mapping as SoundBar.volumeOfSource, over the woofer volumes.
         */
        public int volumeOfSource(int source) {
            switch (source) {
                case AudioRouting.Audio_source.I2S:
                    return spdif_woofer_volume;
                case AudioRouting.Audio_source.ANALOG:
                    return aux_woofer_volume;
                case AudioRouting.Audio_source.AG1:
                    return primary_bt_woofer_volume;
                case AudioRouting.Audio_source.AG2:
                    return secondary_bt_woofer_volume;
            }
            return -1;
        }

        public void dump(JsonWriter jsonWriter) throws IOException {
            jsonWriter.name("subwoofer").beginObject()
                    .name("timestamp").value(header.timestamp)
                    .name("connected_fail_count").value(connected_fail_count)
                    .name("no_find_count").value(no_find_count)
                    .name("spdif_woofer_volume").value(spdif_woofer_volume)
                    .name("primary_bt_woofer_volume").value(primary_bt_woofer_volume)
                    .name("secondary_bt_woofer_volume").value(secondary_bt_woofer_volume)
                    .name("aux_woofer_volume").value(aux_woofer_volume)
                    .name("restart_inquiry").value(restart_inquiry)
                    .endObject();
        }
    }

    /**
     * Audio routing section of ten bytes: byte 0 packs the source and four ready flags, byte 1 the
     * two A2DP states, bytes 2 and 3 the AVRCP statuses, then three 16-bit times.
     */
    public static final class AudioRouting {
        public static final int SIZE = 10;
        public final Header header;
        /**
         * 当前音源，见 {@link Audio_source}
         */
        public final int audio_source;
        public final boolean spdif_ready;
        public final boolean aux_ready;
        public final boolean woofer_ready;
        public final boolean woofer_media_ready;
        /**
         * 第一 Bluetooth 设备的 A2DP 流状态，见 {@link A2dp_stream_state}
         */
        public final int primary_a2dp_stream_state;
        /**
         * 第二 Bluetooth 设备的 A2DP 流状态，见 {@link A2dp_stream_state}
         */
        public final int secondary_a2dp_stream_state;
        /**
         * 第一 Bluetooth 设备的 AVRCP 播放状态，见 {@link Avrcp_play_status}
         */
        public final int avrcp_play1_status;
        /**
         * 第二 Bluetooth 设备的 AVRCP 播放状态，见 {@link Avrcp_play_status}
         */
        public final int avrcp_play2_status;
        public final int spdif_time;
        public final int bt_time;
        public final int aux_time;

        AudioRouting(byte[] rawData, int offset, Header head) {
            header = head;

            // Source is bits 1 to 4; bits 5 to 8 are the spdif, aux, woofer and woofer media flags
            // in ByteUtil.isSet numbering. Example: 0xA7 gives source 7 (I2S), spdif_ready false,
            // aux_ready true, woofer_ready false, woofer_media_ready true.
            audio_source = ByteUtil.low4(rawData[offset]);
            spdif_ready = ByteUtil.isSet(rawData[offset], 5);
            aux_ready = ByteUtil.isSet(rawData[offset], 6);
            woofer_ready = ByteUtil.isSet(rawData[offset], 7);
            woofer_media_ready = ByteUtil.isSet(rawData[offset], 8);
            offset++;
            // Each state is a nibble from 0 to 15, so values above 0x0b have no named constant and
            // c2s falls back to the class name plus the number.
            primary_a2dp_stream_state = ByteUtil.low4(rawData[offset]);
            secondary_a2dp_stream_state = ByteUtil.high4(rawData[offset]);
            offset++;
            // Read unsigned, so a raw 0xFF reads as 255.
            avrcp_play1_status = rawData[offset++] & 0xFF;
            avrcp_play2_status = rawData[offset++] & 0xFF;
            // Big-endian, with the high byte sign-extended and the low byte unsigned: 0x01, 0x2C
            // gives 300, while 0xFF, 0x00 gives -256.
            spdif_time = (rawData[offset++] << 8) + (rawData[offset++] & 0xFF);
            bt_time = (rawData[offset++] << 8) + (rawData[offset++] & 0xFF);
            aux_time = (rawData[offset++] << 8) + (rawData[offset++] & 0xFF);
        }

        /**
         * The str_ methods give readable labels: str_source takes the Name annotation, the others
         * the matching constant's field name, so primary state 7 gives "streaming".
         */
        public String str_source() {
            return c2ans(new Audio_source(), audio_source);
        }

        public String str_primary_a2dp_state() {
            return c2s(new A2dp_stream_state(), primary_a2dp_stream_state);
        }

        public String str_secondary_a2dp_state() {
            return c2s(new A2dp_stream_state(), secondary_a2dp_stream_state);
        }

        public String str_avrcp_1_status() {
            return c2s(new Avrcp_play_status(), avrcp_play1_status);
        }

        public String str_avrcp_2_status() {
            return c2s(new Avrcp_play_status(), avrcp_play2_status);
        }

        /**
         * Private, yet callable from parseInfo2Str because nested members share access; codes pass
         * through the same lookups as the str_ methods.
         */
        private void dump(JsonWriter jsonWriter) throws IOException {
            jsonWriter.name("audio_routing").beginObject()
                    .name("timestamp").value(header.timestamp)
                    .name("audio_source").value(c2ans(new Audio_source(), audio_source))
                    .name("spdif_ready").value(spdif_ready)
                    .name("aux_ready").value(aux_ready)
                    .name("woofer_ready").value(woofer_ready)

                    .name("woofer_media_ready").value(woofer_media_ready)
                    .name("primary_a2dp_stream_state").value(c2s(new A2dp_stream_state(), primary_a2dp_stream_state))
                    .name("secondary_a2dp_stream_state").value(c2s(new A2dp_stream_state(), secondary_a2dp_stream_state))
                    .name("avrcp_play1_status").value(c2s(new Avrcp_play_status(), avrcp_play1_status))
                    .name("avrcp_play2_status").value(c2s(new Avrcp_play_status(), avrcp_play2_status))
                    .name("spdif_time").value(spdif_time)
                    .name("bt_time").value(bt_time)
                    .name("aux_time").value(aux_time)
                    .endObject();
        }

        /**
         * Source codes from the low nibble of byte 0, with labels that c2ans reads from Name.
         * ANALOG and SPDIF share one label, as do AG1 and AG2, so a label alone does not tell them
         * apart.
         */
        public static final class Audio_source {
            // source state (low 4(1-4) bits of byte 0)

            @Name("无音源")
            public static final int none = 0;      // no source

            @Name("FM")
            public static final int FM = 1;

            @Name("电视")
            public static final int ANALOG = 2;

            @Name("电视")
            public static final int SPDIF = 3;

            @Name("USB")
            public static final int USB = 4;

            @Name("我的手机")
            public static final int AG1 = 5;

            @Name("我的手机")
            public static final int AG2 = 6;

            @Name("小米电视")
            public static final int I2S = 7;
        }

        /**
         * AVRCP status codes; error is 0xFF, which the constructor can match only because it reads
         * these bytes unsigned.
         */
        public static final class Avrcp_play_status {

            // playback status = (status value):
            public static final int stopped = 0x00;     // stopped 停止
            public static final int playing = 0x01;     // playing 开始
            public static final int paused = 0x02;      // paused 暂停
            public static final int fwd_seek = 0x03;    // fwd_seek 前进
            public static final int rev_seek = 0x04;    // rev_seek 返回
            public static final int error = 0xFF;       // error
        }

        /**
         * A2DP stream states read from a 4-bit nibble; c2s returns the matching field name.
         */
        public static final class A2dp_stream_state {
            // a2dp stream state = (state value)
            public static final int dle = 0x00;
            public static final int discovering = 0x01;
            public static final int configuring = 0x02;
            public static final int configured = 0x03;
            public static final int opening = 0x04;
            public static final int open = 0x05;
            public static final int starting = 0x06;
            public static final int streaming = 0x07;
            public static final int suspending = 0x08;
            public static final int closing = 0x09;
            public static final int reconfiguring = 0x0a;
            public static final int aborting = 0x0b;
        }
    }

    /**
     * RUNTIME retention is what lets c2ans find the annotation by reflection; with a shorter
     * retention isAnnotationPresent would report false and every lookup would fall back.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface Name {
        String value() default "";
    }

    /**
     * @param object     一个测试对象字段,拥有，或者没有Name注解
     * @param desiredInt 期望找到的field对应的值
     * @return 返回注解内容；找不到注解的情况下,使用Class name + desiredInt 返回
     */
    public static String c2ans(Object object, int desiredInt) {
        Class<?> objCls = object.getClass();
        try {
            objCls.getEnumConstants();

            // Every declared field is read and unboxed as Integer, so a holder class must declare
            // only int fields; another type throws, is caught, and the fallback is returned. The
            // first field in declared order whose value matches and that carries Name wins; the
            // passed instance only supplies the class, as the fields are static.
            for (Field field : objCls.getDeclaredFields()) {
                int v = (Integer) field.get(object);
                if (v == desiredInt && field.isAnnotationPresent(Name.class)) {
                    return field.getAnnotation(Name.class).value();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Fallback text: class name plus the number, so Audio_source with 9 gives
        // com.xiaomi.mitv.soundbar.protocol.TraceInfo0x816$AudioRouting$Audio_source9, with $
        // marking nested classes.
        return objCls.getName() + desiredInt;
    }

    /**
     * @param object     一个测试对象
     * @param desiredInt 期望找到的field对应的值
     * @return 返回字段名；找不到的情况下,使用Class name + desiredInt 返回
     */
    public static String c2s(Object object, int desiredInt) {
        Class<?> objCls = object.getClass();
        try {
            objCls.getEnumConstants();

            // Same walk as c2ans without the annotation check, returning the first matching
            // field's name: Avrcp_play_status with 0xFF gives "error", and a value with no
            // constant gives the class name plus the number.
            for (Field field : objCls.getDeclaredFields()) {
                int v = (Integer) field.get(object);
                if (v == desiredInt) {
                    return field.getName();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return objCls.getName() + desiredInt;
    }
}
