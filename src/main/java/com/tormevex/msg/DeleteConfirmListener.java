package com.tormevex.msg;

import com.tormevex.base.view.SwDialog;

/** OK in the delete dialog: the message leaves the table and the list. */
class DeleteConfirmListener implements SwDialog.DialogListener {
	final MsgLongClickListener longClickListener;
	final Message2 message;

	DeleteConfirmListener(MsgLongClickListener longClickListener, Message2 message) {
		this.longClickListener = longClickListener;
		this.message = message;
	}

	@Override
	public void handle() {
		MsgListActivity activity = longClickListener.activity;
		// The message's time is the only key used for the delete.
		MsgDao.getInstance().deleteByTime(message.getTime());
		// The list is read from the table again, so it shows what the delete left.
		activity.reloadMessages();
	}
}
