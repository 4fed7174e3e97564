/*
 * Callback that delivers one text result to its implementer.
 */
package com.tormevex.publish.view;

public interface TranslateCallback
{
  void translate(String text);
}
