/*
 * Two-method hook that views call to show or dismiss a marker.
 */
package com.tormevex.publish.view;

public interface VisibilityToggle
{
  void show();

  void dismiss();
}
