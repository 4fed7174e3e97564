package com.tormevex.etool.speech;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The bytes of an audio file, or null when it cannot be read.
 */
class AudioReader {

    /**
     * Any read failure, including a missing file, gives null, so callers must check before use.
     */
    static byte[] readAudio(Context context, String filePath) {
        try {
            return Files.readAllBytes(new File(filePath).toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
