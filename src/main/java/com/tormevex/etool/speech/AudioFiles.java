package com.tormevex.etool.speech;

import com.youdao.ysdk.YSDK;

import java.io.File;
import java.util.UUID;

public class AudioFiles {

    private static final String AUDIO_DIR_NAME = "audio";
    private static final String WAV_SUFFIX = ".wav";

    /**
     * Creates an audio path under the audio directory with a unique random name. The base directory
     * is provided by {@link YSDK#getDir()}.
     */
    public static String createAudioPath() {
        long time = System.currentTimeMillis();
        String random = String.valueOf(UUID.randomUUID());
        File dir = getAudioDir();
        // The file name is the current milliseconds plus a UUID, e.g. "1700000000000" + uuid +
        // ".wav", so two calls give distinct paths.
        File path = new File(dir, time + random + WAV_SUFFIX);
        return path.getPath();
    }

    public static File getAudioDir() {
        File dir = new File(YSDK.getDir(), AUDIO_DIR_NAME);
        // mkdirs runs only when the directory is missing and its result is ignored, so the
        // returned directory may still not exist.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

}
