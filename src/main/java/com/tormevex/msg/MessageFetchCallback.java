package com.tormevex.msg;

import com.tormevex.base.http.HttpModuleHandleListener;

/** Shows the list again once new messages are stored; a failed fetch leaves the local list. */
class MessageFetchCallback implements HttpModuleHandleListener {
	final MsgListActivity activity;

	MessageFetchCallback(MsgListActivity activity) {
		this.activity = activity;
	}

	/**
	 * A failed fetch does nothing; the list keeps what the table holds.
	 */
	@Override
	public void onFail(Object input, String msg) {
	}

	@Override
	public void onComplete(Object input, Object datas) {
		// The fetch can end after the user leaves, so a closing screen is not reloaded.
		if (!activity.isFinishing()) {
			activity.reloadMessages();
		}
	}
}
