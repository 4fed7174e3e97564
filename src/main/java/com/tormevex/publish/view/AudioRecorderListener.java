package com.tormevex.publish.view;

/**
 * Callbacks for recording start, stop and audio deletion.
 */
public abstract interface AudioRecorderListener
{
  public abstract void onRecordStart();

  public abstract void onRecordStop();

  public abstract void onAudioDelete();
}
