package com.tormevex.publish.view;

import android.util.Log;

import com.youdao.ysdk.audiorecord.AudioRecord;

/**
 * Logs only the first info code; the second argument is ignored.
 */
class RecorderInfoListener implements AudioRecord.OnInfoListener {
  final PublishAudioRecorder recorder;

  RecorderInfoListener(PublishAudioRecorder paramPublishAudioRecorder)
  {
    this.recorder = paramPublishAudioRecorder;
  }

  public void onInfo(int paramInt1, int paramInt2)
  {
    Log.e("recorder", String.valueOf(paramInt1));
  }
}
