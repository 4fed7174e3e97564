package com.tormevex.publish.view;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the looper it is bound to, so recorder UI updates happen there rather than on the timer
 * thread.
 */
class RecorderHandler extends Handler {
  final PublishAudioRecorder recorder;

  RecorderHandler(PublishAudioRecorder recorder)
  {
    this.recorder = recorder;
  }

  public void handleMessage(Message msg)
  {
    // Message 1 only refreshes the time; message 0 also stops recording. Other ids are ignored.
    switch (msg.what) {
    case 1:
      // periodic tick: refresh the displayed recording time
      this.recorder.updateProgress(this.recorder.toSeconds(this.recorder.getRecordLengthInMillis()));
      break;
    case 0:
      // time limit reached: refresh the time and stop recording
      this.recorder.updateProgress(this.recorder.toSeconds(this.recorder.getRecordLengthInMillis()));
      this.recorder.stopRecording();
    }
  }
}
