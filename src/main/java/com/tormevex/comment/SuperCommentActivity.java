/*
 * Base activity for screens that post a comment made of text, an optional cropped image and an
 * optional voice recording. Subclasses set a layout holding R.id.comment_view, call
 * initPubishView, and supply the source and target id. Picked or captured images go through a crop
 * step into the shared temp file image and then into publishView. On send, doReply reads the
 * view's fields, publishComment builds a Comment holding local file paths, and postComments
 * uploads any files on a worker thread, swaps in the returned paths, and hands the bean to
 * postBean on the main thread.
 */
package com.tormevex.comment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.FileUploadUtil;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.etool.speech.VoiceInput;
import com.tormevex.publish.util.ImageSelector;
import com.tormevex.publish.view.ImageSelectorListener;
import com.tormevex.publish.view.PublishReplyView;
import com.tormevex.publish.view.ReplyListener;
import com.tormevex.user.UserInfo2;
import com.tormevex.user.UserManager;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class SuperCommentActivity extends ETActivity implements
		ImageSelectorListener, ReplyListener {
	protected PublishReplyView publishView = null;
	private String comment = "";
	private File mainImage = null;
	private File audio = null;
	private long time;
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;
	private static final int REQUEST_CROP = 3;

	/**
	 * Temp file written by both the camera and the crop step; it is created once in onCreate, so
	 * every photo taken in this activity reuses the same path.
	 */
	protected File image;
	Handler commentHandler;
	private String source;
	/**
	 * doReply resets both messages before each send; they are shown by the success and failure
	 * toasts.
	 */
	String tips = "发布成功";
	String failTips = "发布失败";
	/**
	 * Counts the files in the current upload and also works as a busy flag: while it is above
	 * zero, postComments refuses a new send until a success or failure path sets it back to 0.
	 */
	protected int uploadCount = 0;

	ProgressDialog progressDialog = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		image = new File(ImageSelector.getImageDir(this),
				ImageSelector.createImageName());

		commentHandler = new Handler();

		// 进度条提示框
		progressDialog = new ProgressDialog(SuperCommentActivity.this);

		VoiceInput.getInstance();

	}

	/**
	 * onKeyDown and the crop result dereference publishView, so this must run before either can
	 * fire.
	 */
	public void initPubishView(String source) {
		publishView = (PublishReplyView) findViewById(R.id.comment_view);
		publishView.setReplyListener(this);
		publishView.setImageSelectorActionListener(this);
		publishView.setVisibility(View.VISIBLE);
		this.source = source;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results are ignored. The camera writes into image, crop reads and overwrites
		// that same path, and only the crop result puts the image into the view.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAMERA:
				// 跳转至图片截取界面
				ImageSelector.cropImage(this, image.getAbsolutePath(),
						image.getAbsolutePath(), REQUEST_CROP);
				break;
			case REQUEST_GALLERY:
				// A gallery result with no Uri skips the crop, and the view keeps its previous
				// image.
				if (data.getData() != null)
					ImageSelector.cropImage(this, data.getData(),
							image.getAbsolutePath(), REQUEST_CROP);
				break;
			case REQUEST_CROP:
				publishView.setImage(image);
				break;
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		// While the recorder is shown, any key only closes it and does not reach the default
		// handling, so back does not leave the screen.
		if (publishView.isRecorderVisible()) {
			publishView.hideRecorder();
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}

	@Override
	public void onPhotoTake() {
		// 拍照结果写入 image 临时文件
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

	@Override
	public void onDisplayStatusChanged(int displayStatus) {
	}

	public abstract String getSource();

	public abstract String getTargetId();

	/**
	 * Requires a logged-in user and at least one of text, image or audio. For example, a
	 * voice-only reply with empty text still passes the check.
	 */
	public void doReply() {
		if (UserManager.getInstance().getLoginUser() == null) {
			ToastUtils.show("请先登录，再发表评论，谢谢！");
			return;
		}
		comment = publishView.getComment();
		mainImage = publishView.getImage();
		audio = publishView.getAudio();
		time = publishView.getAudioLength();
		if (TextUtils.isEmpty(comment) && mainImage == null && audio == null) {
			ToastUtils.show("评论为空");
			return;
		}
		publishView.hideRecorder();
		tips = "发布成功";
		failTips = "发布失败";
		publishComment();
	}

	/**
	 * imgUrl and speakUrl are filled with local absolute paths here; postComments reads them to
	 * choose the files to upload, then replaces them with the server's paths. contentType and
	 * toTargetId are fixed values.
	 */
	private void publishComment() {

		UserInfo2 userInfo = UserManager.getInstance().getLoginUser();

		if (userInfo == null) {
			ToastUtils.show("请先登录，再发表评论");
			return;
		}

		String avatarurl = userInfo.getAvatarUrl();

		final Comment bean = new Comment();
		bean.setSource(getSource());
		bean.setContent(comment);
		bean.setTranslateText(publishView.getTranslateText());
		bean.setTargetId(getTargetId());
		bean.setFromId(userInfo.getUserId());
		bean.setFromLabel(userInfo.getNickname());
		bean.setCreateTime((new Date()).getTime());
		bean.setContentType(1);
		bean.setToTargetId("0");
		bean.setFromImgUrl(avatarurl);

		if (audio != null) {
			bean.setSpeakTime(time);
			bean.setSpeakUrl(audio.getAbsolutePath());
		}

		if (mainImage != null) {
			bean.setImgUrl(mainImage.getAbsolutePath());
		}

		postComments(bean);
	}

	/**
	 * Created during construction, so it is bound to the main looper; the upload thread posts
	 * dialog updates through it so they run on the UI thread.
	 */
	private Handler waitHandler = new Handler();

	final void showLoadingView(final String text) {
		waitHandler.post(new Runnable() {

			@Override
			public void run() {
				if (SuperCommentActivity.this.progressDialog != null
						&& !SuperCommentActivity.this.progressDialog
								.isShowing()) {
					SuperCommentActivity.this.progressDialog.setMessage(text);
					SuperCommentActivity.this.progressDialog.show();
				}
			}
		});
	}

	final void dismissLoadingView() {
		waitHandler.post(new Runnable() {

			@Override
			public void run() {
				if (SuperCommentActivity.this.progressDialog != null
						&& SuperCommentActivity.this.progressDialog
								.isShowing()) {
					SuperCommentActivity.this.progressDialog.dismiss();
				}
			}
		});
	}

	public void postComments(final Comment bean) {
		if (uploadCount > 0) {
			ToastUtils.show("正在发送，请稍等");
			return;
		}

		uploadCount = 0;

		// Image first, then audio; unused slots stay null. Example: audio only gives files[0] =
		// the audio file, files[1] = null, and uploadCount = 1.
		File[] files = new File[2];

		if (!TextUtils.isEmpty(bean.getImgUrl())) {
			files[uploadCount++] = new File(bean.getImgUrl());
		}

		if (!TextUtils.isEmpty(bean.getSpeakUrl())) {
			files[uploadCount++] = new File(bean.getSpeakUrl());
		}

		if (uploadCount > 0) {
			try {

				// Only the user id is sent alongside the files.
				Map map = new HashMap();
				map.put("userId", bean.getFromId());

				new Thread(new Runnable() {

					@Override
					public void run() {
						showLoadingView("正在发送，请稍等");
						try {
							String ret = FileUploadUtil.uploadSubmit(
									URLS.FILEUPLOAD_URL, map, files);
							JSONObject json = new JSONObject(ret);
							// Any code other than the string "200" counts as failure: the counter
							// is reset so the user can retry.
							if (!"200".equals(json.optString("code"))) {
								uploadCount = 0;
								ToastUtils.show(failTips);
								dismissLoadingView();
								return;
							}

							if (!TextUtils.isEmpty(bean.getImgUrl())) {
								bean.setImgUrl(json.optString("file0"));
							}

							// 只上传语音时，语音文件在 file0
							if (!TextUtils.isEmpty(bean.getSpeakUrl())) {
								// With both files, audio comes back as file1. With audio alone it
								// is the only upload, so the code falls back to file0.
								String path = json.optString("file1");
								if (TextUtils.isEmpty(path))
									path = json.optString("file0");
								bean.setSpeakUrl(path);
							}
							// Reset before posting, so a new send is allowed even if addComment
							// later fails.
							uploadCount = 0;
							// postBean is posted to commentHandler so its callbacks, which touch
							// publishView, start from the main thread.
							commentHandler.post(new Runnable() {

								@Override
								public void run() {
									postBean(bean);
								}
							});

							dismissLoadingView();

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
			// A text-only comment skips the upload and posts right away on the calling thread.
			postBean(bean);
		}
	}

	/**
	 * Hook that subclasses override to react after a successful post, called after the input is
	 * cleared.
	 */
	public void commentOkListener() {

	}

	final void postBean(final Comment bean) {
		// Login is checked again because this can run after a background upload.
		if (UserManager.getInstance().getLoginUser() == null) {
			ToastUtils.show("请先登录，再发表评论，谢谢！");
			return;
		}
		CommentDataMan.getCommentDataMan().addComment(bean,
				new HttpModuleHandleListener() {

					@Override
					public void onComplete(Object request, Object result) {
						publishView.clearContent();
						commentOkListener();
						ToastUtils.show(tips);
					}

					@Override
					public void onFail(Object request, String msg) {
						ToastUtils.show(failTips);
					}
				});
	}
}
