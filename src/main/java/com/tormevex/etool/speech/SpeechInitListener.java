/*
 * Receives the recognizer's init result and logs a warning with the code under tag VoiceInput when
 * it is not success; success does nothing.
 */
package com.tormevex.etool.speech;

import android.util.Log;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;

/**
 * Logs a recognizer that failed to start.
 */
class SpeechInitListener implements InitListener {

    SpeechInitListener(VoiceInput voiceInput) {
    }

    @Override
    public void onInit(int code) {
        if (code != ErrorCode.SUCCESS) {
            Log.w("VoiceInput", "speech recognizer init failed: " + code);
        }
    }
}
