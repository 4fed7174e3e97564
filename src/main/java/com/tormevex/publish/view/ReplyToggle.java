package com.tormevex.publish.view;

import android.view.View;

/**
 * Shows or hides the reply view's new-image indicator.
 */
class ReplyToggle implements VisibilityToggle {
  final PublishReplyView replyView;

  ReplyToggle(PublishReplyView paramPublishReplyView)
  {
    this.replyView = paramPublishReplyView;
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
