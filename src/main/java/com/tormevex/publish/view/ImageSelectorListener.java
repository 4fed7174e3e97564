/*
 * Callbacks for choosing an existing image, taking a photo, or cancelling image selection.
 */
package com.tormevex.publish.view;

public interface ImageSelectorListener
{
  void onImageSelect();

  void onPhotoTake();

  void onImageCancel();
}
