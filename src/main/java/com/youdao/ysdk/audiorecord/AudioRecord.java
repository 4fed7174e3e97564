/*
 * Callback interface for a recorder's what and extra event codes.
 */
package com.youdao.ysdk.audiorecord;

/**
 * Recording events.
 */
public class AudioRecord {
    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }
}
