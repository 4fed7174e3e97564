/*
 * Feeds speech-recognition callbacks into a PublishAudioRecorder: non-empty results are appended
 * to its translateText so they add up, volume levels go to its volumeListener if set, and errors
 * are dropped.
 */
package com.tormevex.publish.view;

import android.text.TextUtils;

import com.tormevex.etool.speech.VoiceInput;

class RecorderSpeechListener implements VoiceInput.RecognitionCallback
{
  final PublishAudioRecorder recorder;

  RecorderSpeechListener(PublishAudioRecorder recorder)
  {
    this.recorder = recorder;
  }

  public void onResult(String text)
  {
    if (!TextUtils.isEmpty(text))
      this.recorder.translateText.append(text);
  }

  public void onError(String text)
  {
  }

  public void onVolume(int value)
  {
    if (this.recorder.volumeListener != null)
      this.recorder.volumeListener.onVolumeChanged(value);
  }
}
