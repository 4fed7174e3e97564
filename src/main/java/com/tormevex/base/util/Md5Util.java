/*
 * Hashes text to a 32-character hex MD5 string.
 */
package com.tormevex.base.util;

import java.security.MessageDigest;

public class Md5Util {

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, printed as ff; %02x
                // pads 10 to 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
