/*
 * Puts recognized text into the follow-read view's audioText field; when the text is null or empty
 * it shows a fixed placeholder prompt instead.
 */
package com.tormevex.publish.view;

import android.text.TextUtils;

class FollowReadTranslateCallback implements TranslateCallback {
  final PublishFollowReadView followReadView;

  FollowReadTranslateCallback(PublishFollowReadView followReadView)
  {
    this.followReadView = followReadView;
  }

  public void translate(String text)
  {
    if (TextUtils.isEmpty(text))
      this.followReadView.audioText.setText("你还未说话呢");
    else
      this.followReadView.audioText.setText(text);
  }
}
