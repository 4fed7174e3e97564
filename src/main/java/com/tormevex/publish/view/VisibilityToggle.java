package com.tormevex.publish.view;

/**
 * Shared show/dismiss contract for the indicator helpers.
 */
public abstract interface VisibilityToggle
{
  public abstract void show();

  public abstract void dismiss();
}
