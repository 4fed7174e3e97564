package com.tormevex.publish.view;

import android.view.View;

/**
 * Shows or hides the toolbar's new-voice indicator, as opposed to the image indicator.
 */
class PostToolbarSecondaryToggle implements VisibilityToggle {
  final PublishPostToolbar toolbar;

  PostToolbarSecondaryToggle(PublishPostToolbar paramPublishPostToolbar)
  {
    this.toolbar = paramPublishPostToolbar;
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
