/*
 * Shows or hides the follow-read view's new-voice icon. Dismissing it uses GONE, so the hidden
 * icon also gives up its layout space.
 */
package com.tormevex.publish.view;

import android.view.View;

class FollowReadVoiceToggle implements VisibilityToggle {
  final PublishFollowReadView followReadView;

  FollowReadVoiceToggle(PublishFollowReadView followReadView)
  {
    this.followReadView = followReadView;
  }

  public void show()
  {
    this.followReadView.newVoiceIcon.setVisibility(View.VISIBLE);
  }

  public void dismiss()
  {
    this.followReadView.newVoiceIcon.setVisibility(View.GONE);
  }
}
