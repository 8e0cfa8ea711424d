/*
 * Parses and builds a fixed 13-byte status frame: a four-byte signature, a big-endian 32-bit tag,
 * two 16-bit big-endian fields and a status byte. createFromBuf accepts only an exact-length array
 * that starts with the signature bytes and returns null otherwise; getBtcSwFrame writes the fields
 * back in the same layout.
 */
package com.jieli.bluetoothcontrol;

public final class BTCSW {

    public static final int BTCSW_signature = 0x42545354;

    public int BTCSW_Tag = 0;
    public int DATA_PACKAGE_FLAG = 0;
    public int BTCSW_DataResidue = 0;
    public byte BTCSW_status = 0;

    public BTCSW() {

    }

    /**
     * DATA_PACKAGE_FLAG stays 0 with this constructor.
     */
    public BTCSW(int _tag, int _residue, byte status) {
        BTCSW_Tag = _tag;
        BTCSW_DataResidue = _residue;
        BTCSW_status = status;
    }


    public static BTCSW createFromBuf(byte[] buf) {
        if (buf == null || buf.length != 13
                || buf[0] != 0x42 || buf[1] != 0x54 || buf[2] != 0x53
                || buf[3] != 0x54) {
            return null;
        }
        BTCSW btcsw = new BTCSW();

        btcsw.BTCSW_Tag = (buf[4] << 24) | (buf[5] << 16 & 0x00ff0000) | (buf[6] << 8 & 0x0000ff00)
                | (buf[7] & 0x000000ff);
        // Only 16 bits of each of these fields travel, so getBtcSwFrame drops higher bits, e.g. a
        // residue of 0x12345 is sent as 23 45 and parsed back as 0x2345.
        btcsw.DATA_PACKAGE_FLAG = (buf[8] << 8 & 0x0000ff00) | (buf[9] & 0x000000ff);
        btcsw.BTCSW_DataResidue = (buf[10] << 8 & 0x0000ff00) | (buf[11] & 0x000000ff);
        btcsw.BTCSW_status = buf[12];
        return btcsw;

    }


    public byte[] getBtcSwFrame() {
        byte[] buf = new byte[13];
        // The chained assignments also put the signature into bytes 4–7, which the tag writes
        // below then replace.
        buf[0] = buf[4] = (byte) (BTCSW_signature >> 24);
        buf[1] = buf[5] = (byte) (BTCSW_signature >> 16);
        buf[2] = buf[6] = (byte) (BTCSW_signature >> 8);
        buf[3] = buf[7] = (byte) (BTCSW_signature >> 0);

        buf[4] = (byte) (BTCSW_Tag >> 24);
        buf[5] = (byte) (BTCSW_Tag >> 16);
        buf[6] = (byte) (BTCSW_Tag >> 8);
        buf[7] = (byte) (BTCSW_Tag >> 0);

        buf[8] = (byte) (DATA_PACKAGE_FLAG >> 8);
        buf[9] = (byte) (DATA_PACKAGE_FLAG >> 0);
        buf[10] = (byte) (BTCSW_DataResidue >> 8);
        buf[11] = (byte) (BTCSW_DataResidue >> 0);
        buf[12] = (byte) (BTCSW_status >> 0);

        return buf;
    }
}
