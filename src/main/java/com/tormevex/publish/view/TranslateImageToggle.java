/*
 * Image-marker toggle for TranslateView whose show and dismiss calls change nothing.
 */
package com.tormevex.publish.view;

class TranslateImageToggle implements VisibilityToggle {
  final TranslateView translateView;

  TranslateImageToggle(TranslateView translateView)
  {
    this.translateView = translateView;
  }

  public void show()
  {
  }

  public void dismiss()
  {
  }
}
