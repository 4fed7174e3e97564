/*
 * Lets the audio recorder show or hide TranslateView's new-voice indicator; TranslateView installs
 * it in initView through setAudioMarkerListener.
 */
package com.tormevex.publish.view;

import android.view.View;

class TranslateAudioToggle implements VisibilityToggle {
  final TranslateView translateView;

  TranslateAudioToggle(TranslateView translateView)
  {
    this.translateView = translateView;
  }

  public void show()
  {
    this.translateView.newVoiceIndicator.setVisibility(View.VISIBLE);
  }

  public void dismiss()
  {
    this.translateView.newVoiceIndicator.setVisibility(View.GONE);
  }
}
