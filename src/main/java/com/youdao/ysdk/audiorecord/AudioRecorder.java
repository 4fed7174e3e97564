package com.youdao.ysdk.audiorecord;

/**
 * A recorder's settings: the file it writes, who hears its events, its longest recording.
 */
public class AudioRecorder {
    public static class Builder {
        final String path;
        AudioRecord.OnInfoListener onInfoListener;
        /**
         * In milliseconds. It stays 0 unless setMaxTime is called.
         */
        int maxTime;

        /**
         * Only the path is required; the listener and the longest time are optional and may be set
         * in any order.
         */
        public Builder(String path) {
            this.path = path;
        }

        public Builder setOnInfoListener(AudioRecord.OnInfoListener listener) {
            this.onInfoListener = listener;
            return this;
        }

        public Builder setMaxTime(int maxTimeMillis) {
            this.maxTime = maxTimeMillis;
            return this;
        }
    }
}
