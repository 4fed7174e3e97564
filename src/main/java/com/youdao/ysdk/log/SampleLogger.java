/*
 * Sends SDK log messages to Android's Log, choosing the Log method by level, and only while YSDK
 * reports debug mode.
 */
package com.youdao.ysdk.log;

import android.util.Log;

import com.youdao.ysdk.YSDK;

public class SampleLogger extends Logger {

    @Override
    public void write(int level, String tag, String message) {
        if(!YSDK.isDebug()) {
            return;
        }
        // Levels outside 0 to 3, such as MAX_LEVEL, match no case and are dropped without output.
        switch (level) {
        case VERBOSE:
            Log.v(tag, message);
            break;
        case DEBUG:
            Log.d(tag, message);
            break;
        case ERROR:
            Log.e(tag, message);
            break;
        case WTF:
            Log.wtf(tag, message);
            break;
        }
    }

}
