// Stand-in for CSR's GAIA Android library (com.csr.gaia.android.library.gaia.Gaia), which no
// registry serves: the GAIA packet framing and status codes as com.xiaomi.mitv.soundbar uses them.
package com.csr.gaia.android.library.gaia;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * GAIA packet: SOF 0xFF, version 1, flags (bit 0: a checksum byte follows), payload length,
 * vendor id (2 bytes, big-endian), command id (2 bytes, big-endian; bit 15 marks an
 * acknowledgement), payload, [checksum = XOR of all bytes before it].
 */
public class Gaia {
    public static final int SOF = 0xFF;
    public static final int PROTOCOL_VERSION = 1;
    public static final int FLAG_CHECK = 0x01;
    public static final int ACK_MASK = 0x8000;
    public static final int VENDOR_CSR = 0x000A;

    public enum Status {
        SUCCESS, NOT_SUPPORTED, NOT_AUTHENTICATED, INSUFFICIENT_RESOURCES, AUTHENTICATING,
        INVALID_PARAMETER, INCORRECT_STATE, IN_PROGRESS, UNKNOWN;

        public static Status valueOf(int code) {
            Status[] values = values();
            return code >= 0 && code < values.length - 1 ? values[code] : UNKNOWN;
        }
    }

    /** Builds one packet without checksum. */
    public static byte[] frame(int vendorId, int commandId, byte... payload) {
        int length = payload == null ? 0 : payload.length;
        byte[] buf = new byte[8 + length];
        buf[0] = (byte) SOF;
        buf[1] = (byte) PROTOCOL_VERSION;
        buf[2] = 0;
        buf[3] = (byte) length;
        buf[4] = (byte) (vendorId >> 8);
        buf[5] = (byte) vendorId;
        buf[6] = (byte) (commandId >> 8);
        buf[7] = (byte) commandId;
        if (length > 0) {
            System.arraycopy(payload, 0, buf, 8, length);
        }
        return buf;
    }

    /**
     * Reads the next packet from the stream, skipping bytes until a SOF. Returns null at the end
     * of the stream; a bad checksum throws IOException.
     */
    public static GaiaCommand read(InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);
        int b;
        do {
            b = din.read();
            if (b < 0) {
                return null;
            }
        } while (b != SOF);
        int version = din.readUnsignedByte();
        int flags = din.readUnsignedByte();
        int length = din.readUnsignedByte();
        int vendor = din.readUnsignedShort();
        int command = din.readUnsignedShort();
        byte[] payload = new byte[length];
        din.readFully(payload);
        if ((flags & FLAG_CHECK) != 0) {
            int check = SOF ^ version ^ flags ^ length ^ (vendor >> 8) ^ (vendor & 0xFF)
                    ^ (command >> 8) ^ (command & 0xFF);
            for (byte p : payload) {
                check ^= p & 0xFF;
            }
            if ((check & 0xFF) != din.readUnsignedByte()) {
                throw new IOException("GAIA checksum mismatch");
            }
        }
        return new GaiaCommand(vendor, command, payload);
    }
}
