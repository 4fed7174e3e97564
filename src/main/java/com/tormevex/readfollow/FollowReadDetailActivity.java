/*
 * Shows one follow-read item: its English and Chinese text, a FollowKouyuView set up with the
 * item's speech time, audio URL and text, a comment count, and buttons that step to the
 * neighbouring item. The static open methods start it, either directly with an item or after
 * fetching one by id. The item travels in the intent extra "news" and is kept in the news field,
 * which the prev and next buttons replace before refreshData redraws every view. The list used for
 * stepping comes from FollowReadDataMan, keyed by the item's fromId and source, and is fetched
 * from the network when nothing is stored locally.
 */
package com.tormevex.readfollow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.EToolUtils;
import com.tormevex.base.util.FontUtils;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.comment.Comment;
import com.tormevex.comment.CommentDataMan;

import java.util.ArrayList;
import java.util.List;

public class FollowReadDetailActivity extends ETActivity {

    private TextView contentText, cnContentText;
    private ImageView mainImageView;
    TextView commentBtn;
    FollowRead news;
    private long time;
    private CheckBox autoShareBox;


    private List<Comment> list = new ArrayList<Comment>();
    private FollowKouyuView kouyuBtn = null;
    private TextView scoresText;
    private View prevBtn, nextBtn;

    /**
     * Fetches the item by id in the background and, on success, opens it with the other open
     * method; a failed request or a null result shows the same failure toast.
     */
    public static void open(String id, final Context context) {
        FollowReadDataMan.getDataMan().detailFollowRead(id, new HttpModuleHandleListener() {
            public void onFail(Object userInfo, String errMsg) {
                ToastUtils.show("获取数据失败");
            }

            @Override
            public void onComplete(Object userInfo, Object result) {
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
     * Does nothing when either argument is null; FLAG_ACTIVITY_NEW_TASK lets the start also work
     * from a Context that is not an Activity.
     */
    public static void open(FollowRead followRead, Context context) {
        if (followRead == null || context == null) {
            return;
        }
        Intent intent = new Intent(context, FollowReadDetailActivity.class);
        intent.putExtra("news", followRead);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From an Activity the screen is started for a result with request code 0 and the custom
        // open animation; any other Context can only start it plainly.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, 0);
            activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is set to OK before anything else, so the caller gets RESULT_OK however this
        // screen is closed.
        setResult(RESULT_OK);
        try {
            // requestFeature must run before setContentView; it throws if the window already has
            // content, and the catch lets the screen open without the progress feature.
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        } catch (Exception e) {
        }

        // Reads the item under the same "news" key that open uses; every later step reads from
        // this field.
        news = (FollowRead) getIntent().getSerializableExtra("news");
        setContentView(R.layout.followread_detail_new);
        contentText = (TextView) findViewById(R.id.content);
        cnContentText = (TextView) findViewById(R.id.cnContent);
        scoresText = (TextView) findViewById(R.id.scoresText);
        FontUtils.populateRobotLight(contentText);
        FontUtils.populateRobotLight(cnContentText);
        kouyuBtn = (FollowKouyuView) findViewById(R.id.kouyuBtn);
        mainImageView = (ImageView) findViewById(R.id.mainimage);
        prevBtn = findViewById(R.id.prevBtn);
        nextBtn = findViewById(R.id.nextBtn);
        findViewById(R.id.totargetBtn).setOnClickListener(new View.OnClickListener() {
                                                              @Override
                                                              public void onClick(View v) {
                                                              }
                                                          }
        );
        // 评论按钮,点击进入我的跟读第二层
        commentBtn = (TextView) findViewById(R.id.commentBtn);
        View commentPanel = findViewById(R.id.commentPanel);
        commentPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowReadMoreDetailActivity.open(news, FollowReadDetailActivity.this);
            }
        });

        // Next and previous both locate the current item in followReads by id, swap news for its
        // neighbour and redraw; a null neighbour leaves the screen as it is.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canNext()) {
                    FollowRead next = next();
                    if (next != null) {
                        news = next;
                        refreshData();
                    }
                }
            }
        });
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canPrev()) {
                    FollowRead prev = prev();
                    if (prev != null) {
                        news = prev;
                        refreshData();
                    }
                }
            }
        });
        autoShareBox = (CheckBox)findViewById(R.id.autoShareBox);
        autoShareBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                if(isChecked){//选中的时候要做的事
                    FollowReadDataMan.getDataMan().openAuotoShareVoice();
                }
                else{
                    FollowReadDataMan.getDataMan().closeAuotoShareVoice();
                }
            }
        });
        // When user features are off, the auto-share switch and the comment panel are hidden, so
        // their listeners cannot be reached.
        if (!ReadFollowConfig.SUPPORT_USER) {
            autoShareBox.setVisibility(View.GONE);
            commentPanel.setVisibility(View.GONE);
        }
        // The neighbour list is loaded before refreshData, because refreshNextPrev inside it reads
        // the list to show or hide the buttons.
        initMenuFollowRead();

        refreshData();
    }

    /**
     * Example: with ids [5, 7, 9] and current id 7, the match is at index 1 and index 2 exists, so
     * this returns true; with current id 9 it returns false. An id absent from the list also gives
     * false.
     */
    final boolean canNext() {
        if (followReads != null) {
            for (int i = 0; i < followReads.size(); ++i) {
                Long id = followReads.get(i).getId();
                if (id != null && id.equals(news.getId())) {
                    if (i + 1 < followReads.size()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same search as canNext, returning the entry after the match, or null when the match is last
     * or absent.
     */
    final FollowRead next() {
        if (followReads != null) {
            for (int i = 0; i < followReads.size(); ++i) {
                Long id = followReads.get(i).getId();
                if (id != null && id.equals(news.getId())) {
                    if (i + 1 < followReads.size()) {
                        return followReads.get(i + 1);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the entry before the matching id; with ids [5, 7, 9] and current 7 it returns the
     * entry with id 5, and null when the current item is first or absent.
     */
    final FollowRead prev() {
        if (followReads != null) {
            for (int i = 0; i < followReads.size(); ++i) {
                Long id = followReads.get(i).getId();
                if (id != null && id.equals(news.getId())) {
                    if (i - 1 >= 0) {
                        return followReads.get(i - 1);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Only the first entry is compared: the result is true whenever its id is non-null and differs
     * from the current id, so with ids [5, 7, 9] current 5 gives false and 7 or 9 gives true.
     */
    final boolean canPrev() {
        if (followReads != null) {
            if (followReads.size() > 0) {
                Long id = followReads.get(0).getId();
                if (id != null && !id.equals(news.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Items the prev and next buttons step through; it becomes null when loadFollowReads returns
     * null, which each of the four stepping methods treats like an empty list.
     */
    List<FollowRead> followReads = new ArrayList<FollowRead>();

    private boolean isFirst = true;

    private void initMenuFollowRead() {
        // The locally stored list for this item's fromId and source is used first; a null or empty
        // result starts the network fetch below.
        followReads = FollowReadDataMan.getDataMan().loadFollowReads(news.getFromId(), news.getSource());
        if (followReads == null || followReads.size() < 1) {
            // Nothing cached yet: the list is fetched (the fetch fills the cache), then reloaded
            // from local storage and the next and previous buttons refreshed.
            FollowReadDataMan.getDataMan().listFollowReads(news.getFromId(), news.getSource(), new HttpModuleHandleListener() {
                // A failed fetch leaves followReads null or empty, so both step buttons stay
                // hidden.
                @Override
                public void onFail(Object userInfo, String errMsg) {

                }

                @Override
                public void onComplete(Object userInfo, Object result) {
                    followReads = FollowReadDataMan.getDataMan().loadFollowReads(news.getFromId(), news.getSource());
                    refreshNextPrev();
                }
            });
        }
    }

    /**
     * 检查是否自动分享语音
     */
    private void checkShare(){
        // setChecked fires the change listener only when the state actually changes, and that
        // listener then writes the same value back through openAuotoShareVoice or
        // closeAuotoShareVoice.
        if (FollowReadDataMan.getDataMan().isAuotoShareVoice()) {
            autoShareBox.setChecked(true);
        } else {
            autoShareBox.setChecked(false);
        }
    }

    final void refreshData() {
        EToolUtils.getTypeLabel(news.getSource());
        // Text views are set only for non-empty text, so stepping to an item with empty content or
        // cnContent leaves the previous item's text showing.
        if (!TextUtils.isEmpty(news.getContent())) {
            contentText.setText(news.getContent());
        }
        if (!TextUtils.isEmpty(news.getCnContent())) {
            cnContentText.setText(news.getCnContent());
        }
        kouyuBtn.setSpeakTime(news.getSpeakTime());
        kouyuBtn.setSpeakUrl(news.getSpeakUrl());
        kouyuBtn.setSpeakText(news.getContent());
        // The content type is built from the id, e.g. id 42 gives "42#followread".
        kouyuBtn.setContentType(news.getId() + "#followread");
        kouyuBtn.setCompareTextView(contentText);
        kouyuBtn.compareText();
        kouyuBtn.setScoresText(scoresText);
        // The scores view is hidden on each refresh, so a score from the previous item is not
        // shown with the new one.
        scoresText.setVisibility(View.GONE);
        refreshCommentNum();
        refreshNextPrev();
    }

    /**
     * Called from refreshData and from the fetch callback in initMenuFollowRead, so the buttons
     * follow both a change of item and a change of list.
     */
    public void refreshNextPrev() {
        if (canNext()) {
            nextBtn.setVisibility(View.VISIBLE);
        } else {
            nextBtn.setVisibility(View.GONE);
        }
        if (canPrev()) {
            prevBtn.setVisibility(View.VISIBLE);
        } else {
            prevBtn.setVisibility(View.GONE);
        }
    }

    private void refreshCommentNum() {
        // The count arrives as a String in result and is written into commentBtn as is; a failed
        // request leaves the old count in place.
        CommentDataMan.getCommentDataMan().listCommentSummary(news.getId(), "followread", new HttpModuleHandleListener() {
            @Override
            public void onFail(Object userInfo, String errMsg) {

            }

            @Override
            public void onComplete(Object userInfo, Object result) {
                String count = (String) result;
                commentBtn.setText(count + "");
            }
        });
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
    protected void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
        }
        checkShare();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public String getStatType() {
        return "followread_detail";
    }

    @Override
    public String getStatValue() {
        // Reports the id of the item on screen, which changes after stepping.
        return news.getId() + "";
    }


}
