package com.tormevex.publish.view;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One tick per second: the count becomes the recorded length in milliseconds, e.g. count 5 gives
 * 5000.
 */
class RecordTimerTask implements Runnable {
  final PublishAudioRecorder recorder;
  private final AtomicInteger counter;

  RecordTimerTask(PublishAudioRecorder recorder, AtomicInteger counter)
  {
    this.recorder = recorder;
    this.counter = counter;
  }

  public void run()
  {
    // getAndIncrement returns the old value, so the first tick reports 0 ms.
    int i = this.counter.getAndIncrement();
    this.recorder.setRecordLengthInMillis(i * 1000);
    // at the recorder's max record time the handler is told to stop the recording
    if (i * 1000L >= this.recorder.maxRecordTimeMillis)
      this.recorder.handler.sendEmptyMessage(0);
    else
      this.recorder.handler.sendEmptyMessage(1);
  }
}
