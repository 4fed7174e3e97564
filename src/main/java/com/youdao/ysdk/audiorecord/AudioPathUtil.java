package com.youdao.ysdk.audiorecord;

import com.youdao.ysdk.YSDK;

import java.io.File;

/**
 * Where the recorder keeps its recording: one file in the SDK's folder, reused by every recording.
 */
public class AudioPathUtil {
    public static String getPath() {
        // Gives the same path on every call, so copy the file before another recording if it must
        // be kept.
        return new File(YSDK.getDir(), "record.wav").getPath();
    }
}
