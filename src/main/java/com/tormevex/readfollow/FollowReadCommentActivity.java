/*
 * Shows the comments of one follow-read item passed in the launching intent, with pull-to-refresh,
 * tapping a comment to reply to it, and a reply panel for posting text, an image and a voice clip.
 * When the panel reports a send, doReply copies its content into fields, and publishComment or
 * replyComment builds a Comment from them. postComments uploads any local files on a worker thread
 * and swaps in the returned URLs, then postBean posts the comment through CommentDataMan on the
 * main handler and appends it to the shown list on success. uploadCount is shared across these
 * steps as a busy flag. Camera and gallery picks are both cropped into one reusable file before
 * they reach the panel.
 */
package com.tormevex.readfollow;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.base.AudioMgr;
import com.tormevex.base.ETFragmentActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.FileUploadUtil;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.comment.Comment;
import com.tormevex.comment.CommentDataMan;
import com.tormevex.etool.speech.VoiceInput;
import com.tormevex.publish.util.ImageSelector;
import com.tormevex.publish.view.ImageSelectorListener;
import com.tormevex.publish.view.PublishReplyView;
import com.tormevex.publish.view.ReplyListener;
import com.tormevex.user.UserInfo2;
import com.tormevex.user.UserManager;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity acts as the swipe layout's refresh listener and as the reply panel's image-selector
 * and reply listener, so the panel's callbacks drive posting.
 */
@SuppressLint("NewApi")
public class FollowReadCommentActivity extends ETFragmentActivity implements SwipeRefreshLayout.OnRefreshListener,
        ImageSelectorListener,ReplyListener{

    /**
     * Read from the "news" extra in onCreate; its id is the target for both listing and posting,
     * so refreshComments needs onCreate to have run first.
     */
    private FollowRead followRead;

    ListView commentList;
    FollowReadCommentAdapter adapter;

    SwipeRefreshLayout mSwipeLayout;
    ImageView refreshDrawable;

    /**
     * Length of the recorded audio, copied from the panel in doReply and stored as the comment's
     * speak time.
     */
    private long time;
    /**
     * One file created in onCreate and reused as both the camera output and the crop destination,
     * so each new photo overwrites the last.
     */
    private File image;
    private String speakRUrl;

    /**
     * comment, mainImage and audio are snapshots of the panel taken in doReply and read by
     * publishComment and replyComment.
     */
    private String comment = "";
    private File mainImage = null;
    private File audio = null;

    /**
     * Camera and gallery results both lead on to a crop request, and only the crop result hands
     * the image to the panel.
     */
    private static final int REQUEST_CAMERA = 1, REQUEST_GALLERY = 2, REQUEST_CROP = 3;
    /**
     * The adapter holds this same list object, so refreshes change its contents in place instead
     * of replacing it.
     */
    List<Comment> list = new ArrayList<Comment>();
    /**
     * Acts as both the busy flag and the count of files to upload; while it is above zero,
     * postComments rejects new posts, and every outcome sets it back to 0.
     */
    protected int uploadCount = 0;
    /**
     * Set by message 10 and cleared by doReply once the reply is sent, so the next send is a
     * top-level comment unless another comment is tapped.
     */
    boolean isReply;
    int position;
    Comment replyTarget;
    PublishReplyView publishView = null;
    /**
     * tips and failTips are set by doReply before posting and shown by the upload and post
     * callbacks.
     */
    String tips;

    String failTips;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any exception, such as a position outside the list, is swallowed and the message is
            // dropped.
            try {
                // Message 10 starts a reply to the comment at the given list position.
                if (msg.what == 10) {
                    isReply = true;
                    // The picked comment is kept, so replyComment finds the target comment's id even
                    // after a refresh has changed the list.
                    position = (Integer) msg.obj;
                    replyTarget = list.get(position);
                    String name = replyTarget.getFromLabel();
                    publishView.setText("回复" + name + " : ");
                    publishView.showCommentPanel();
                    return;
                }
            } catch (Exception e) {
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set at once, so the caller sees RESULT_OK however the activity is left.
        setResult(RESULT_OK);
        followRead = (FollowRead) getIntent().getSerializableExtra("news");
        try {
            // Window features must be requested before setContentView; failures are ignored.
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        } catch (Exception e) {

        }

        setContentView(R.layout.readfollow_comment_list);
        TextView titleText = (TextView) findViewById(R.id.titleText);

        titleText.setText(getIntent().getStringExtra("title"));
        commentList = (ListView)findViewById(R.id.commentList);
        adapter = new FollowReadCommentAdapter(this, list, handler);
        adapter.setFollowRead(followRead);
        commentList.setAdapter(adapter);

        refreshComments();

        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position goes as the message object and the reply starts when the handler
                // processes the message.
                handler.sendMessage(handler.obtainMessage(10,
                        position));
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(R.color.main_color,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        refreshDrawable = (ImageView) findViewById(R.id.refreshDrawable);

        publishView = (PublishReplyView) findViewById(R.id.comment_view);
        publishView.setReplyListener(this);
        publishView.setImageSelectorActionListener(this);

        image = new File(ImageSelector.getImageDir(this), ImageSelector.createImageName());
        VoiceInput.getInstance();
    }

    public void refreshComments(){
        // Comments are listed by the "followread" source and the item's id.
        CommentDataMan.getCommentDataMan().listComment(followRead.getId(), "followread", new HttpModuleHandleListener() {

            @Override
            public void onFail(Object request, String errMessage) {
                try {
                    mSwipeLayout.setRefreshing(false);
                    refreshDrawable.setVisibility(View.GONE);
                } catch (Exception e) {

                }
            }

            @Override
            public void onComplete(Object request, Object result) {
                // If the result is null, the current list stays as it is, but the refresh
                // indicators are still cleared below.
                List<Comment> newlist = (List<Comment>) result;
                if (newlist != null) {
                    list.clear();
                    list.addAll(newlist);
                    adapter.notifyDataSetChanged();
                }
                mSwipeLayout.setRefreshing(false);
                refreshDrawable.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Local file paths in the comment's image and speak URLs mark the files that must be uploaded
     * before the comment itself is posted.
     */
    public void postComments(final Comment comment) {
        if (uploadCount > 0) {
            ToastUtils.show("请稍后再评论");
            return;
        }
        // The counter then doubles as the next free index in files: with both image and voice,
        // files[0] is the image and files[1] the voice (count 2), and with voice only, files[0] is
        // the voice (count 1).
        uploadCount = 0;

        final File[] files = new File[2];
        if (!TextUtils.isEmpty(comment.getImgUrl())) {
            files[uploadCount++] = new File(comment.getImgUrl());
        }
        if (!TextUtils.isEmpty(comment.getSpeakUrl())) {
            files[uploadCount++] = new File(comment.getSpeakUrl());
        }

        if (uploadCount > 0) {
            try {
                final Map<String, String> map = new HashMap<String, String>();
                map.put("userId", comment.getFromId());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String result = FileUploadUtil.uploadSubmit("http://files.example/filesystem/file.s", map, files);
                            // The response must be JSON whose "code" is the string "200"; any
                            // other or missing code shows failTips.
                            JSONObject json = new JSONObject(result);
                            if (!"200".equals(json.optString("code"))) {
                                uploadCount = 0;
                                ToastUtils.show(failTips);
                                return;
                            } else {
                                uploadCount = 0;
                                // The server keys returned URLs by upload slot, so the image is
                                // always under "file0".
                                if (!TextUtils.isEmpty(comment.getImgUrl())) {
                                    String imgUrl = json.optString("file0");
                                    comment.setImgUrl(imgUrl);
                                }

                                if (!TextUtils.isEmpty(comment.getSpeakUrl())) {
                                    String speakUrl = json.optString("file1");
                                    // A voice-only upload sits in slot 0, so "file1" is empty and
                                    // the URL is taken from "file0".
                                    if (TextUtils.isEmpty(speakUrl)) {
                                        speakUrl = json.optString("file0");
                                    }
                                    comment.setSpeakUrl(speakUrl);
                                }

                                // Runs on the worker thread; postBean moves the actual post onto
                                // the handler's thread.
                                postBean(comment);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadCount = 0;
                            ToastUtils.show(failTips);
                            return;
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            postBean(comment);
        }
    }

    /**
     * On success the sent comment is appended locally, with no re-fetch from the server.
     */
    final void postBean(final Comment comment) {

        UserManager.getInstance().getLoginUser();
        final HttpModuleHandleListener listener = new HttpModuleHandleListener() {
            @Override
            public void onFail(Object request, String errMessage) {
                uploadCount = 0;
                ToastUtils.show(failTips);
            }

            @Override
            public void onComplete(Object request, Object result) {
                // For uploads, the appended comment already carries the remote URLs set in
                // postComments.
                list.add(comment);
                adapter.notifyDataSetChanged();
                commentList.setSelection(130);
                publishView.clearContent();
                uploadCount = 0;
                ToastUtils.show(tips);
            }

        };


        // Posting through the main-looper handler makes addComment run on the UI thread even when
        // called from the upload thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                CommentDataMan.getCommentDataMan().addComment(comment, listener);
            }
        });

    }





    /**
     * Builds a top-level comment, marked by the to-target id "0", from the fields snapshotted in
     * doReply.
     */
    private void publishComment() {

        UserInfo2 user = UserManager.getInstance().getLoginUser();

        if(user == null){
            ToastUtils.show("请先登录，再发表评论");
            return;
        }

        String userHeadUrl = user.getAvatarUrl();
        final Comment comment = new Comment();
        comment.setSource("followread");
        comment.setContent(this.comment);
        comment.setTranslateText(publishView.getTranslateText());
        comment.setTargetId(followRead.getId() + "");
        comment.setFromId(user.getUserId());
        comment.setFromLabel(user.getNickname());
        comment.setCreateTime(new Date().getTime());
        comment.setContentType(1);
        comment.setToTargetId("0");
        comment.setFromImgUrl(userHeadUrl);
        // Absolute local paths are stored here so that postComments uploads those files and
        // replaces them with URLs.
        if (audio != null) {
            comment.setSpeakTime(time);
            comment.setSpeakUrl(audio.getAbsolutePath());
        }
        if (mainImage != null) {
            comment.setImgUrl(mainImage.getAbsolutePath());
        }
        postComments(comment);
    }

    /**
     * Same as publishComment, except that the to-target id is the tapped comment's id, so
     * replyTarget must have been set by message 10.
     */
    private void replyComment(){
        UserInfo2 user = UserManager.getInstance().getLoginUser();

        if(user == null){
            ToastUtils.show("请先登录，再发表评论");
            return;
        }

        String userHeadUrl = user.getAvatarUrl();
        final Comment comment = new Comment();
        comment.setContent(this.comment);
        comment.setSource("followread");
        comment.setTranslateText(publishView.getTranslateText());
        comment.setTargetId(followRead.getId() + "");
        comment.setFromId(user.getUserId());
        comment.setFromLabel(user.getNickname());
        // The reply's target is the comment picked by message 10.
        String replyId = replyTarget.getId() + "";
        comment.setContentType(1);
        comment.addReplyCount();
        comment.setCreateTime(new Date().getTime());
        comment.setToTargetId(replyId);
        comment.setFromImgUrl(userHeadUrl);
        if (audio != null) {
            comment.setSpeakTime(time);
            comment.setSpeakUrl(audio.getAbsolutePath());
        }
        if (mainImage != null) {
            comment.setImgUrl(mainImage.getAbsolutePath());
        }
        postComments(comment);
    }

    /**
     * Playback happens only when the given url is set and starts with "http". Local paths and empty
     * values are ignored.
     */
    public synchronized void playVoice(String url) {
        speakRUrl = url;
        if (TextUtils.isEmpty(speakRUrl)) {
            return;
        }
        if (!speakRUrl.startsWith("http")) {
            return;
        }
        ToastUtils.show("正在发音");
        // Both callbacks are empty, so nothing on screen changes when playback starts or ends.
        AudioMgr.startPlayVoice(speakRUrl, new AudioMgr.SuccessListener() {

            @Override
            public void success() {
            }

            @Override
            public void playover() {

            }

        });

    }

    public String loadFont() {
        StringBuffer sb = new StringBuffer();
        sb.append("body {");
        sb.append("font-family:'palatino';");
        sb.append("line-height:36px;");
        sb.append("font-size:18px;");
        sb.append("padding:12px;");
        sb.append("}\n");

        sb.append("@font-face {");
        sb.append("font-family: 'palatino';");
        sb.append("font-style: normal;");
        sb.append("font-weight: normal;");
        sb.append("src: url('file:///android_asset/palatino.ttf') ;");
        sb.append("}\n");
        return sb.toString();
    }

    @Override
    public void loginBack(View v) {
        finish();
    }

    public void loadCatchWordJs(WebView webView) {
        try {
            InputStream is = webView.getContext().getAssets()
                    .open("scripts/catchword.js");
            // available() gives the buffer size, and one read call fills it.
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // The script is run in the current page by loading it as a javascript: URL, decoded as
            // UTF-8; any failure shows a toast with the exception message.
            webView.loadUrl("javascript:" + new String(buffer, "utf-8"));

        } catch (Exception e) {
            Toast.makeText(webView.getContext(), "add tranJs error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * While the recorder is visible, a key press only hides it and returns false without reaching
     * super, so Back does not close the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (publishView.isRecorderVisible()) {
            publishView.hideRecorder();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                // The camera already wrote to the image file, so it is cropped in place, from that
                // file back into itself.
                ImageSelector.cropImage(this, image.getAbsolutePath(), image.getAbsolutePath(), REQUEST_CROP);
                break;
            case REQUEST_GALLERY:
                // A gallery result without a data URI is dropped; otherwise the picked URI is
                // cropped into the shared image file.
                if (data.getData() == null) {
                    return;
                }
                ImageSelector.cropImage(this, data.getData(), image.getAbsolutePath(), REQUEST_CROP);
                break;
            case REQUEST_CROP:
                publishView.setImage(image);
                break;
        }
    }

    @Override
    public void onPhotoTake() {
        // The camera writes its photo to the shared image file through a file Uri.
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
    public void onDisplayStatusChanged(int status) {

    }

    /**
     * Requires a logged-in user and at least one of text, image or audio; for example empty text,
     * no image and a recorded clip still goes on as a voice-only comment.
     */
    @Override
    public void doReply(){
        if(UserManager.getInstance().getLoginUser() == null){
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
        // isReply is cleared here even if postComments rejects the post because an upload is still
        // running.
        if(isReply){
            tips = "回复成功";
            failTips = "回复失败";
            replyComment();
            isReply = false;
        }else{
            tips = "发布成功";
            failTips = "发布失败";
            publishComment();
        }

        return;
    }

    @Override
    public void onRefresh() {
        refreshComments();
    }




}
