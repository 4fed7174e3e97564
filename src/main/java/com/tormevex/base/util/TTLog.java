/*
 * Sends debug messages, optionally with a throwable's stack trace, to Logcat under one fixed tag.
 */
package com.tormevex.base.util;

import android.util.Log;

public class TTLog {

    private static final String TAG = "TT";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String msg, Throwable t) {
        Log.d(TAG, msg, t);
    }
}
