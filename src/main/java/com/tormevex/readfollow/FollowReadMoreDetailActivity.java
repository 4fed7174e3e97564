/*
 * Shows one follow-read item with its spoken audio and latest comments, and lets the logged-in
 * user post a recorded reading as a new comment or as a reply to a listed comment. onCreate builds
 * a list whose header holds the text, source and player. The first onResume loads comments, and
 * pull-to-refresh reloads them along with the count. A row tap goes through the handler, which
 * sets isReply and replyTarget. doReply then picks publishComment or replyComment; postComments
 * uploads any local files and postBean submits the comment and appends it to the list.
 */
package com.tormevex.readfollow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.EToolUtils;
import com.tormevex.base.util.FileUploadUtil;
import com.tormevex.base.util.FontUtils;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.comment.Comment;
import com.tormevex.comment.CommentDataMan;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.etool.speech.VoiceInput;
import com.tormevex.publish.util.ImageSelector;
import com.tormevex.publish.view.AudioRecorderListener;
import com.tormevex.publish.view.PublishAudioPlayer;
import com.tormevex.publish.view.PublishFollowReadView;
import com.tormevex.publish.view.ReplyListener;
import com.tormevex.user.UserInfo2;
import com.tormevex.user.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FollowReadMoreDetailActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener, ReplyListener {


    ListView commentList;
    FollowReadCommentAdapter adapter;
    /**
     * Backing list shared with the adapter: refreshComments replaces its contents and postBean
     * appends to it, each followed by notifyDataSetChanged so the rows match.
     */
    List<Comment> list = new ArrayList<Comment>();
    PublishFollowReadView publishView = null;
    SwipeRefreshLayout mSwipeLayout;
    FollowRead news;
    private String comment = "";
    private File mainImage = null;
    private File audio = null;
    /**
     * Number of files in the upload that is running; while it is above 0, postComments refuses a
     * new comment, and every upload outcome sets it back to 0.
     */
    protected int uploadCount = 0;
    /**
     * Lets onResume load comments and set up the player only on the first resume, not every time
     * the screen returns.
     */
    private boolean isFirst = true;
    private PublishAudioPlayer player;

    /**
     * Request codes used with ImageSelector: camera and gallery results are passed on to cropping
     * under REQUEST_CROP, and onActivityResult does nothing with the crop result itself.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CROP = 3;
    /**
     * Capture and crop target file, named once in onCreate; the camera result is cropped in place
     * into it.
     */
    private File image;
    private long time;
    private TextView source;
    private TextView contentText;

    private View allCommentBtn;
    TextView commentText;
    private View fayinContainer;

    /**
     * Reply state set by the handler when a row is tapped and read by doReply and replyComment;
     * doReply clears isReply after sending a reply, so the next send is a new comment unless
     * another row is tapped.
     */
    boolean isReply;
    int position;
    Comment replyTarget;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 10) {
                // The click handler already subtracted the header count, so this is the comment
                // index; an out-of-range value (the header) picks no comment and leaves reply mode.
                position = (Integer) msg.obj;
                isReply = position < list.size() && position >= 0;

                if (isReply) {
                    replyTarget = list.get(position);
                    publishView.showRecordPanel();
                }
            }
        }
    };



    /**
     * Loads the item by id and, on success, opens the screen with the loaded object; a failed
     * request or a null result only shows a toast.
     */
    public static void open(String myNewsId, Context context) {
        FollowReadDataMan.getDataMan().detailFollowRead(myNewsId, new HttpModuleHandleListener() {
            public void onFail(Object request, String errString) {
                ToastUtils.show("获取数据失败");
            }

            public void onComplete(Object request, Object result) {
                FollowRead followRead = (FollowRead) result;
                if (followRead != null) {
                    open(followRead, context);
                } else {
                    ToastUtils.show("获取数据失败");
                }
            }
        });
    }

    /**
     * Does nothing if either argument is null. From an Activity it starts for a result with the
     * open animation; from any other context it starts plainly, with the FLAG_ACTIVITY_NEW_TASK
     * flag that a non-activity context needs.
     */
    public static void open(FollowRead news, Context context) {
        if (news == null || context == null) return;
        Intent intent = new Intent(context, FollowReadMoreDetailActivity.class);
        intent.putExtra("news", news);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 0);
            ((Activity) context).overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
        } else {
            context.startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports RESULT_OK to the caller up front, whatever happens later on this screen.
        this.setResult(Activity.RESULT_OK);
        // Window features must be requested before setContentView, which follows; if the request
        // throws, only the progress indicator is lost.
        try {
            this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
            this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        } catch (Exception ex) {
        }
        // The extra must be present, since the next steps and initPlayer call methods on news
        // directly.
        news = (FollowRead) getIntent().getSerializableExtra("news");
        setContentView(R.layout.followread_detail);
        headview = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.followread_detail_head, null);
        contentText = (TextView) headview.findViewById(R.id.contentText);
        player = (PublishAudioPlayer) headview.findViewById(R.id.fayin);
        source = (TextView) headview.findViewById(R.id.source);
        allCommentBtn = headview.findViewById(R.id.allCommentBtn);
        commentText = (TextView) headview.findViewById(R.id.commentText);
        fayinContainer = headview.findViewById(R.id.fayinContainer);
        FontUtils.populateRobotLight(contentText);
        FontUtils.populateRobotLight(source);
        FontUtils.populateRobotLight(commentText);

        commentList = (ListView) this.findViewById(R.id.commentList);
        adapter = new FollowReadCommentAdapter(this, list, handler);
        adapter.setFollowRead(news);

        // The header is added before setAdapter and shifts every comment row down by the header
        // count, which the click listener below subtracts again.
        commentList.addHeaderView(headview);
        commentList.setAdapter(adapter);


        contentText.setText(news.getContent());


        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Turns the row into a comment index: with one header, tapping the first comment
                // (row 1) gives 0, and tapping the header gives -1, which the handler treats as no
                // reply.
                position -= commentList.getHeaderViewsCount();
                handler.sendMessage(handler.obtainMessage(10, position));
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        publishView = (PublishFollowReadView) findViewById(R.id.comment_view);

        publishView.setReplyListener(this);
        // A fresh file name for this screen's camera capture and crop output.
        image = new File(ImageSelector.getImageDir(this), ImageSelector.createImageName());



        publishView.setAudioRecorderActionListener(new AudioRecorderListener() {
            @Override
            public void onRecordStart() {

            }

            @Override
            public void onRecordStop() {
                // Ending a recording also stops speech recognition, so the recognized text does
                // not keep growing after the audio stops.
                VoiceInput.getInstance().stopRecognition();
            }

            @Override
            public void onAudioDelete() {

            }
        });

        // initPlayer runs here and again on the first onResume; both calls set the same text,
        // listeners and audio target.
        initPlayer();

    }

    private RelativeLayout headview;

    private void initPlayer() {

        // The source line is the label for the source type, two spaces, then the title of the item
        // it came from.
        String rs = EToolUtils.getTypeLabel(news.getSource());
        source.setText("来源：" + rs + "  " + news.getFromTitle());

        String speakUrl = news.getSpeakUrl();
        // Without a usable http speakUrl, the content text itself (URL-encoded) is spoken through
        // the dictionary voice service.
        if (TextUtils.isEmpty(speakUrl) || !speakUrl.startsWith("http")) {
            speakUrl = "http://dict.youdao.com/dictvoice?le=eng&audio=" + Uri.encode(news.getContent());
        }

        // The stored speak time is divided by 1000 before it reaches the player, for example 5000
        // becomes 5; a missing or zero value is replaced by 12 first.
        Integer speakTime = news.getSpeakTime();
        if (speakTime == null || speakTime == 0) {
            speakTime = 12;
        }
        player.setAudioLength(speakTime / 1000);
        player.setAudioTarget(speakUrl, true);

        source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalHelper.open(news.getFromId(), news.getSource(), FollowReadMoreDetailActivity.this);
            }
        });

        allCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowReadForwardHelper.toFollowReadCommentActivity(FollowReadMoreDetailActivity.this, news);
            }
        });
    }

    /***
     * 刷新详评论
     */
    public void refreshComments() {
        // The result is an array holding the comment list at index 0 and the total count at index
        // 1. A null list keeps the current comments, but the count label is still updated and the
        // refresh spinner stopped.
        CommentDataMan.getCommentDataMan().listLastestComment(news.getId(), "followread", new HttpModuleHandleListener() {
            public void onComplete(Object request, Object result) {
                Object[] objArr = (Object[]) result;
                List<Comment> resList = (List<Comment>) objArr[0];
                int size = (Integer) objArr[1];

                if (resList != null) {
                    list.clear();
                    list.addAll(resList);
                    adapter.notifyDataSetChanged();
                }
                commentText.setText("查看全部评论（" + size + "）");
                mSwipeLayout.setRefreshing(false);
            }

            // Only stops the spinner, ignoring any error while doing so; the comments already
            // shown stay as they are.
            public void onFail(Object request, String errString) {
                try {
                    mSwipeLayout.setRefreshing(false);
                } catch (Exception ex) {
                }
            }
        });
    }

    private void refreshCommentNum() {
        // Puts the summary string from the server into the count label and leaves it unchanged on
        // failure. On pull-to-refresh both this and refreshComments write commentText, so the text
        // comes from whichever answer arrives last.
        CommentDataMan.getCommentDataMan().listCommentSummary(news.getId(), "followread", new HttpModuleHandleListener() {
            @Override
            public void onFail(Object request, String errString) {

            }

            @Override
            public void onComplete(Object request, Object result) {
                String summary = ((String) result);
                commentText.setText("查看其他人的跟读（" + summary + "）");
            }
        });
    }

    public void postComments(Comment pdc) {
        // Allows one upload at a time: uploadCount is above 0 only while a file upload started
        // here is still running.
        if (uploadCount > 0) {
            ToastUtils.show("请稍后再评论");
        } else {
            uploadCount = 0;
            // At most two files, image first, then audio. With both present the audio sits at
            // index 1; with audio alone it sits at index 0.
            File[] files = new File[2];
            if (!TextUtils.isEmpty(pdc.getImgUrl())) {
                files[uploadCount++] = new File(pdc.getImgUrl());
            }

            if (!TextUtils.isEmpty(pdc.getSpeakUrl())) {
                files[uploadCount++] = new File(pdc.getSpeakUrl());
            }
            if (uploadCount > 0) {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userId", pdc.getFromId());
                    // Final copies so the anonymous thread below can read the parameters and the
                    // file array.
                    final Map<String, String> vars = params;
                    final File[] fls = files;
                    // The upload blocks on the network, so it runs on its own thread; only the
                    // follow-up postBean is posted back to the main thread through handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String url = "http://filesystem.example/filesystem/file.s";
                                String res = FileUploadUtil.uploadSubmit(url, vars, fls);
                                JSONObject json = new JSONObject(res);
                                String code = json.optString("code");
                                // Any code other than the string "200" counts as a failure;
                                // uploadCount is cleared so the user can send again.
                                if (!"200".equals(code)) {
                                    uploadCount = 0;
                                    ToastUtils.show(failTips);
                                } else {
                                    uploadCount = 0;
                                    // The server's file0 replaces the local image path; the image
                                    // was always put first in the file array.
                                    if (!TextUtils.isEmpty(pdc.getImgUrl())) {
                                        String fileOne = json.optString("file0");
                                        pdc.setImgUrl(fileOne);
                                    }

                                    // When both files were sent, the audio URL is in file1. If
                                    // file1 is empty (audio was the only file), it falls back to
                                    // file0, matching the order the array was filled in.
                                    if (!TextUtils.isEmpty(pdc.getSpeakUrl())) {
                                        String fileOne = json.optString("file1");
                                        if (TextUtils.isEmpty(fileOne)) {
                                            fileOne = json.optString("file0");
                                        }
                                        pdc.setSpeakUrl(fileOne);
                                    }
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            postBean(pdc);
                                        }
                                    });
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                uploadCount = 0;
                                ToastUtils.show(failTips);
                            }
                        }
                    }).start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // No local files to upload, so the comment is submitted at once on the calling
                // thread.
                postBean(pdc);
            }
        }
    }

    final void postBean(final Comment pdc) {
        // On success the comment is added to the local list instead of reloading it. The list
        // selection moves to row 130, the recording is cleared, and the tips message chosen by
        // doReply is shown.
        CommentDataMan.getCommentDataMan().addComment(pdc, new HttpModuleHandleListener() {

            @Override
            public void onComplete(Object request, Object result) {
                list.add(pdc);
                adapter.notifyDataSetChanged();

                commentList.setSelection(130);

                publishView.clearRecording();

                ToastUtils.show(tips);
            }

            @Override
            public void onFail(Object request, String errString) {
                ToastUtils.show(failTips);
            }
        });
    }

    /**
     * Builds a top-level comment (toTargetId "0") from the typed text, the translation, the item
     * id and the user. The local audio and image paths set here are replaced with uploaded URLs by
     * postComments. Without a logged-in user only a toast is shown.
     */
    private void publishComment() {
        UserInfo2 user = UserManager.getInstance().getLoginUser();
        if (user == null) {
            ToastUtils.show("请先登录，在发表评论");
        } else {
            String portrait = user.getAvatarUrl();
            Comment pdc = new Comment();
            pdc.setSource("followread");
            pdc.setContent(comment);
            pdc.setTranslateText(publishView.getTranslateText());
            pdc.setTargetId(String.valueOf(news.getId()));
            pdc.setFromId(user.getUserId());
            pdc.setFromLabel(user.getNickname());
            pdc.setCreateTime(new Date().getTime());
            pdc.setContentType(1);
            pdc.setToTargetId("0");
            pdc.setFromImgUrl(portrait);
            if (audio != null) {
                pdc.setSpeakTime(time);
                pdc.setSpeakUrl(audio.getAbsolutePath());
            }
            if (mainImage != null) {
                pdc.setImgUrl(mainImage.getAbsolutePath());
            }

            postComments(pdc);
        }

    }

    /**
     * Like publishComment, but it targets replyTarget's id and bumps the reply count. If position
     * is not a valid index into the list, nothing is posted and no message is shown.
     */
    private void replyComment() {
        UserInfo2 user = UserManager.getInstance().getLoginUser();
        if (user == null) {
            ToastUtils.show("请先登录，在发表评论");
        } else {
            String portrait = user.getAvatarUrl();
            Comment pdc = new Comment();
            pdc.setContent(comment);
            pdc.setSource("followread");
            pdc.setTranslateText(publishView.getTranslateText());
            pdc.setTargetId(String.valueOf(news.getId()));
            pdc.setFromId(user.getUserId());
            pdc.setFromLabel(user.getNickname());
            if (position >= 0 && list != null) {
                if (position < list.size()) {
                    String replyId = String.valueOf(replyTarget.getId());

                    pdc.setContentType(1);

                    pdc.addReplyCount();

                    pdc.setCreateTime(new Date().getTime());
                    pdc.setToTargetId(replyId);
                    pdc.setFromImgUrl(portrait);

                    if (audio != null) {
                        pdc.setSpeakTime(time);
                        pdc.setSpeakUrl(audio.getAbsolutePath());
                    }
                    if (mainImage != null) {
                        pdc.setImgUrl(mainImage.getAbsolutePath());
                    }
                    postComments(pdc);
                }
            }
        }
    }


    @Override
    public void loginBack(View btn) {
        finish();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * While the recorder panel is visible, a key press only hides it and is not passed on to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (publishView.isRecorderVisible()) {
            publishView.hideRecorder();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Comments and the player are set up on the first resume only; later resumes rely on
        // pull-to-refresh.
        if (isFirst) {
            isFirst = false;

            refreshComments();

            initPlayer();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * A camera result is cropped in place into image; a gallery result crops the picked Uri into
     * image and is ignored when it carries no Uri. Results with any other request code are not
     * handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    ImageSelector.cropImage(this, image.getAbsolutePath(), image.getAbsolutePath(), REQUEST_CROP);
                    break;
                case REQUEST_GALLERY:
                    if (data.getData() != null)
                        ImageSelector.cropImage(this, data.getData(), image.getAbsolutePath(), REQUEST_CROP);
                    break;
            }
        }
    }

    /**
     * Messages chosen by doReply for the pending post and shown later by the upload and submit
     * callbacks.
     */
    String tips;
    String failTips;

    /**
     * Called by the publish view when the user sends. A recorded audio is required, otherwise only
     * a toast is shown. The view is reset before posting, and isReply, set by the last row tap,
     * chooses between reply and new comment.
     */
    @Override
    public void doReply() {
        audio = publishView.getAudio();
        time = publishView.getAudioLength();
        if (audio == null) {
            ToastUtils.show("评论为空");
        } else {
            publishView.reset();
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

        }
    }

    @Override
    public void onDisplayStatusChanged(int show) {

    }


    /**
     * Pull-to-refresh reloads the comment list and then asks for the count summary.
     */
    @Override
    public void onRefresh() {
        refreshComments();
        refreshCommentNum();
    }

    @Override
    public String getStatType() {
        return "follow_read_more";
    }

    /**
     * The statistics value is the item id turned into a string.
     */
    @Override
    public String getStatValue() {
        return news.getId() + "";
    }
}
