/*
 * Shows or hides the reply view's new-photo icon, using GONE so the hidden icon takes no layout
 * space.
 */
package com.tormevex.publish.view;

import android.view.View;

class ReplyPhotoToggle implements VisibilityToggle {
  final PublishReplyView replyView;

  ReplyPhotoToggle(PublishReplyView replyView)
  {
    this.replyView = replyView;
  }

  public void show()
  {
    this.replyView.newPhotoIcon.setVisibility(View.VISIBLE);
  }

  public void dismiss()
  {
    this.replyView.newPhotoIcon.setVisibility(View.GONE);
  }
}
