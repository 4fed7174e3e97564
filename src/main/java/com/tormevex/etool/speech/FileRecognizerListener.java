package com.tormevex.etool.speech;

import android.os.Bundle;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

/**
 * Recognition of an audio file: the text, or the error that ended it, goes to the callback.
 */
class FileRecognizerListener implements RecognizerListener {
    private final VoiceInput.RecognitionCallback callback;

    FileRecognizerListener(VoiceInput voiceInput, VoiceInput.RecognitionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBeginOfSpeech() {
    }

    @Override
    public void onError(SpeechError error) {
        callback.onError(error.getMessage());
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onResult(RecognizerResult result, boolean isLast) {
        callback.onResult(ResultParser.parse(result.getResultString()));
    }

    @Override
    public void onVolumeChanged(int volume, byte[] data) {
        callback.onVolume(volume);
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }
}
