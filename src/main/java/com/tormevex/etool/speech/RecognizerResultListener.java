/*
 * Adapts the iFlytek RecognizerListener to VoiceInput.RecognitionCallback.
 * VoiceInput.startRecognition creates one of these per session and hands it to
 * SpeechRecognizer.startListening, and each JSON result is converted to text by ResultParser
 * before it is delivered.
 */
package com.tormevex.etool.speech;

import android.os.Bundle;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

/**
 * Results, errors and volume reach the callback; speech start and end are dropped.
 */
class RecognizerResultListener implements RecognizerListener {
    private final VoiceInput.RecognitionCallback callback;

    RecognizerResultListener(VoiceInput voiceInput, VoiceInput.RecognitionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBeginOfSpeech() {
    }

    @Override
    public void onError(SpeechError error) {
        // Only the error message reaches the callback; the SpeechError's code is dropped.
        callback.onError(error.getMessage());
    }

    @Override
    public void onEndOfSpeech() {
    }

    /**
     * isLast is not checked, so every result, partial or final, produces its own onResult call and
     * one session can call the callback several times.
     */
    @Override
    public void onResult(RecognizerResult result, boolean isLast) {

        String jsonResult = result.getResultString();
        String text = ResultParser.parse(jsonResult);

        callback.onResult(text);
    }

    @Override
    public void onVolumeChanged(int volume, byte[] data) {
        // Only the volume level is forwarded; the raw audio bytes are dropped.
        callback.onVolume(volume);
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }
}
