/*
 * Callbacks fired when a recording starts, stops, or its audio is deleted.
 */
package com.tormevex.publish.view;

public interface AudioRecorderListener
{
  void onRecordStart();

  void onRecordStop();

  void onAudioDelete();
}
