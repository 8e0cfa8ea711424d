/*
 * Converts between a fixed 31-byte command frame, optionally followed by a payload, and an object
 * with one field per header value. createFromBuf copies the incoming array, decodes big-endian
 * integers and single bytes at fixed offsets into the fields and the nested BTCBW_CB_t block, and
 * keeps any bytes past offset 30 as data. getBtcBWFrame writes the same layout back out from the
 * fields. The two methods share nothing but those fields, so a frame can be built either from a
 * parsed buffer or from values set on a new object.
 */
package com.jieli.bluetoothcontrol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class BTCBW {
    public int BTCBW_sign = 0;
    public int BTCBW_tag = 0;
    public int BTCBW_DataTransferLength = 0;
    public int BTCBW_DataCBLength = 0;
    public byte BTCBW_flags = 0;
    /**
     * Written at offset 13 of the frame; it has no explicit initializer and so starts at Java's
     * default of 0.
     */
    public byte BTCSW_Request;
    /**
     * Default used when a frame is built from a new object; createFromBuf replaces it with byte
     * 14.
     */
    public byte BTCBW_CBLength = 0x10;
    public int mCBW_BUF_LEN = 0;
    /**
     * Own copy of the whole parsed buffer, header and payload, so later changes to the caller's
     * array do not reach it.
     */
    public byte[] mCBWOrignPacket = null;


    /**
     * Big-endian value of the four constant bytes that getBtcBWFrame writes at offsets 0–3.
     */
    static final int BTCBW_signature = 0x4a4c4254;
    /**
     * Payload after the 31-byte header; null when there is none.
     */
    byte[] data;
    BTCBW_CB_t BTCBW_CB = new BTCBW_CB_t();

    /**
     * Returns null for fewer than 31 bytes; a null array throws NullPointerException at
     * buf.length. The leading four bytes go into BTCBW_sign as read.
     */
    public static BTCBW createFromBuf(byte[] buf) {
        if (buf.length < 31)
            return null;
        BTCBW btcbw = new BTCBW();
        int len = buf.length;
        btcbw.mCBW_BUF_LEN = len;
        btcbw.mCBWOrignPacket = new byte[len];
        System.arraycopy(buf, 0, btcbw.mCBWOrignPacket, 0, len);

        byte[] b = new byte[4];
        System.arraycopy(buf, 0, b, 0, b.length);
        ByteBuffer bb = ByteBuffer.wrap(b, 0, 4);
        bb.order(ByteOrder.BIG_ENDIAN);
        btcbw.BTCBW_sign = bb.getInt();

        // The top byte needs no mask because the shift drops its sign-extended bits, while the
        // lower bytes are masked after widening, e.g. buf[7] = (byte)0xFF is -1 and becomes 255,
        // so bytes 00 00 01 FF give 511.
        btcbw.BTCBW_tag = (buf[4] << 24) | (buf[5] << 16 & 0x00ff0000) | (buf[6] << 8 & 0x0000ff00)
                | (buf[7] & 0x000000ff);
        btcbw.BTCBW_DataTransferLength = (buf[8] << 24) | (buf[9] << 16 & 0x00ff0000) | (buf[10] << 8 & 0x0000ff00)
                | (buf[11] & 0x000000ff);

        // Reads the same bytes 8–11 as BTCBW_DataTransferLength, so both fields end up holding the
        // same value.
        b = new byte[4];
        System.arraycopy(buf, 8, b, 0, b.length);
        bb = ByteBuffer.wrap(b, 0, 4);
        bb.order(ByteOrder.BIG_ENDIAN);
        btcbw.BTCBW_DataCBLength = bb.getInt();

        btcbw.BTCBW_flags = buf[12];
        btcbw.BTCSW_Request = buf[13];
        btcbw.BTCBW_CBLength = buf[14];
        btcbw.BTCBW_CB.OP = buf[15];
        btcbw.BTCBW_CB.Mode_num = buf[16];
        btcbw.BTCBW_CB.Mode_command = buf[17];
        btcbw.BTCBW_CB.Mode_value[0] = buf[18];
        btcbw.BTCBW_CB.Mode_value[1] = buf[19];
        btcbw.BTCBW_CB.Mode_value[2] = buf[20];
        btcbw.BTCBW_CB.Mode_value[3] = buf[21];
        btcbw.BTCBW_CB.Mode_value[4] = buf[22];
        btcbw.BTCBW_CB.Mode_value[5] = buf[23];
        btcbw.BTCBW_CB.Mode_value[6] = buf[24];
        btcbw.BTCBW_CB.Mode_value[7] = buf[25];
        btcbw.BTCBW_CB.Mode_value[8] = buf[26];
        btcbw.BTCBW_CB.Mode_value[9] = buf[27];
        btcbw.BTCBW_CB.Mode_value[10] = buf[28];
        btcbw.BTCBW_CB.Mode_value[11] = buf[29];
        btcbw.BTCBW_CB.Mode_value[12] = buf[30];
        // Exactly 31 bytes means no payload, which getBtcBWFrame also treats as header only; a
        // 35-byte buffer yields a 4-byte data array.
        if (buf.length == 31) {
            btcbw.data = null;
        } else {
            btcbw.data = new byte[buf.length - 31];
            System.arraycopy(buf, 31, btcbw.data, 0, buf.length - 31);
        }
        return btcbw;

    }

    public byte[] getBtcBWFrame() {
        byte[] buf;
        // A null or empty payload gives a bare 31-byte frame.
        if (data != null && data.length > 0) {
            buf = new byte[31 + data.length];
        } else {
            buf = new byte[31];
        }
        // Bytes 0–3 always carry these constants, whatever BTCBW_sign holds.
        buf[0] = (byte) 0x4a;
        buf[1] = (byte) 0x4c;
        buf[2] = (byte) 0x42;
        buf[3] = (byte) 0x54;

        // Most significant byte first, mirroring createFromBuf; each cast keeps the low eight bits
        // of the shifted value, e.g. a tag of 0x0102 is written as 00 00 01 02.
        buf[4] = (byte) (BTCBW_tag >> 24);
        buf[5] = (byte) (BTCBW_tag >> 16);
        buf[6] = (byte) (BTCBW_tag >> 8);
        buf[7] = (byte) (BTCBW_tag >> 0);

        buf[8] = (byte) (BTCBW_DataTransferLength >> 24);
        buf[9] = (byte) (BTCBW_DataTransferLength >> 16);
        buf[10] = (byte) (BTCBW_DataTransferLength >> 8);
        buf[11] = (byte) (BTCBW_DataTransferLength >> 0);

        buf[12] = (byte) (BTCBW_flags >> 0);
        buf[13] = (byte) (BTCSW_Request >> 0);
        buf[14] = (byte) (BTCBW_CBLength >> 0);
        buf[15] = (byte) (BTCBW_CB.OP >> 0);
        buf[16] = (byte) (BTCBW_CB.Mode_num >> 0);
        buf[17] = (byte) (BTCBW_CB.Mode_command >> 0);
        buf[18] = BTCBW_CB.Mode_value[0];
        buf[19] = BTCBW_CB.Mode_value[1];
        buf[20] = BTCBW_CB.Mode_value[2];
        buf[21] = BTCBW_CB.Mode_value[3];
        buf[22] = BTCBW_CB.Mode_value[4];
        buf[23] = BTCBW_CB.Mode_value[5];
        buf[24] = BTCBW_CB.Mode_value[6];
        buf[25] = BTCBW_CB.Mode_value[7];
        buf[26] = BTCBW_CB.Mode_value[8];
        buf[27] = BTCBW_CB.Mode_value[9];
        buf[28] = BTCBW_CB.Mode_value[10];
        buf[29] = BTCBW_CB.Mode_value[11];
        buf[30] = BTCBW_CB.Mode_value[12];
        if (data != null && data.length > 0) {
            System.arraycopy(data, 0, buf, 31, data.length);
        }

        return buf;
    }

    /**
     * Command block at offsets 15–30: an operation byte, two mode bytes and 13 value bytes.
     */
    public final class BTCBW_CB_t {
        byte OP = 0x00;
        byte Mode_num = 0;
        byte Mode_command = 0;
        byte[] Mode_value = new byte[13];
    }
}
