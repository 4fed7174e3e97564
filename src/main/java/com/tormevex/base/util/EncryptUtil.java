package com.tormevex.base.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decoding of the encrypted answers (book details, follow-read texts, host redirects):
 * Base64 text of AES/ECB/PKCS5Padding data under KEY (16, 24 or 32 bytes of UTF-8).
 */
public class EncryptUtil {

    /** The AES key; the system property "echild.encrypt.key" replaces the default. */
    public static String KEY = System.getProperty("echild.encrypt.key", "echild-tataread1");

    /**
     * Base64.DEFAULT accepts line breaks in the text; bad Base64 throws IllegalArgumentException.
     */
    public static byte[] decodeBase64(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    /**
     * Any failure, such as a wrong key length, bad padding or data not made under KEY, comes out
     * as IllegalArgumentException with the cause kept.
     */
    public static String decrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
            return new String(cipher.doFinal(data), "UTF-8");
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot decrypt", e);
        }
    }
}
