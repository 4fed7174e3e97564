/*
 * Writes the SDK's messages to the Android log at debug level, all under a single tag.
 */
package com.tormevex.sdk.other;

import android.util.Log;

/** The ad SDK's log. */
public class AdLog {
    private static final String TAG = "TataAd";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg, Throwable t) {
        Log.d(TAG, msg, t);
    }
}
