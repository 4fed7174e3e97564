/*
 * Shows one comment in detail: a header with its author, time, text, optional image, voice clip
 * and a strip linking to the commented item, then its replies, with a reply panel below. The
 * comment arrives serialized in the "news" extra, which open() fills after fetching it. A swipe
 * refetches it, and refreshCommentData redraws the header and list from the current news. Posting
 * starts in doReply, which copies the panel's text, image and audio into fields and picks
 * publishComment or replyComment using the isReply flag that a row tap sets. Both pass the built
 * Comment to postComments, which uploads any local files before postBean sends it.
 */
package com.tormevex.comment;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.FileUploadUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ImageUtils;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.etool.speech.VoiceInput;
import com.tormevex.publish.util.ImageSelector;
import com.tormevex.publish.view.AudioRecorderListener;
import com.tormevex.publish.view.ImageSelectorListener;
import com.tormevex.publish.view.PublishAudioPlayer;
import com.tormevex.publish.view.PublishReplyView;
import com.tormevex.publish.view.ReplyListener;
import com.tormevex.tools.imageviewer.ImageViewerLauncher;
import com.tormevex.user.UserInfo2;
import com.tormevex.user.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class CommentDetailActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener, ImageSelectorListener, ReplyListener {
    /**
     * Static hook shared by every instance. openNews forwards the linked-item tap to it and does
     * nothing while it is null.
     */
    public static CommentDetailListener commentDetaiListener;
    /**
     * Request codes for onActivityResult: camera and gallery results both lead to a crop, and the
     * crop result fills the panel's image.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CROP = 3;

    public static void setCommentDetaiListener(CommentDetailListener commentDetaiListener) {
        CommentDetailActivity.commentDetaiListener = commentDetaiListener;
    }

    private SwipeRefreshLayout mSwipeLayout;
    ListView commentList;
    CommentAdapter adapter;
    Comment news;
    List<Comment> list = new ArrayList<Comment>();
    private ImageView mainimage;
    private RelativeLayout headview;

    private View msgContainer;
    private TextView tTitle;
    private ImageView sourceImage;

    /**
     * Fetches the full comment by id and starts the screen only on success, so the activity always
     * receives a Comment in its extra. A null id or context returns silently. An Activity caller
     * gets startActivityForResult with request code 0 and the module's open animation; any other
     * Context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void open(Long id, final Context context) {
        if (id == null || context == null) {
            return;
        }
        CommentDataMan.getCommentDataMan().listDetailComment(id, new HttpModuleHandleListener() {

            @Override
            public void onFail(Object obj, String msg) {
                ToastUtils.show("加载数据错误");
            }

            @Override
            public void onComplete(Object obj, Object objData) {
                // A successful call with a null payload opens nothing and shows no toast.
                if (objData != null) {
                    final Comment comment = (Comment) objData;
                    Intent intent = new Intent(context, CommentDetailActivity.class);
                    intent.putExtra("news", comment);
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        activity.startActivityForResult(intent, 0);
                        activity.overridePendingTransition(R.anim.rcomment_open_in_anim, R.anim.rcomment_open_out_anim);
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is set to OK up front, so the caller of startActivityForResult sees OK
        // however the screen is closed.
        setResult(Activity.RESULT_OK);
        // requestFeature must run before setContentView. Any exception here is swallowed, so the
        // screen still opens without the progress indicator.
        try {
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        } catch (Exception e) {
        }
        // news is dereferenced below without a check, so the extra must hold a Comment.
        news = (Comment) getIntent().getSerializableExtra("news");

        setContentView(R.layout.rcomment_comment_detail);
        headview = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.rcomment_comment_detail_head, commentList);
        player = (PublishAudioPlayer) headview.findViewById(R.id.fayin);
        fayinContainer = headview.findViewById(R.id.fayinContainer);
        mainimage = (ImageView) headview.findViewById(R.id.mainimage);
        commentItemTime = (TextView) headview.findViewById(R.id.commentItemTime);
        TextView text = (TextView) findViewById(R.id.titleText);
        text.setText(news.getTitle());
        commentList = (ListView) findViewById(R.id.commentList);

        adapter = new CommentAdapter(this, list, handler);
        msgContainer = headview.findViewById(R.id.msgContainer);
        tTitle = (TextView) headview.findViewById(R.id.tTitle);
        sourceImage = (ImageView) headview.findViewById(R.id.sourceImage);

        // The header is added before setAdapter because older platform versions reject
        // addHeaderView after an adapter is set.
        commentList.addHeaderView(headview);

        commentList.setAdapter(adapter);

        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count the header rows, so subtracting them gives the index
                // into list. With one header, the first reply at position 1 maps to 0, and a tap
                // on the header itself gives -1 and is ignored.
                int pos = position - commentList.getHeaderViewsCount();
                if (pos != -1) {
                    handler.sendMessage(handler.obtainMessage(10, pos));
                }
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);

        userIcon = ((ImageView) headview.findViewById(R.id.userIcon));
        userNameText = ((TextView) headview.findViewById(R.id.userName));
        // The avatar is bound as a circle and wired to a click target only when the comment
        // carries an avatar URL.
        if (!TextUtils.isEmpty(news.getFromImgUrl())) {
            ImageManager.bindCircleImage(userIcon, news.getFromImgUrl(), 100);
            GlobalHelper.bindToQuanziIndex(userIcon, this, news.getFromId());
        }
        if (!TextUtils.isEmpty(news.getFromLabel())) {
            userNameText.setText(news.getFromLabel());
        }

        commentItemTime.setText("写于 " + TimeUtil.getDateStr(news.getCreateTime()));
        contentView = (TextView) headview.findViewById(R.id.content);
        loadData(news.getContent());
        publishView = (PublishReplyView) findViewById(R.id.comment_view);
        publishView.setReplyListener(this);
        publishView.setImageSelectorActionListener(this);
        // Single destination for both camera capture and crop output, chosen once per screen, so
        // every photo or crop taken here reuses this path.
        image = new File(ImageSelector.getImageDir(this), ImageSelector.createImageName());
        // Only stopping a recording has an effect: it stops the voice recognition session.
        publishView.setAudioRecorderActionListener(new AudioRecorderListener() {
            /**
             * 开始录音
             */
            @Override
            public void onRecordStart() {
            }

            /**
             * 停止录音
             */
            @Override
            public void onRecordStop() {
                VoiceInput.getInstance().stopRecognition();
            }

            @Override
            public void onAudioDelete() {
            }

        });
        // The first fill uses the replies already embedded in the passed comment and makes no
        // network request.
        refreshCommentData();
    }

    /**
     * openNews passes the linked item's id and source, the parent id as the title argument, the
     * strip view and the context.
     */
    public static interface CommentDetailListener {
        public void openCommentTarget(String targetId, String source, String title, View headerView, Context context);
    }

    /**
     * Filled by doReply and read by publishComment and replyComment. mainImage and audio stay null
     * when nothing is attached.
     */
    private String comment = "";
    private File mainImage = null;
    private File audio = null;

    /**
     * uploadCount works as a busy flag, so a second post is refused while an upload thread runs.
     * It also counts the local files put into the two-slot array: the image goes first, then the
     * audio. With both set, files[0] is the image, files[1] is the audio and the count is 2. With
     * neither, the comment goes straight to postBean.
     */
    public void postComments(final Comment comm) {
        if(uploadCount > 0) {
            ToastUtils.show("请稍后再评论");
            return;
        }
        uploadCount = 0;
        final File[] files = new File[2];
        if(!TextUtils.isEmpty(comm.getImgUrl())) {
            files[uploadCount++] = new File(comm.getImgUrl());
        }
        if(!TextUtils.isEmpty(comm.getSpeakUrl())) {
            files[uploadCount++] = new File(comm.getSpeakUrl());
        }
        if(uploadCount > 0) {
            try {
                // Besides the files, the upload form carries only the userId.
                final Map map = new HashMap();
                map.put("userId",comm.getFromId());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The blocking upload runs off the main thread. The reply must be JSON
                            // whose "code" equals "200"; any other code, or a parse exception,
                            // resets the flag and shows failTips.
                            String result = FileUploadUtil.uploadSubmit("http://files.example/filesystem/file.s", map, files);
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.optString("code");
                            if(!"200".equals(code)) {
                                uploadCount = 0;
                                ToastUtils.show(failTips);
                                return;
                            }
                            uploadCount = 0;
                            // Returned URLs are keyed file0 and file1 in upload order, so the
                            // image always takes file0. The audio takes file1, or file0 when it
                            // was the only file; with audio alone, files[0] is the audio and comes
                            // back as file0.
                            if(!TextUtils.isEmpty(comm.getImgUrl())) {
                                comm.setImgUrl(jsonObject.optString("file0"));
                            }
                            if(!TextUtils.isEmpty(comm.getSpeakUrl())) {
                                String file1 = jsonObject.optString("file1");
                                if(TextUtils.isEmpty(file1)) {
                                    file1 = jsonObject.optString("file0");
                                }
                                comm.setSpeakUrl(file1);
                            }
                            // postBean's callback updates views, so it is posted back to the main
                            // thread through handler.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    postBean(comm);
                                }
                            });
                        }catch (Exception e) {
                            e.printStackTrace();
                            uploadCount = 0;
                            ToastUtils.show(failTips);
                        }
                    }
                }).start();
            }catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            postBean(comm);
        }
    }

    /**
     * On success the new comment is appended locally instead of refetched, the panel is cleared,
     * and the tips chosen by doReply are shown. Failure shows failTips.
     */
    final void postBean(final Comment comm) {
        CommentDataMan.getCommentDataMan().addComment(comm, new HttpModuleHandleListener() {
            public void onFail(Object obj, String msg) {
                ToastUtils.show(failTips);
            }

            public void onComplete(Object obj, Object objData) {
                list.add(comm);
                adapter.notifyDataSetChanged();
                commentList.setSelection(130);

                publishView.clearContent();
                ToastUtils.show(tips);
            }
        });
    }

    /**
     * Builds a top-level reply to the shown comment: targetId is the commented item's id and
     * toTargetId is this comment's id. Posting requires a logged-in user.
     */
    private void publishComment() {
        UserInfo2 user = UserManager.getInstance().getLoginUser();
        if (user == null) {
            ToastUtils.show("请先登录，在发表评论");
        } else {
            String userIcon = user.getAvatarUrl();

            Comment comm = new Comment();
            comm.setSource(news.getSource());
            comm.setContent(comment);
            comm.setTranslateText(publishView.getTranslateText());
            comm.setTargetId(String.valueOf(news.getTargetId()));
            comm.setFromId(user.getUserId());
            comm.setFromLabel(user.getNickname());
            // Creation time comes from the local clock in milliseconds.
            comm.setCreateTime(new Date().getTime());
            comm.setContentType(1);
            comm.setToTargetId(String.valueOf(news.getId()));
            comm.setFromImgUrl(userIcon);
            if (audio != null) {
                comm.setSpeakTime(this.time);
                comm.setSpeakUrl(audio.getAbsolutePath());
            }
            if (mainImage != null) {
                comm.setImgUrl(mainImage.getAbsolutePath());
            }
            postComments(comm);
        }

    }

    /**
     * Builds a reply to the tapped row: targetId is the shown comment's id and toTargetId is the
     * tapped reply's id, using the position the handler stored. If position is out of range,
     * nothing is posted and no message appears.
     */
    private void replyComment() {
        UserInfo2 user = UserManager.getInstance().getLoginUser();
        if (user == null) {
            ToastUtils.show("请先登录，在发表评论");
        } else {
            String userIcon = user.getAvatarUrl();
            Comment comm = new Comment();
            comm.setContent(comment);
            comm.setSource(news.getSource());
            comm.setTranslateText(publishView.getTranslateText());
            comm.setTargetId(String.valueOf(news.getId()));
            comm.setFromId(user.getUserId());
            comm.setFromLabel(user.getNickname());
            if (position >= 0 && list != null && position < list.size()) {
                String toTargetId = String.valueOf(list.get(position).getId());
                comm.setContentType(1);
                comm.addReplyCount();
                comm.setCreateTime(new Date().getTime());
                comm.setToTargetId(toTargetId);
                comm.setFromImgUrl(userIcon);
                if (audio != null) {
                    comm.setSpeakTime(this.time);
                    comm.setSpeakUrl(audio.getAbsolutePath());
                }
                if (mainImage != null) {
                    comm.setImgUrl(mainImage.getAbsolutePath());
                }
                postComments(comm);
            }
        }

    }

    private TextView contentView;
    private ImageView userIcon;
    private TextView userNameText;
    private TextView commentItemTime;

    /**
     * Message 10 comes from the row click listener with the row index. It switches to reply mode
     * and pre-fills the panel with a reply prefix and the author's label. isReply is set even when
     * the index fails the bounds check.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                isReply = true;
                position = (Integer) msg.obj;
                if (position < list.size() && position >= 0) {
                    String label = list.get(position).getFromLabel();
                    publishView.setText("回复" + label + " : ");
                    publishView.showCommentPanel();
                }
            }
        }
    };

    /**
     * Content uses <br/> tags for line breaks. Only the exact lowercase and uppercase forms become
     * newlines, so "a<br/>b" shows two lines while "<Br/>" or "<br>" stays as text. Null is passed
     * through to setText.
     */
    public void loadData(String data) {
        String news_content = data;
        if (news_content != null) {
            news_content = news_content.replace("<br/>", "\n");
            news_content = news_content.replace("<BR/>", "\n");
        }
        contentView.setText(news_content);
    }


    @Override
    public void loginBack(View toolbar) {
        finish();
    }

    /**
     * While the recorder is visible, any key only hides it and reports the event as unhandled.
     * Otherwise default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (publishView.isRecorderVisible()) {
            publishView.hideRecorder();
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    PublishReplyView publishView = null;
    private File image;
    private PublishAudioPlayer player;
    private View fayinContainer;
    /**
     * Messages set by doReply before each post and read by the upload and postBean callbacks.
     */
    String tips, failTips;
    /**
     * Audio length from the panel, stored on the comment as its speak time.
     */
    private long time;
    protected int uploadCount = 0;

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only OK results are handled. A camera photo is cropped in place in image, a gallery URI is
     * cropped into image (a result without a data URI is ignored), and the crop result is shown in
     * the panel.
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
                    if (data.getData() != null) {
                        ImageSelector.cropImage(this, data.getData(), image.getAbsolutePath(), REQUEST_CROP);
                    }
                    break;

                case REQUEST_CROP:
                    publishView.setImage(image);
                    break;
                default:
                    break;
            }
        }
    }

    private boolean isFirst = true;

    @Override
    public void onPhotoTake() {
        // The camera writes the full-size photo to the image file's URI.
        ImageSelector.takePhoto(this, Uri.fromFile(this.image), REQUEST_CAMERA);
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
     * At least one of text, image or audio is required. Reply mode lasts for one post only:
     * isReply is cleared after replyComment, so the next post is top-level.
     */
    @Override
    public void doReply() {
        comment = publishView.getComment();
        mainImage = publishView.getImage();
        audio = publishView.getAudio();
        time = publishView.getAudioLength();// 获取音频长度
        if (TextUtils.isEmpty(comment) && mainImage == null && audio == null) {
            ToastUtils.show("评论为空");
        } else {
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

        }
    }

    /**
     * Set by the handler when a row is tapped; position is the row's index in list.
     */
    boolean isReply;
    int position;

    @Override
    public void onDisplayStatusChanged(int status) {
    }

    @Override
    public void onRefresh() {
        this.refreshFromServer();
    }

    /**
     * Redraws everything from news. The list is replaced only when the comment carries a non-null
     * reply list; otherwise the old rows stay. Each media part is shown only when ImageUtils.isUrl
     * accepts its address.
     */
    final void refreshCommentData() {
        List<Comment> comments = news.getReturnComments();
        if (comments != null) {
            list.clear();
            list.addAll(comments);
            adapter.notifyDataSetChanged();
        }
        mSwipeLayout.setRefreshing(false);
        if (ImageUtils.isUrl(news.getImgUrl())) {
            ImageManager.bindImage(mainimage, news.getImgUrl());
            mainimage.setVisibility(View.VISIBLE);
            mainimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ImageUtils.isUrl(news.getImgUrl())) {
                        ImageViewerLauncher.showImage(CommentDetailActivity.this, news.getImgUrl());
                    }
                }
            });
        } else {
            mainimage.setVisibility(View.GONE);
        }
        if (ImageUtils.isUrl(news.getSpeakUrl())) {
            // The speak time is in milliseconds and the player takes whole seconds, so 2500
            // becomes 2.
            int speakTime = (int) news.getSpeakTime();
            player.setAudioLength(speakTime / 1000);
            // 设置音频地址
            player.setAudioTarget(news.getSpeakUrl(), true);
            fayinContainer.setVisibility(View.VISIBLE);
        } else {
            fayinContainer.setVisibility(View.GONE);
        }
        // The linked-item strip is clickable only when the target has an image URL; otherwise it
        // is hidden.
        if (ImageUtils.isUrl(news.getTargetImgUrl())) {
            ImageManager.bindImage(sourceImage, news.getTargetImgUrl());
            tTitle.setText(news.getTargetTitle());
            msgContainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openNews(news.getTargetId(), news.getSource(), CommentDetailActivity.this);
                }
            });
        } else {
            msgContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The title argument receives the target's parent id as a string.
     */
    final void openNews(String id, String newssource, Context context) {
        if (commentDetaiListener != null) {
            commentDetaiListener.openCommentTarget(id, newssource, String.valueOf(news.getTargetParentId()), msgContainer, context);
        }
    }

    /**
     * Refetches by this comment's id. On success news is replaced, so later posts and redraws use
     * the fresh copy.
     */
    private void refreshFromServer() {
        CommentDataMan.getCommentDataMan().listDetailComment(news.getId(), new HttpModuleHandleListener() {

            @Override
            public void onFail(Object obj, String msg) {
                ToastUtils.show("加载数据错误");
            }

            @Override
            public void onComplete(Object obj, Object objData) {
                if (objData != null) {
                    news = (Comment) objData;
                    refreshCommentData();
                }
            }
        });
    }

    @Override
    public String getStatType() {
        return "comment_detail";
    }

    /**
     * Joins the id and content with a hyphen, for example "42-hello".
     */
    @Override
    public String getStatValue() {
        return news.getId() + "-" + news.getContent();
    }


}
