package com.tormevex.msg;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.base.view.SwDialog;

/**
 * The message is the list's item at the row, so header rows give none.
 */
class MsgLongClickListener implements AdapterView.OnItemLongClickListener{
	final MsgListActivity activity;

	MsgLongClickListener(MsgListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int row, long id) {
		final Message2 message = (Message2) parent.getItemAtPosition(row);
		if (message != null) {
			SwDialog dialog = new SwDialog(activity,"删除操作", "你确定要删除此消息吗?");
			dialog.setOkListener(new DeleteConfirmListener(this,message));
			dialog.show();
		}
		// Returning false leaves the long press unconsumed, so other handlers may also receive it.
		return false;
	}
}
