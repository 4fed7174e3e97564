/*
 * Writes debug messages, with the throwable's stack trace, under the tag ETool.
 */
package com.tormevex.base.http;

import android.util.Log;

public class EToolLog {

    public static void d(String msg, Throwable t) {
        Log.d("ETool", msg, t);
    }
}
