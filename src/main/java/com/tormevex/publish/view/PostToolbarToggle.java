package com.tormevex.publish.view;

import android.view.View;

/**
 * Shows or hides the toolbar's new-image indicator.
 */
class PostToolbarToggle implements VisibilityToggle {
  final PublishPostToolbar toolbar;

  PostToolbarToggle(PublishPostToolbar paramPublishPostToolbar)
  {
    this.toolbar = paramPublishPostToolbar;
  }

  public void show()
  {
    this.toolbar.newImageIndicator.setVisibility(View.VISIBLE);
  }

  public void dismiss()
  {
    this.toolbar.newImageIndicator.setVisibility(View.GONE);
  }
}
