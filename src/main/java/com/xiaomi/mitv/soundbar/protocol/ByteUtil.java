/*
 * Static helpers for hex text and for splitting and joining bytes as nibbles, octets, single bits
 * and signed 16-bit values.
 */
package com.xiaomi.mitv.soundbar.protocol;

public class ByteUtil {

    /**
     * Writes two uppercase hex digits per byte from offset to the end, so {0x01, 0xAB} with offset
     * 1 gives "AB"; an offset equal to the length gives an empty string.
     */
    public static String bytes2String(byte[] bytes, int offset) {
        byte[] hex_dic = "0123456789ABCDEF".getBytes();
        byte[] hex_bytes = new byte[2 * (bytes.length - offset)];
        for (int i = offset, j = 0; i < bytes.length; ++i, ++j) {
            hex_bytes[j * 2] = hex_dic[(bytes[i] >> 4) & 0xF];
            hex_bytes[j * 2 + 1] = hex_dic[bytes[i] & 0xF];
        }
        return new String(hex_bytes);
    }

    /**
     * Each pair of characters becomes one byte, high nibble first, so "A5" gives 0xA5; an
     * odd-length string drops its last character.
     */
    public static byte[] HexString2Bytes(String src) {
        byte[] ret = new byte[src.length() / 2];
        int i, j = 0;
        for (i = 0; i < ret.length; i++) {
            ret[i] = (byte) ((parse(src.charAt(j++)) << 4) | parse(src.charAt(j++)));
        }
        return ret;
    }

    /**
     * 使用 ((a & 0xF) << 4) | (b & 0xF)
     *
     * @param h 放到高位的这半个byte
     * @param l 放到低位的这半个byte
     * @return 返回的byte是 --> h代表的高4位 + l 代表的低4位
     */
    public static byte h_l(int h, int l) {
        return (byte) (((h & 0xF) << 4) | (l & 0xF));
    }

    /**
     * 获取一个byte的高4位
     */
    public static final int high4(byte v) {
        return (v >> 4) & 0xF;
    }

    /**
     * 获取一个short的高8位
     */
    public static final byte high8(int v) {
        return (byte) ((v >> 8) & 0xFF);
    }

    /**
     * Builds a big-endian signed 16-bit value: 0xFF, 0xFE gives tmp 0xFFFE, whose two's complement
     * 2 is negated to -2, the same as casting tmp to short.
     */
    public static int bytesToShort(byte high8, byte low8) {
        int tmp = (low8 & 0xFF) | ((high8 & 0xFF) << 8);
        if (high8 < 0) {
            return (((~tmp + 1) & 0xFFFF) * (-1));
        }
        return tmp;
    }

    /**
     * 下标从1开始
     * <p>
     * 检测一个byte的第b位（1 <= b <= 8，高位是8，低位是1）是否置起。
     *
     * @param v
     * @param b : 1 <= b <= 8，高位是8，低位是1
     * @return 该位是否置起
     */
    public static final boolean isSet(byte v, int b) {
        return (v & (1 << (b - 1))) != 0;
    }

    /**
     * 获取一个byte的低4位
     */
    public static final int low4(byte v) {
        return v & 0xF;
    }

    /**
     * 获取一个short的低8位
     */
    public static final byte low8(int v) {
        return (byte) (v & 0xFF);
    }

    /**
     * 把一个十六进制字符转换成对应的数值
     */
    private static int parse(char ch) {
        // Characters are sorted by range, lowercase first, and the result is masked to four bits.
        if (ch >= 'a')
            return (ch - 'a' + 10) & 0x0f;
        if (ch >= 'A')
            return (ch - 'A' + 10) & 0x0f;
        return (ch - '0') & 0x0f;
    }
}
