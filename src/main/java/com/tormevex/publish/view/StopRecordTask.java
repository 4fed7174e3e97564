package com.tormevex.publish.view;

/**
 * Stops the recording a moment after the record button is released.
 */
class StopRecordTask implements Runnable {
    /**
     * The recorder is held strongly, so a pending post keeps it alive until run.
     */
    final PublishAudioRecorder recorder;

    StopRecordTask(PublishAudioRecorder recorder) {
        this.recorder = recorder;
    }

    public void run() {
        recorder.stopRecording();
    }
}
