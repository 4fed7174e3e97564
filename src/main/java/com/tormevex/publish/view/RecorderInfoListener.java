/*
 * Receives info events from the audio recorder and only logs the event code at error level under
 * the tag "recorder"; extra is ignored.
 */
package com.tormevex.publish.view;

import android.util.Log;

import com.youdao.ysdk.audiorecord.AudioRecord;

class RecorderInfoListener implements AudioRecord.OnInfoListener {
  final PublishAudioRecorder recorder;

  RecorderInfoListener(PublishAudioRecorder recorder)
  {
    this.recorder = recorder;
  }

  public void onInfo(int what, int extra)
  {
    Log.e("recorder", String.valueOf(what));
  }
}
