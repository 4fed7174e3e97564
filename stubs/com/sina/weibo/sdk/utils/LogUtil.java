// Stand-in for the Weibo SDK's LogUtil: writes to android.util.Log.
package com.sina.weibo.sdk.utils;

public class LogUtil {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
