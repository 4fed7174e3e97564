/*
 * Handles a tap on a message row, using the adapter and message it was built with.
 */
package com.tormevex.msg;

import android.view.View;

/** A tap on a row marks its message read. */
class RowClickListener implements View.OnClickListener {
	final MsgListAdapter adapter;
	final Message2 message;

	RowClickListener(MsgListAdapter adapter, Message2 message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		// A read message does nothing; otherwise the table row, the message object and the list
		// are updated, in that order, so the row redraws as read.
		if (!message.isRead()) {
			MsgDao.getInstance().markReadByTime(message.getTime());
			message.setStatus(1);
			adapter.notifyDataSetChanged();
		}
	}
}
