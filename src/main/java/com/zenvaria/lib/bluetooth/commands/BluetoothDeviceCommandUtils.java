/*
 * Converts between raw command bytes and Java numbers, hex text and epoch-millisecond strings.
 * Multi-byte values are read and written most significant byte first. The list helpers cut a byte
 * stream into fixed-size records (4 bytes per int, 10 per timer record) and drop any short tail.
 */
package com.zenvaria.lib.bluetooth.commands;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 命令中字节与数值的转换。多字节数值一律大端。
 */
public final class BluetoothDeviceCommandUtils {

    private BluetoothDeviceCommandUtils() {
    }

    /** 无符号：0xFF -> 255 */
    public static int convertByteToInt(byte b) {
        // Without the mask, (byte) 0x80 would widen to -128; with it, every byte maps into 0..255.
        return b & 0xff;
    }

    public static byte convertIntToByte(int value) {
        return (byte) value;
    }

    /** 大端无符号，最多 4 个字节 */
    public static int convertByteArrayToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            // Each step shifts the total one byte left and ORs in the next unsigned byte, so
            // {0x01, 0x02} gives 0x0102 = 258 and an empty array gives 0.
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }

    /** 4 个字节，大端 */
    public static byte[] convertIntToByteArray(int value) {
        // Each cast keeps the low 8 bits of its shift, so 0x12345678 becomes {0x12, 0x34, 0x56,
        // 0x78}.
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /** 两位大写十六进制 */
    public static String convertByteToHex(byte b) {
        return String.format("%02X", b & 0xff);
    }

    public static String bytes2HexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(convertByteToHex(b));
        }
        return sb.toString();
    }

    /** 每 4 个字节一个大端整数 */
    public static List<Integer> convertByteArrayToIntegerList(byte[] bytes) {
        List<Integer> list = new ArrayList<Integer>();
        // Only whole groups are read, so 10 bytes give 2 ints and the last 2 bytes are ignored. FF
        // FF FF FF gives -1, since the top byte fills the sign bit.
        for (int i = 0; i + 4 <= bytes.length; i += 4) {
            list.add(convertByteArrayToInt(new byte[]{bytes[i], bytes[i + 1], bytes[i + 2], bytes[i + 3]}));
        }
        return list;
    }

    /** 按顺序展平 */
    public static int[] convertListIntegersToIntegerArray(List<List<Integer>> lists) {
        List<Integer> all = new ArrayList<Integer>();
        for (List<Integer> list : lists) {
            all.addAll(list);
        }
        int[] array = new int[all.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = all.get(i);
        }
        return array;
    }

    /** 每条定时数据 10 个字节，每个字节按无符号数放进 long[10] */
    public static List<long[]> convertByteArrayToListLongArray(byte[] bytes) {
        List<long[]> list = new ArrayList<long[]>();
        for (int i = 0; i + 10 <= bytes.length; i += 10) {
            long[] record = new long[10];
            for (int j = 0; j < 10; j++) {
                record[j] = bytes[i + j] & 0xff;
            }
            list.add(record);
        }
        return list;
    }

    /** 按格式解析时间，返回毫秒数的字符串；解析失败时返回原字符串 */
    public static String Time2LongString(String time, String pattern) {
        try {
            // Locale.US makes month and day names parse the same on any device. A new formatter
            // per call avoids sharing a SimpleDateFormat, which is not thread-safe.
            return String.valueOf(new SimpleDateFormat(pattern, Locale.US).parse(time).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
    }
}
