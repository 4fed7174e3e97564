/*
 * Computes MD5 digests as hex strings, either of a string's bytes or of a file's whole contents
 * read through a memory-mapped buffer.
 */
package com.youdao.ysdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class MD5Utils {

    public static String getMD5ForString(String content) {
        // If digesting fails, the input string itself is returned; a null input throws inside the
        // try and yields null.
        String MD5 = content;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Uses the platform default charset, so the hash of non-ASCII text depends on that
            // charset.
            md.update(content.getBytes());
            byte[] bytes = md.digest();
            StringBuilder builder = new StringBuilder();
            for(byte b : bytes) {
                // Masking and %02x keep leading zeros, so each byte becomes two lowercase digits;
                // for example, 0x0a becomes "0a", and the result is 32 characters long.
                builder.append(String.format("%02x", b & 0xFF));
            }
            MD5 = builder.toString();
        }
        catch (Exception e) {
        }
        return MD5;
    }
    
    public static String getMd5ByFile(File file) {
        String value = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Maps the whole file read-only; on any failure, such as a missing file, the stack
            // trace is printed and null is returned.
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            // Signum 1 reads the digest as a positive number; toString(16) drops leading zeros, so
            // a digest starting with 0x0f gives a string starting with "f" that is shorter than 32
            // characters.
            BigInteger bi = new BigInteger(1, md5.digest());
            value = bi.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }
    
}
