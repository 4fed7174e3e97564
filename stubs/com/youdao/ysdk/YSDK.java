// Stand-in for the Youdao ysdk's YSDK entry class: keeps the app context and gives the SDK's data folder.
package com.youdao.ysdk;

import android.content.Context;

import java.io.File;

public class YSDK {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static boolean isDebug() {
        return false;
    }

    /** The SDK's folder in the app's files; null before init. */
    public static File getDir() {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "ysdk");
        dir.mkdirs();
        return dir;
    }
}
