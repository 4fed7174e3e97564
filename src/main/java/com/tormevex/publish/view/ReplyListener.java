package com.tormevex.publish.view;

/**
 * Receives publish clicks and each new display status value.
 */
public abstract interface ReplyListener
{
  public abstract void doReply();
  public abstract void onDisplayStatusChanged(int displayStatus);
}
