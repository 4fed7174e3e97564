package com.tormevex.publish.view;

import android.view.View;

/**
 * Shows or hides the reply view's new-voice indicator.
 */
class ReplyIndicatorToggle implements VisibilityToggle {
  final PublishReplyView replyView;

  ReplyIndicatorToggle(PublishReplyView paramPublishReplyView)
  {
    this.replyView = paramPublishReplyView;
  }

  public void show()
  {
    this.replyView.newVoiceIcon.setVisibility(View.VISIBLE);
  }

  public void dismiss()
  {
    this.replyView.newVoiceIcon.setVisibility(View.GONE);
  }
}
