package com.tormevex.msg;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row that takes its own taps gets no long press from its list, so the row hands its long
 * press to the list's OnItemLongClickListener, with the row's position in the list.
 */
class RowLongClickListener implements View.OnLongClickListener {
	final MsgListAdapter adapter;

	RowLongClickListener(MsgListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) {
		// A row whose parent is not an AdapterView declines the long press, so the system handles
		// it as usual.
		if (!(v.getParent() instanceof AdapterView)) {
			return false;
		}
		AdapterView<?> list = (AdapterView<?>) v.getParent();
		int position = list.getPositionForView(v);
		AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
		// Without a listener, or when the view is no longer one of the list's rows, the press is
		// declined too.
		if (listener == null || position == AdapterView.INVALID_POSITION) {
			return false;
		}
		listener.onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
		return true;
	}
}
