// Stand-in for CSR's GAIA Android library (com.csr.gaia.android.library.gaia.GaiaCommand): one
// received GAIA packet as com.xiaomi.mitv.soundbar reads it.
package com.csr.gaia.android.library.gaia;

/**
 * A received packet. For an acknowledgement the payload starts with the status byte and the
 * value follows it: getByte/getBoolean/getShort read from index 1.
 */
public class GaiaCommand {
    private final int mVendorId;
    private final int mCommandId;
    private final byte[] mPayload;

    public GaiaCommand(int vendorId, int commandId, byte[] payload) {
        mVendorId = vendorId;
        mCommandId = commandId;
        mPayload = payload == null ? new byte[0] : payload;
    }

    public int getVendorId() {
        return mVendorId;
    }

    /** The command id without the acknowledgement bit. */
    public int getCommand() {
        return mCommandId & ~Gaia.ACK_MASK;
    }

    public boolean isAcknowledgement() {
        return (mCommandId & Gaia.ACK_MASK) != 0;
    }

    public byte[] getPayload() {
        return mPayload;
    }

    public Gaia.Status getStatus() {
        return mPayload.length > 0 ? Gaia.Status.valueOf(mPayload[0] & 0xFF) : Gaia.Status.UNKNOWN;
    }

    public byte getByte() {
        return mPayload[1];
    }

    public boolean getBoolean() {
        return mPayload[1] != 0;
    }

    public int getShort() {
        return (mPayload[1] & 0xFF) << 8 | (mPayload[2] & 0xFF);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (byte b : mPayload) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return String.format("GaiaCommand{vendor=0x%04X, command=0x%04X, payload=%s}", mVendorId, mCommandId, sb);
    }
}
