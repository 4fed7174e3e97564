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
    public void onError(SpeechError arg0) {
        callback.onError(arg0.getMessage());
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onResult(RecognizerResult result, boolean arg1) {

        String jsonResult = result.getResultString();
        String w = ResultParser.parse(jsonResult);

        callback.onResult(w);
    }

    @Override
    public void onVolumeChanged(int volume, byte[] arg1) {
        callback.onVolume(volume);
    }

    @Override
    public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
    }
}
