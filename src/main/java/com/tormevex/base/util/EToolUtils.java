/*
 * getTypeLabel maps four known source codes to Chinese labels; null gives an empty string and any
 * other code comes back unchanged.
 */
package com.tormevex.base.util;

/** Display names of content sources. */
public class EToolUtils {

    public static String getTypeLabel(String source) {
        if (source == null) {
            return "";
        }
        switch (source) {
            case "baike":
                return "百科";
            case "followread":
                return "跟读";
            case "listen":
                return "听力";
            case "diandu":
                return "点读";
            default:
                return source;
        }
    }
}
