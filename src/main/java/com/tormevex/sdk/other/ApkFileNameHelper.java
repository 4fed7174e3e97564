package com.tormevex.sdk.other;

import com.youdao.ysdk.util.MD5Utils;

public class ApkFileNameHelper {

    /** The file name (without suffix) an app download is kept under: the hex MD5 of its url. */
    public static String getApkName(String rawUrl) {
        // The same url always gives the same name, so a download is found again under its earlier
        // file.
        return MD5Utils.getMD5ForString(rawUrl);
    }
}
