/*
 * Static string helpers for emptiness and suffix checks, joining, MD5 and hex conversion, letter
 * and Chinese-character tests, trimming and splitting text, and building a device-identity JSON
 * string. The isEmpty rule, which also treats the text "null" as empty, is reused by several of
 * the others, so changing it changes them too.
 */
package com.tormevex.user;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class StringUtils {

    private static final String hexChars = "0123456789abcdef";
    private static final String sizeFormat = "%.2fM";
    public static final byte zeroByte = 0;
    public static final String emptyString = "";
    /**
     * Format used by splitKeepDelimiters: the delimiter fills both %1$s slots, so the split
     * happens at zero-width lookbehind and lookahead points and each delimiter stays as its own
     * element.
     */
    public static final String splitRegexFormat = "((?<=%1$s)|(?=%1$s))";
    public static final String nonEnglishLetterRegex = "[^a-z|^A-Z|^']";

    /**
     * Matches a run of characters in the CJK Unified Ideographs range U+4E00 to U+9FA5.
     */
    private static Pattern chinesePattern = Pattern.compile("([\\u4e00-\\u9fa5]+)");

    public static boolean isEmpty(String ins) {
        // The literal "null" in any case counts as empty, along with null and "".
        return ins == null || ins.equals(emptyString) || ins.equalsIgnoreCase("null");
    }

    public static boolean endsWithIgnoreCase(String content, String tail) {
        // An empty tail matches everything, even empty content; a non-empty tail never matches
        // empty content.
        if (isEmpty(tail))
            return true;

        if (isEmpty(content))
            return false;

        return content.toLowerCase().endsWith(tail.toLowerCase());
    }

    public static String join(String delimiter, String... contents) {
        StringBuilder sb = new StringBuilder();
        for (String c : contents) {
            sb.append(c).append(delimiter);
        }
        // Each element is followed by the delimiter, so the last one is cut: "a","b" with ","
        // builds "a,b," and becomes "a,b". With no elements the result is "".
        if (sb.length() > 0)
            sb.delete(sb.length() - delimiter.length(),
                    sb.length());
        return sb.toString();
    }

    public static String concat(String... contents) {
        StringBuilder sb = new StringBuilder();
        for (String c : contents) {
            sb.append(c);
        }
        return sb.toString();
    }

    public static String md5(String content) {
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(content.getBytes());
            byte[] messageDigest = algorithm.digest();

            StringBuilder sb = new StringBuilder();
            for (byte b : messageDigest)
                sb.append(String.format("%02x", b & 0xFF));
            content = sb.toString();

        } catch (Exception e) {
        }

        // On any exception, including a null content, the input is returned unchanged rather than
        // a digest.
        return content;
    }

    public static String md5Hex(String content) {
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(content.getBytes());
            byte[] messageDigest = algorithm.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(String.format("%02x", messageDigest[i] & 0xFF));
            content = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        // Only NoSuchAlgorithmException is caught, so a null content throws here instead of
        // returning null as md5 does.
        return content;
    }

    public static String toHexString(byte[] bytes) {
        if (bytes != null) {
            StringBuffer hs = new StringBuffer();
            for (byte b : bytes) {
                int v = b & 0xff;
                // Pads single-digit values: byte 0x0A gives v = 10, which is written as "0a".
                if (v < 16) {
                    hs.append("0");
                }
                hs.append(Integer.toHexString(v));
            }
            return hs.toString();
        }
        return emptyString;
    }

    public static byte[] hexStringToBytes(String hexString) {
        if (isEmpty(hexString))
            return null;

        hexString = hexString.toLowerCase();
        final int len = hexString.length() / 2;
        final char[] hexChars = hexString.toCharArray();
        final byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            final int pos = i * 2;
            // Example: "A1" lowercases to "a1", so a = 10 << 4 = 160 and b = 1, and 161 casts to
            // byte -95. An odd last character is dropped, so "abc" yields one byte.
            int a = hexCharValue(hexChars[pos]) << 4;
            int b = hexCharValue(hexChars[pos + 1]);
            result[i] = (byte) (a | b);
        }
        return result;
    }

    private static byte hexCharValue(final char ch) {
        // Reads the static hexChars field, not the local array of the same name in
        // hexStringToBytes, so callers must pass lowercase characters.
        return (byte) hexChars.indexOf(ch);
    }

    public static String formatSize(float size) {
        return String.format(sizeFormat, size);
    }

    public static boolean isMostlyLetters(String str) {
        int length = str.length();

        int letterCount = 0;
        for (int i = 0; i < length; i++) {
            char letter = str.charAt(i);
            if ((letter >= 'a' && letter <= 'z')
                    || ((letter >= 'A' && letter <= 'Z'))) {
                letterCount++;
            }
        }

        // Counts only ASCII letters and needs strictly more than half: "ab1" has 2 > 3/2 = 1, so
        // true; "ab12" has 2 > 2, so false.
        return letterCount > length / 2;
    }

    public static boolean containsChinese(String input) {
        return chinesePattern.matcher(input).find();
    }

    public static String deviceInfoJson(Context context) {
        String jsonStr = null;
        try {
            JSONObject jdi = new JSONObject();
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Any exception, such as one from a missing permission, abandons the whole build, and
            // the method then returns null.
            String mac = wifi.getConnectionInfo().getMacAddress();
            jdi.put("mac", mac);
            // device_id falls back in order: the IMEI, then the MAC, then
            // Settings.Secure.ANDROID_ID when both are empty.
            jdi.put("device_id", TextUtils.isEmpty(imei) ? TextUtils.isEmpty(mac)
                    ? Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID) : mac : imei);
            jsonStr = jdi.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonStr;
    }

    public static String formatAnswerNote(String answer, String note) {
        String ret = null;
        // Both empty gives null and an answer alone gives the labelled answer. Both present joins
        // them with a blank line, and a note alone gives just the note.
        if (StringUtils.isEmpty(answer)) {
            if (!StringUtils.isEmpty(note)) {
                ret = note;
            }
        } else {
            ret = "正确答案：" + answer;

            if (!StringUtils.isEmpty(note)) {
                ret += "\n\n" + note;
            }
        }
        return ret;
    }

    public static String removeSpecialChars(String originStr) {
        if (!TextUtils.isEmpty(originStr)) {
            StringBuilder stringBuilder = new StringBuilder();
            for (char ch : originStr.toCharArray()) {
                // Keeps ASCII letters, digits and spaces: "a-b c!" becomes "ab c". Null or empty
                // input is returned as it is.
                if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9') || ch == ' ') {
                    stringBuilder.append(ch);
                }
            }

            originStr = stringBuilder.toString();
        }
        return originStr;
    }

    public static String lastPathSegment(String url) {
        // split drops trailing empty strings, so "a/b/" yields "b"; a string without "/" is
        // returned whole.
        String[] strArray = url.split("/");
        return strArray[strArray.length - 1];
    }

    public static String[] splitKeepDelimiters(String content, String delimiter) {
        if (content == null || delimiter == null) {
            return null;
        }
        // The delimiter is inserted as regex text: "a,b" with "," gives ["a", ",", "b"].
        return content.split(String.format(StringUtils.splitRegexFormat, delimiter));
    }
}
