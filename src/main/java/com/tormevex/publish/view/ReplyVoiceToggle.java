/*
 * Shows or hides the reply view's new-voice icon, using GONE so the hidden icon takes no layout
 * space.
 */
package com.tormevex.publish.view;

import android.view.View;

class ReplyVoiceToggle implements VisibilityToggle {
  final PublishReplyView replyView;

  ReplyVoiceToggle(PublishReplyView replyView)
  {
    this.replyView = replyView;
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
