/*
 * A VisibilityToggle bound to one PublishPostToolbar; dismiss uses GONE rather than INVISIBLE, so
 * the hidden indicator frees its layout space.
 */
package com.tormevex.publish.view;

import android.view.View;

/**
 * Shows or hides the toolbar's new-voice indicator.
 */
class PostToolbarVoiceToggle implements VisibilityToggle {
  final PublishPostToolbar toolbar;

  PostToolbarVoiceToggle(PublishPostToolbar toolbar)
  {
    this.toolbar = toolbar;
  }

  public void show()
  {
    this.toolbar.newVoiceIndicator.setVisibility(View.VISIBLE);
  }

  public void dismiss()
  {
    this.toolbar.newVoiceIndicator.setVisibility(View.GONE);
  }
}
