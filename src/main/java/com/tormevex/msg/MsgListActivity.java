/*
 * Screen that lists the logged-in user's messages from MsgDao in a swipe list, backed by one list
 * it shares with MsgListAdapter. Each resume first reloads the stored rows and then asks
 * MsgDataMan to fetch new ones for a comma-separated set of types, with MessageFetchCallback
 * receiving the result. Pull-to-refresh reloads only the stored rows.
 */
package com.tormevex.msg;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.view.EListView;
import com.tormevex.base.view.SwipeListView;
import com.tormevex.user.UserResources;

import java.util.ArrayList;
import java.util.List;

public class MsgListActivity extends ETActivity implements EListView.IXListViewListener {

	private SwipeListView messageList;
	private MsgListAdapter adapter;
	private boolean firstLoad = true;

	private View emptyView;
	private TextView statusText;

	/**
	 * This is the same list instance handed to the adapter, so clearing or appending here and then
	 * calling notifyDataSetChanged is what updates the rows on screen.
	 */
	List<Message2> messages = new ArrayList<Message2>();

	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UserResources.LayoutRes.msg_list);

		emptyView = findViewById(UserResources.IdRes.noListViewBtn);
		statusText = (TextView) findViewById(UserResources.IdRes.desc);

		messageList = (SwipeListView) findViewById(UserResources.IdRes.xListView);
		adapter = new MsgListAdapter(this, messages);
		messageList.setAdapter(adapter);
		messageList.setOnItemLongClickListener(new MsgLongClickListener(this));
		messageList.setXListViewListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		if (firstLoad) {
			firstLoad = false;

		}
		reloadMessages();

		fetchMessages();
	}

	private void fetchMessages() {
		MsgDataMan.getDataMan().receiveMsgsFromUI("audio,radio,baike,book,read,person,followread,friend", new MessageFetchCallback(this));
	}

	@Override
	public void loginBack(View v) {
		finish();
	}

	@Override
	public void onRefresh() {
		reloadMessages();
	}

	@Override
	public void onLoadMore() {

	}

	final void reloadMessages() {
		// Clearing first keeps a reload from stacking a second copy of the rows on the old ones;
		// at most the newest 400 stored rows are loaded.
		clearMessages();
		statusText.setText("正在加载...");
		List<Message2> results = MsgDao.getInstance().queryMessages(0, 400);
		
		// The empty view is hidden once rows exist, and shown with its status text on no rows or a
		// null result.
		if (results != null && results.size() > 0) {
			showMessages(results);
			emptyView.setVisibility(View.GONE);
		} else {
			statusText.setText("当前列表没有内容");
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	public void clearMessages() {
		messages.clear();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Appends rather than replaces, so a caller that wants a fresh list clears it first, as
	 * reloadMessages does.
	 */
	public void showMessages(List<Message2> results) {
		if (results != null) {
			if (results.size() > 0) {
				emptyView.setVisibility(View.GONE);
			}
			messages.addAll(results);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
