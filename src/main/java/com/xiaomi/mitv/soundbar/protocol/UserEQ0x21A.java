/*
 * Holds one EQ setting as a two-byte parameter id and a signed 16-bit value, converting it to and
 * from the four-byte big-endian payload.
 */
package com.xiaomi.mitv.soundbar.protocol;

/**
 * 用户 EQ 参数（命令 0x021A 设置，0x029A 查询）：两字节参数号 + 两字节值（大端）
 */
public class UserEQ0x21A {
    private byte[] mParamId = new byte[2];
    private short mValue;

    public UserEQ0x21A(byte[] paramId, short value) {
        mParamId = new byte[]{paramId[0], paramId[1]};
        mValue = value;
    }

    /** 从 offset 起读取参数号与值；长度不够时返回 null */
    public static UserEQ0x21A formPayload(byte[] payload, int offset) {
        if (payload == null || payload.length < offset + 4) {
            return null;
        }
        // High byte first: bytes 0x01, 0x2C give 300, and bytes 0xFF, 0x38 give -200 after the
        // cast to short.
        short value = (short) ((payload[offset + 2] & 0xFF) << 8 | (payload[offset + 3] & 0xFF));
        return new UserEQ0x21A(new byte[]{payload[offset], payload[offset + 1]}, value);
    }

    public byte[] toPayload() {
        // Shifting by 8 keeps the high byte and the plain cast keeps the low byte, so 300 becomes
        // 0x01, 0x2C.
        return new byte[]{mParamId[0], mParamId[1], (byte) (mValue >> 8), (byte) mValue};
    }

    public byte[] getParamId() {
        return mParamId;
    }

    public short getValue() {
        return mValue;
    }
}
