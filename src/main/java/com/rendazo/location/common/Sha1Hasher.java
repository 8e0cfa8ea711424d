/*
 * Turns a string into the lowercase hex form of the SHA-1 digest of its UTF-8 bytes.
 */
package com.rendazo.location.common;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Hasher {
    public static String sha1Hex(String message) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
        messageDigest.update(message.getBytes(Charset.forName("UTF-8")));
        byte[] bytes = messageDigest.digest();
        String sha1;
        StringBuffer buffer = new StringBuffer();
        for (byte b : bytes) {
            // Masking makes byte -1 give "ff", not "ffffffff". A one-digit result such as "a" is
            // padded to "0a", so the output is always 40 characters.
            String hex = Integer.toHexString(b & 0xff);
            if (hex.length() < 2) {
                buffer.append(0);
            }
            buffer.append(hex);
        }
        sha1 = buffer.toString();
        return sha1;
    }
}
