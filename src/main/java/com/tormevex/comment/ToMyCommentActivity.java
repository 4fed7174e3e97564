/*
 * Shows a pull-to-refresh list of comments addressed to the logged-in user for the source passed
 * in the intent. Each refresh asks CommentDataMan with the user's id and signature and copies the
 * result, in reverse order, into the list that backs the adapter. Tapping a row opens that
 * comment's target through GlobalHelper.
 */
package com.tormevex.comment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.user.UserInfo2;
import com.tormevex.user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class ToMyCommentActivity extends ETActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	SwipeRefreshLayout mSwipeLayout;
	MyCommentAdapter adapter;
	private String userId;

	List<Comment> list = new ArrayList<Comment>();
	private ListView commentList;

	String source;

	@SuppressLint("ResourceAsColor")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else, so the caller receives RESULT_OK whenever this screen
		// finishes.
		setResult(RESULT_OK);
		// Exceptions from the progress feature are swallowed, so a failure only leaves the window
		// without a progress bar.
		try{
			getWindow().requestFeature(Window.FEATURE_PROGRESS);
			getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
					Window.PROGRESS_VISIBILITY_ON);
		}catch (Exception e) {
		}
		setContentView(R.layout.recomment_to_my_comment_list);

		source = getIntent().getStringExtra("source");
		userId = getIntent().getStringExtra("userId");

		commentList = (ListView) findViewById(R.id.commentList);

		adapter = new MyCommentAdapter(this, list);
		commentList.setAdapter(adapter);

		refreshComments();

		commentList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter is built on this same list, so the clicked position indexes it
				// directly.
				Comment bean = list.get(position);
				if (bean != null) {
					try {
						GlobalHelper.open(bean.getTargetId(), source,
								ToMyCommentActivity.this);
					} catch (NumberFormatException e) {
					}
				}
			}
		});

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(R.color.main_color,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_dark);
	}

	public void refreshComments() {

		UserInfo2 userInfo = UserManager.getInstance().getLoginUser();

		// Without a logged-in user no request is made and the list keeps its contents.
		if (userInfo != null) {

			CommentDataMan.getCommentDataMan().listToMyComment(
					userInfo.getUserId(), userInfo.getSignature(), source,
					new HttpModuleHandleListener() {

						@Override
						public void onComplete(Object request, Object result) {

							List<Comment> getList = (List<Comment>) result;
							// A null result keeps the old rows. Otherwise the list is replaced in
							// reverse, e.g. a result of [a, b, c] shows as c, b, a.
							if (getList != null) {
								list.clear();
								// 倒序加入列表
								for (int i = getList.size() - 1; i >= 0; i--) {
									list.add(getList.get(i));
								}
								adapter.notifyDataSetChanged();
							}
							// The spinner is stopped whether or not data arrived.
							mSwipeLayout.setRefreshing(false);
						}

						@Override
						public void onFail(Object request, String msg) {
							// Any exception while stopping the spinner is swallowed.
							try {
								mSwipeLayout.setRefreshing(false);
							} catch (Exception e) {
							}
						}
					});
		}
	}

	public void loginBack(View view) {
		finish();

	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();

	}

	public void finish() {
		super.finish();

	}

	@Override
	public void onRefresh() {
		refreshComments();
	}

}
