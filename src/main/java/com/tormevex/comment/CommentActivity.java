/*
 * Screen that lists the comments on one target, named by the targetId and source intent extras,
 * and lets the user post a new comment or reply to one. Pages of 20 come from
 * CommentDataMan.listComment into the list that CommentAdapter shows, and swipe refresh clears it
 * and restarts at page 0. Tapping a row goes through handler and puts the composer into reply
 * mode. doReply copies the composer state into fields and builds a Comment; postComments uploads
 * any attachments on a worker thread, and postBean submits the comment and appends it on success.
 */
package com.tormevex.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.base.AudioMgr;
import com.tormevex.base.ETBackFragmentActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.FileUploadUtil;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.EListView;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.etool.speech.VoiceInput;
import com.tormevex.publish.util.ImageSelector;
import com.tormevex.publish.view.ImageSelectorListener;
import com.tormevex.publish.view.PublishReplyView;
import com.tormevex.publish.view.ReplyListener;
import com.tormevex.user.UserInfo2;
import com.tormevex.user.UserManager;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class CommentActivity extends ETBackFragmentActivity implements
		SwipeRefreshLayout.OnRefreshListener, EListView.IXListViewListener, ImageSelectorListener,
		ReplyListener {
	SwipeRefreshLayout mSwipeLayout;
	EListView commentList;
	CommentAdapter adapter;

	private String comment = "";
	private File mainImage = null;
	private File audio = null;
	long targetId;
	String source;
	private long time;

	List<Comment> list = new ArrayList<Comment>();

	protected int uploadCount = 0;
	PublishReplyView publishView = null;
	private boolean isFirst = true;
	int page = 0;
	ProgressDialog progressDialog = null;
	boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(Activity.RESULT_OK);
		source = getIntent().getStringExtra("source");
		targetId = getIntent().getLongExtra("targetId", 4);
		followread = getIntent().getStringExtra("followread");
		// Window features must be requested before setContentView. A failure here is swallowed so
		// that the screen still opens.
		try {
			getWindow().requestFeature(Window.FEATURE_PROGRESS);
			getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
					Window.PROGRESS_VISIBILITY_ON);
		} catch (Exception e) {

		}
		setContentView(R.layout.rcomment_comment_list);

		((TextView) findViewById(R.id.titleText)).setText(getIntent()
				.getStringExtra("title"));

		commentList = (EListView) findViewById(R.id.commentList);
		// Paging is driven by pull-to-load at the bottom, while refresh at the top comes from the
		// SwipeRefreshLayout through onRefresh instead.
		commentList.setPullLoadEnable(true);
		commentList.setPullRefreshEnable(false);
		commentList.setXListViewListener(this);

		// The adapter holds this same list instance, so changes made to list appear only after
		// notifyDataSetChanged.
		adapter = new CommentAdapter(this, list, handler);
		if (!TextUtils.isEmpty(followread)) {
			adapter.setFollowRead(followread);
		}

		commentList.setAdapter(adapter);
		commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter index is the clicked row position less the list's header rows. The
				// index is handed to the handler as a message with what 10.
				handler.sendMessage(handler.obtainMessage(10, position - commentList.getHeaderViewsCount()));
			}
		});
		findViewById(R.id.totargetBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GlobalHelper.open(targetId + "", source,
						CommentActivity.this);
			}
		});
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(R.color.main_color,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_dark);

		publishView = (PublishReplyView) findViewById(R.id.comment_view);
		publishView.setReplyListener(this);
		publishView.setImageSelectorActionListener(this);

		// There is one file per activity instance: the camera writes into it, cropping overwrites
		// it, and the composer attaches it.
		image = new File(ImageSelector.getImageDir(this),
				ImageSelector.createImageName());
		progressDialog = new ProgressDialog(this);


		VoiceInput.getInstance();
	}

	/**
	 * Created on the main thread, so dialog calls posted from the upload worker thread run on the
	 * UI thread.
	 */
	private Handler waitHandler = new Handler();

	final void showLoadingView(final String loadMsg) {
		waitHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.setMessage(loadMsg);
					progressDialog.show();
				}
			}
		});
	}

	final void dismissLoadingView() {
		waitHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * isLoading blocks a second request until the first one completes or fails. The offset is page
	 * * 20, so page 2 asks for items 40 to 59. page advances only after a non-empty result; an
	 * empty result turns off pull-to-load and shows a no-more toast, and a null result leaves list
	 * and page unchanged.
	 */
	public void loadMore() {
		if (!isLoading) {
			isLoading = true;
			CommentDataMan.getCommentDataMan().listComment(targetId, source,
					page * 20, 20, new HttpModuleHandleListener() {
						@Override
						public void onComplete(Object tag, Object result) {
							List<Comment> tempList = (List<Comment>) result;
							if (tempList != null) {
								list.addAll(tempList);
								adapter.notifyDataSetChanged();
								if (tempList.size() < 1) {
									commentList.setPullLoadEnable(false);
									ToastUtils.show("没有更多评论");
								} else {
									page = page + 1;
								}
							}
							mSwipeLayout.setRefreshing(false);
							commentList.stopLoadMore();
							isLoading = false;
						}

						@Override
						public void onFail(Object tag, String str) {
							try {
								mSwipeLayout.setRefreshing(false);
							} catch (Exception e) {
							}
							commentList.stopLoadMore();
							isLoading = false;
						}
					});
		}
	}

	/**
	 * Resets paging and turns pull-to-load back on, in case an earlier empty page turned it off.
	 */
	@Override
	public void onRefresh() {
		page = 0;
		list.clear();
		commentList.setPullLoadEnable(true);
		loadMore();
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}

	/**
	 * uploadCount doubles as a busy flag: it is non-zero only while attachments are uploading, and
	 * every outcome of the worker resets it to 0. Posts without attachments go straight to
	 * postBean and never set it.
	 */
	public void postComments(final Comment c) {
		if (uploadCount > 0) {
			ToastUtils.show("请稍后再评论");
			return;
		}
		uploadCount = 0;
		// The image goes first and the audio second, so the server's file0 and file1 keys follow
		// that order. With only one attachment, it sits in slot 0 and slot 1 stays null.
		File[] files = new File[2];
		if (!TextUtils.isEmpty(c.getImgUrl())) {
			files[uploadCount++] = new File(c.getImgUrl());
		}
		if (!TextUtils.isEmpty(c.getSpeakUrl())) {
			files[uploadCount++] = new File(c.getSpeakUrl());
		}
		if (uploadCount > 0) {
			try {
				final Map<String, String> params = new HashMap<>();
				params.put("userId", c.getFromId());
				new Thread(new Runnable() {
					@Override
					public void run() {
						showLoadingView("正在发送，请稍等");
						String resp;
						try {
							resp = FileUploadUtil.uploadSubmit(
									"http://upload.example/filesystem/file.s",
									params, files);
							JSONObject jsonObj = new JSONObject(resp);
							// Any code other than the string "200" counts as a failure, and
							// nothing is posted.
							if (!"200".equals(jsonObj.optString("code"))) {
								uploadCount = 0;
								ToastUtils.show(failTips);
								dismissLoadingView();
							} else {
								uploadCount = 0;
								if (!TextUtils.isEmpty(c.getImgUrl())) {
									c.setImgUrl(jsonObj.optString("file0"));
								}
								if (!TextUtils.isEmpty(c.getSpeakUrl())) {
									// With both image and audio, the audio is file1. With audio
									// only, it was uploaded as the first file, so file1 is empty
									// and file0 is used.
									String f = jsonObj.optString("file1");
									if (TextUtils.isEmpty(f)) {
										f = jsonObj.optString("file0");
									}
									c.setSpeakUrl(f);
								}
								// postBean runs here on the worker thread, but it posts the actual
								// submission to the main-thread handler.
								postBean(c);
								dismissLoadingView();
							}
						} catch (Exception e) {
							e.printStackTrace();
							uploadCount = 0;
							ToastUtils.show(failTips);
							dismissLoadingView();
						}
					}
				}).start();
			} catch (Exception e) {
				e.printStackTrace();
				dismissLoadingView();
			}
		} else {
			postBean(c);
		}
	}

	/**
	 * The listener's callbacks read tips and failTips, which doReply set for this post.
	 */
	final void postBean(final Comment c) {
		UserManager.getInstance().getLoginUser();
		final HttpModuleHandleListener listener = new HttpModuleHandleListener() {
			@Override
			public void onComplete(Object tag, Object result) {
				// The local copy, which now holds the uploaded file names, is appended instead of
				// reloading the page.
				list.add(c);
				adapter.notifyDataSetChanged();
				commentList.setSelection(130);
				publishView.clearContent();
				uploadCount = 0;
				ToastUtils.show(tips);
			}

			@Override
			public void onFail(Object tag, String str) {
				uploadCount = 0;
				ToastUtils.show(failTips);
			}
		};
		handler.post(new Runnable() {
			@Override
			public void run() {
				CommentDataMan.getCommentDataMan().addComment(c, listener);
			}
		});
	}

	/**
	 * Builds a top-level comment with toTargetId "0". Attachments are given as local absolute
	 * paths for postComments to upload.
	 */
	private void publishComment() {
		UserInfo2 user = UserManager.getInstance().getLoginUser();
		if (user == null) {
			ToastUtils.show("请先登录，再发表评论");
			return;
		}
		String avatarUrl = user.getAvatarUrl();
		Comment c = new Comment();
		c.setSource(source);
		c.setContent(comment);
		c.setTranslateText(publishView.getTranslateText());
		c.setTargetId(String.valueOf(targetId));
		c.setFromId(user.getUserId());
		c.setFromLabel(user.getNickname());
		c.setCreateTime(new Date().getTime());
		c.setContentType(1);
		c.setToTargetId("0");
		c.setFromImgUrl(avatarUrl);

		if (audio != null) {
			c.setSpeakTime(time);
			c.setSpeakUrl(audio.getAbsolutePath());
		}
		if (mainImage != null) {
			c.setImgUrl(mainImage.getAbsolutePath());
		}
		postComments(c);
	}

	/**
	 * Differs from publishComment only in replying to list.get(position), the row last tapped, and
	 * in starting the reply's own replyCount at 1.
	 */
	private void replyComment() {
		UserInfo2 user = UserManager.getInstance().getLoginUser();
		if (user == null) {
			ToastUtils.show("请先登录，再发表评论");
			return;
		}
		String avatarUrl = user.getAvatarUrl();

		Comment c = new Comment();
		c.setContent(comment);
		c.setSource(source);
		c.setTranslateText(publishView.getTranslateText());
		c.setTargetId(String.valueOf(targetId));
		c.setFromId(user.getUserId());
		c.setFromLabel(user.getNickname());
		String toTargetId = String.valueOf(list.get(position).getId());
		c.setContentType(1);
		c.addReplyCount();
		c.setCreateTime(new Date().getTime());
		c.setToTargetId(toTargetId);
		c.setFromImgUrl(avatarUrl);
		if (audio != null) {
			c.setSpeakTime(time);
			c.setSpeakUrl(audio.getAbsolutePath());
		}

		if (mainImage != null) {
			c.setImgUrl(mainImage.getAbsolutePath());
		}
		postComments(c);
	}

	/**
	 * Success and failure toast texts, chosen by doReply before each post and read later by the
	 * asynchronous callbacks.
	 */
	String tips;
	String failTips;

	boolean isReply;
	int position;

	/**
	 * Message what 10 carries the tapped row's adapter index. It turns on reply mode, keeps the
	 * index for replyComment, and prefills the composer with a reply prefix and that comment's
	 * author label.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10) {
				isReply = true;
				position = (Integer) msg.obj;
				String from = list.get(position).getFromLabel();
				publishView.setText("回复" + from + " : ");
				publishView.showCommentPanel();
			}
		}
	};

	private String followread;

	/**
	 * Returns CSS that sets the body text style and declares a palatino font loaded from the app's
	 * assets.
	 */
	public String loadFont() {
		return "body {" + "font-family:'palatino';" + "line-height:36px;"
				+ "font-size:18px;" + "padding:12px;" + "}\n"
				+ "@font-face {" + "font-family: 'palatino';"
				+ "font-style: normal;" + "font-weight: normal;"
				+ "src: url('file:///android_asset/palatino.ttf') ;}\n";
	}

	@Override
	public void loginBack(View v) {
		finish();
	}

	/**
	 * Reads the whole asset into a buffer sized by available(), with a single read call, and runs
	 * it in the WebView as a javascript: URL. Any failure shows a toast with the exception
	 * message.
	 */
	public void loadCatchWordJs(WebView jsWork) {
		try {
			InputStream in = jsWork.getContext().getAssets()
					.open("scripts/catchword.js");
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			in.close();
			jsWork.loadUrl("javascript:" + new String(buffer, "utf-8"));
		} catch (Exception e) {
			Toast.makeText(jsWork.getContext(),
					"add tranJs error: " + e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * While the recorder panel is showing, any key only hides it and super is not called, so Back
	 * does not close the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (publishView.isRecorderVisible()) {
			publishView.hideRecorder();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Only the first resume triggers the initial load; later resumes keep the list as it is.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isFirst) {
			isFirst = false;
			onRefresh();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	private static final int REQUEST_CAMERA = 1;
	private File image;

	/**
	 * Results that are not RESULT_OK are ignored. Camera and gallery results both go through a
	 * crop step that writes into image, and only the crop result attaches it to the composer.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAMERA:
				ImageSelector.cropImage(this, image.getAbsolutePath(),
						image.getAbsolutePath(), REQUEST_CROP);
				break;
			case REQUEST_CROP:
				publishView.setImage(image);
				break;
			case REQUEST_GALLERY:
				// A gallery result without a data Uri is dropped without notice.
				if (imageReturnedIntent.getData() != null) {
					ImageSelector.cropImage(this,
							imageReturnedIntent.getData(),
							image.getAbsolutePath(), REQUEST_CROP);
				}
				break;
			}
		}
	}

	private static final int REQUEST_GALLERY = 2;
	private static final int REQUEST_CROP = 3;

	@Override
	public void onPhotoTake() {
		ImageSelector.takePhoto(this, Uri.fromFile(image), REQUEST_CAMERA);
	}

	@Override
	public void onImageSelect() {
		ImageSelector.pickImage(this, REQUEST_GALLERY);
	}

	@Override
	public void onImageCancel() {
		publishView.setImage(null);
	}

	/**
	 * Requires a logged-in user and at least one of text, image or audio. The composer state is
	 * copied into fields first because publishComment and replyComment read it from there. isReply
	 * is cleared after a reply, so the next post is top-level unless a row is tapped again.
	 */
	@Override
	public void doReply() {
		if (UserManager.getInstance().getLoginUser() == null) {
			ToastUtils.show("请先登录，再发表评论，谢谢！");
			return;
		}
		comment = publishView.getComment();
		mainImage = publishView.getImage();
		audio = publishView.getAudio();
		time = publishView.getAudioLength();
		if (!TextUtils.isEmpty(comment) || mainImage != null || audio != null) {
			publishView.hideRecorder();
			if (isReply) {
				tips = "回复成功";
				failTips = "回复失败";
				replyComment();
				isReply = false;
			} else {
				tips = "发布成功";
				failTips = "发布失败";
				publishComment();
			}
		} else {
			ToastUtils.show("评论为空");
		}
	}

	@Override
	public void onDisplayStatusChanged(int displayStatus) {

	}

	private String speakRUrl;

	/**
	 * Only values starting with "http" are played, so local paths of unsent recordings are
	 * ignored; the completion callbacks do nothing.
	 */
	public synchronized void playVoice(String url) {
		speakRUrl = url;
		if (!TextUtils.isEmpty(speakRUrl) && speakRUrl.startsWith("http")) {
			ToastUtils.show("正在发音");
			AudioMgr.startPlayVoice(speakRUrl,
					new AudioMgr.SuccessListener() {
						@Override
						public void success() {

						}

						@Override
						public void playover() {

						}

					});
		}
	}
}
