package com.tormevex.publish.view;

/**
 * Callbacks for choosing, taking or cancelling an image.
 */
public abstract interface ImageSelectorListener
{
  public abstract void onImageSelect();

  public abstract void onPhotoTake();

  public abstract void onImageCancel();
}
