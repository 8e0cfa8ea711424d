/*
 * Hashes bytes with MD5 and renders the digest as lowercase hexadecimal, two digits per byte.
 */
package com.xiaomi.mitv.idata.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    private static String toHexString(byte[] b, String split) {
        StringBuilder sb = new StringBuilder();
        for (byte value : b) {
            // Masking turns a signed byte into 0–255, and small values are zero-padded, e.g. -1
            // gives "ff" and 10 gives "0a".
            if ((value & 0xFF) < 0x10) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(value & 0xFF));
            // The separator follows every byte, the last one included.
            sb.append(split);
        }
        return sb.toString();
    }

    static public String toMd5(byte[] source) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(source);
            return toHexString(md.digest(), "");
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider is rethrown unchecked, so callers never handle a checked
            // exception.
            throw new RuntimeException(e);
        }
    }
}
