/*
 * Callbacks for sending a reply and for a change of panel display status.
 */
package com.tormevex.publish.view;

public interface ReplyListener
{
  void doReply();
  void onDisplayStatusChanged(int displayStatus);
}
