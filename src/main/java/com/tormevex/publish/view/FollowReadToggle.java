package com.tormevex.publish.view;

import android.view.View;

/**
 * Shows or hides the follow-read view's new-voice indicator.
 */
class FollowReadToggle implements VisibilityToggle {
  final PublishFollowReadView followReadView;

  FollowReadToggle(PublishFollowReadView paramPublishFollowReadView)
  {
    this.followReadView = paramPublishFollowReadView;
  }

  public void show()
  {
    this.followReadView.photoPreview.setVisibility(View.VISIBLE);
  }

  public void dismiss()
  {
    this.followReadView.photoPreview.setVisibility(View.GONE);
  }
}
