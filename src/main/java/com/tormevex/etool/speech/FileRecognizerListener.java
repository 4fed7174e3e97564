package com.tormevex.etool.speech;

import com.iflytek.cloud.SpeechError;

/**
 * Recognition of an audio file: as a spoken session, and the error that ends it also goes to the
 * callback.
 */
class FileRecognizerListener extends RecognizerResultListener {
    private final VoiceInput.RecognitionCallback callback;

    FileRecognizerListener(VoiceInput voiceInput, VoiceInput.RecognitionCallback callback) {
        super(voiceInput, callback);
        this.callback = callback;
    }

    /**
     * Only the error is handled here; results follow RecognizerResultListener, which this class
     * does not override.
     */
    @Override
    public void onError(SpeechError error) {
        // Only the message text reaches the callback; the error code is dropped.
        callback.onError(error.getMessage());
    }
}
