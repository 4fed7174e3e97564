// Stand-in for the WeChat SDK's logger, which the code uses as a plain log: writes to android.util.Log.
package com.tencent.mm.sdk.platformtools;

public class Log {
    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }
}
