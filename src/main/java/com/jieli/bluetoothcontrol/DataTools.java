/*
 * Byte helpers for a framed binary payload. parse_v3_frames walks chunks, each a 6-byte header
 * (four-character tag and big-endian 32-bit length) followed by a body, and keeps the bodies of
 * two tags in a map. b2le32, b2be32 and swap32 turn four bytes into an int.
 * app_report_frame_analysis steps through records by length and logs each one.
 */
package com.jieli.bluetoothcontrol;

import android.util.Log;

import java.util.HashMap;

public class DataTools {
    public HashMap parse_v3_frames(byte[] data, long payload_len, boolean isMode) {
        Log.e("DataTools","payload_len:"+payload_len);
        HashMap hashMap = new HashMap();
        byte[] chunk_hdr = new byte[6];
        long cp_len = 0;
        int readPos = 0;
        int writePos;
        if (isMode == true) {
            readPos =6;
            writePos=0;
        }else {
            readPos =0;
            writePos=0;
        }
        // With isMode the read starts at 6, skipping a leading 6 bytes that cp_len does not count.
        // Each pass consumes one header and one body.
        while (cp_len + 6 <= payload_len && cp_len + 6 < data.length) {
            System.arraycopy(data, readPos, chunk_hdr, writePos, 6);
            readPos += 6;
            cp_len += 6;
            String mask = new String(chunk_hdr, 0, 4);
            // Example: header bytes 00 00 01 00 give 0x00010000 from b2le32, and swap32 turns that
            // into 256.
            int mask_len = b2be32(chunk_hdr, 4);
            boolean done = true;

            // A length outside 1 to 524288 ends parsing and returns whatever was collected so far.
            if (mask_len < 1 || mask_len > 512 * 1024)
                return hashMap;

            // A truncated body is copied as far as data allows and marked not done. MODN is kept
            // only when complete, MODI is kept even when cut short, and a later chunk with the
            // same tag overwrites an earlier one.
            int left = data.length - readPos;
            if (left < mask_len) {
                mask_len = left;
                done = false;
            }
            byte[] chunk_data = new byte[mask_len];
            System.arraycopy(data, readPos, chunk_data, 0, mask_len);
            readPos += mask_len;
            cp_len += mask_len;

            if (mask.equals("MODN") && done) {
                hashMap.put(mask, chunk_data);
            } else if (mask.equals("MODI")) {
                hashMap.put(mask, chunk_data);
            }
        }
        return hashMap;
    }

    public int b2le32(byte[] v, int i) {
        int res = 0;
        for (int j = 0; j < 4; j++) {
            // b2u masks the sign bit, so byte 0xFF adds 255 rather than -1.
            res |= b2u(v[i + j]) << (j * 8);
        }
        return res;
    }

    public int b2be32(byte[] v, int i) {
        int res = b2le32(v, i);
        return swap32(res);
    }


    public int app_report_frame_analysis(int payload_size, byte[] data) {
        int is_data_verify = readBigU16(payload_size);
        Log.e("DataTools", "tmp16:" + is_data_verify);
        int code_type = 0;
        if (is_data_verify == 0xFFFF) {
            int MAGIC_CODE = readBigU16(payload_size + 2);
        }
        Log.e("DataTools",""+data.length);
        int offset = data.length - 6;
        int last_offset = payload_size + 6;
        // Each pass subtracts len + 8 until the count drops to zero or below, and the method
        // always returns 0. code_type comes from the high nibble of data[4] only on the first
        // pass, since data[4] is then zeroed. len is readBigU16 of the offset; for example,
        // readBigU16(2) = 512 + 2 + 1 = 515.
        while (offset > 0) {
            int len = readBigU16(last_offset + 6);
            code_type = data[4] >> 4;
            data[4] = 0;
            last_offset = last_offset + len + 8;
            offset = offset - len - 8;
            Log.e("DataTools","startPosition:"+last_offset+"code_type:"+code_type+"len:"+len);
        }

        return 0;

    }

    public int b2u(byte a) {
        return a & 0xff;
    }

    public int readBigU16(int a) {
        return ((a) << 8) + (a)+1;
    }


    public int swap32(int a) {
        // Reverses byte order, for example 0x11223344 becomes 0x44332211; masking after the final
        // shift keeps sign extension out of the low byte.
        return ((a & 0xff) << 24) + ((a & 0xff00) << 8) + ((a & 0xff0000) >> 8) + ((a >> 24) & 0xff);
    }
}
