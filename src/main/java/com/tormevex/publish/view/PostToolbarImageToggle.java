/*
 * Shows or hides the post toolbar's new-image indicator; dismiss uses GONE, so the hidden
 * indicator takes no layout space.
 */
package com.tormevex.publish.view;

import android.view.View;

class PostToolbarImageToggle implements VisibilityToggle {
  final PublishPostToolbar toolbar;

  PostToolbarImageToggle(PublishPostToolbar toolbar)
  {
    this.toolbar = toolbar;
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
