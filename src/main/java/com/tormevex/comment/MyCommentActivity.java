/*
 * Shows comments fetched for the logged-in user in a pull-to-refresh list. The list is fetched
 * when the screen opens, on each swipe-down and after every successful delete. Tapping an item
 * opens its target. Long-pressing offers deletion, but only when no "userId" extra was passed. The
 * field `list` is the one instance the adapter holds, so each fetch rewrites it in place rather
 * than replacing it.
 */
package com.tormevex.comment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.view.SwDialog;
import com.tormevex.base.view.SwDialog.DialogListener;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.user.UserInfo2;
import com.tormevex.user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class MyCommentActivity extends ETActivity implements OnRefreshListener {

	private ListView commentList;
	List<Comment> list = new ArrayList<Comment>();
	MyCommentAdapter adapter;
	String source;
	String userId;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The result is set before any user action, so the caller gets RESULT_OK however the
		// screen is closed.
		this.setResult(Activity.RESULT_OK);
		try {
			// Window features must be requested before setContentView, which is why this runs
			// first.
			getWindow().requestFeature(Window.FEATURE_PROGRESS);
			getWindow().setFeatureInt(Window.FEATURE_PROGRESS,Window.PROGRESS_VISIBILITY_ON);
		} catch (Exception e) {
		}
		
		setContentView(R.layout.rcomment_my_comment_list);
		
		source = getIntent().getStringExtra("source");
		userId = getIntent().getStringExtra("userId");
		
		commentList = (ListView) findViewById(R.id.commentList);
		adapter = new MyCommentAdapter(this,list);
		commentList.setAdapter(adapter);
		
		refreshComments();
		
		commentList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index,
					long rid) {
				// The adapter wraps this same list object, so the row index selects the comment
				// shown in that row.
				Comment comment = list.get(index);
				if(comment!=null){
					try {
						GlobalHelper.open(comment.getTargetId(),source, MyCommentActivity.this);
					} catch (NumberFormatException e) {
					}
				}
				
			}
		});
		
		commentList.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int index,
					long id) {
				final Comment comment = list.get(index);
				// only the user's own comments (no userId given) can be deleted
				if (comment != null && MyCommentActivity.this.userId==null) {
					SwDialog dialog = new SwDialog(MyCommentActivity.this, "删除操作", "你确定要删除此评论吗?");
					dialog.setOkListener(new DialogListener() {
						@Override
						public void handle() {
							deleteComment(comment);
						}

					});
					dialog.show();
					return true;
				}
				// Without the dialog, returning false lets the plain click handler run as well.
				return false;
			}
		});
		
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(R.color.main_color,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_dark);
	}

	public void deleteComment(Comment comment) {
		// The numeric id is sent as a string. On success the whole list is fetched again rather
		// than the row being removed locally. On failure nothing changes.
		CommentDataMan.getCommentDataMan().deleteComment(comment.getId() + "", new HttpModuleHandleListener() {
			public void onFail(Object index, String error) {
			}

			public void onComplete(Object arg, Object result) {
				refreshComments();
			}
		});
	}

	public void refreshComments() {
		UserInfo2 userInfo2 = UserManager.getInstance().getLoginUser();
		// With no logged-in user, no request is made and the list keeps its current contents.
		if(userInfo2!=null){
			// userId goes last; it is null when the screen shows the user's own comments, which is
			// also the case where deletion is allowed.
			CommentDataMan.getCommentDataMan().listMyComment(userInfo2.getUserId(), userInfo2.getSignature(),source, new HttpModuleHandleListener() {
				public void onFail(Object index, String error) {
					try {
						mSwipeLayout.setRefreshing(false);
					} catch (Exception e) {
					}
				}

				@SuppressWarnings("unchecked")
				public void onComplete(Object arg, Object result) {
					// This local list shadows the field, which is why the field is reached through
					// MyCommentActivity.this.
					List<Comment> list = (List<Comment>) result;

					// A null result keeps the old items on screen, but the spinner is still
					// stopped below.
					if (list != null) {
						// Cleared in place because the adapter holds this reference. For example,
						// a result of [a, b, c] ends up as [c, b, a].
						MyCommentActivity.this.list.clear();
						// results are shown in reverse order
						for(int i=list.size()-1;i>=0;i--){
							Comment comment=list.get(i);
							MyCommentActivity.this.list.add(comment);
							
						}
						adapter.notifyDataSetChanged();
					}

					mSwipeLayout.setRefreshing(false);
				}
			},userId);
		}
		
	}

	@Override
	public void loginBack(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Assigned at the end of onCreate; used to stop the spinner in the fetch callbacks.
	 */
	SwipeRefreshLayout mSwipeLayout;

	@Override
	public void onRefresh() {
		refreshComments();
	}
	
}
