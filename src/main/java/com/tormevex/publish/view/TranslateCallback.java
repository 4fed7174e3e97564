package com.tormevex.publish.view;

/**
 * Receives the recognized text; it may be empty.
 */
public abstract interface TranslateCallback
{
  public abstract void translate(String text);
}
