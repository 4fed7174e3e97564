/*
 * A vertical LinearLayout hosting a topic-publish panel whose only managed child is a
 * PublishAudioRecorder. It tracks one display status (idle, photo, record, comment): reset and
 * each show method set the recorder's visibility, store the status, then report it to the
 * ReplyListener if one is set. onClick dispatches by view id to those methods or, for the publish
 * button, to ReplyListener.doReply, and also notifies the static CommentListener. Only the status
 * is saved across instance-state changes and is replayed through the matching method on restore.
 */
package com.tormevex.publish.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tormevex.etool.speech.VoiceInput;
import com.tormevex.publish.PublishResources;
import com.tormevex.publish.util.ImageSelector;

import java.io.File;

public class TopicPublishView extends LinearLayout implements View.OnClickListener {

    public static final int STATUS_IDLE = 1;
    public static final int STATUS_PHOTO = 2;
    public static final int STATUS_RECORD = 3;
    public static final int STATUS_COMMENT = 4;
    /**
     * Static, so setCommentListener sets one listener shared by all instances of this class.
     */
    private static CommentListener commentListener;
    PublishAudioRecorder recorder;
    /**
     * Holds one of the STATUS_* constants; starts idle and is the only value onSaveInstanceState
     * stores.
     */
    private int displayStatus = STATUS_IDLE;
    private ReplyListener replyListener;

    public TopicPublishView(Context context) {
        super(context);
        initView();
    }

    public TopicPublishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @SuppressLint("NewApi")
    public TopicPublishView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Shared by all three constructors: inflates the layout into this view and looks up the
     * recorder, so recorder is set before any public method runs. Every construction also switches
     * VoiceInput.getInstance() to English.
     */
    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(
                PublishResources.layout.view_publish_topic, this, true);
        // The cast needs the lv_record view in the layout to be a PublishAudioRecorder, or a
        // ClassCastException is thrown.
        recorder = (PublishAudioRecorder) findViewById(PublishResources.id.lv_record);
        findViewById(PublishResources.id.title).setOnClickListener(
                new TitleClickListener(this));
        VoiceInput.getInstance().useEnglish();
    }

    /**
     * Goes idle with a transparent background and hidden recorder; it does not call
     * recorder.reset(), which stopRecording does.
     */
    public void reset() {
        setBackgroundColor(getResources()
                .getColor(PublishResources.color.transparent));
        recorder.setVisibility(View.GONE);
        displayStatus = STATUS_IDLE;
        notifyStatusChanged();
    }

    /**
     * Resets only the recorder; displayStatus and visibility are left unchanged.
     */
    public void stopRecording() {
        recorder.reset();
    }


    @Override
    public void onClick(View v) {
        // An id matching no branch still reaches the CommentListener call below.
        int viewId = v.getId();
        if (viewId == PublishResources.id.im_choose_photo) {
            showPhotoPicker();
        } else if (viewId == PublishResources.id.im_record_voice) {
            showAudioRecorder();
        } else if (viewId == PublishResources.id.tv_comment_fake) {
            showCommentInput();
        } else if (viewId == PublishResources.id.tv_publish) {
            // Without a ReplyListener a publish click does nothing and the soft keyboard is not
            // hidden.
            if (replyListener != null) {
                replyListener.doReply();
                ImageSelector.hideSoftInput(getContext(), v);
            }
        }
        // Runs after every onClick, whichever branch ran, whenever a static listener is set.
        if (commentListener != null) {
            commentListener.onAction(getContext(), true);
        }
    }

    /**
     * Only hides the recorder and reports STATUS_PHOTO; this class shows no photo view itself.
     */
    public void showPhotoPicker() {
        recorder.setVisibility(View.GONE);
        displayStatus = STATUS_PHOTO;
        notifyStatusChanged();
    }

    private void notifyStatusChanged() {
        if (replyListener != null) {
            replyListener.onDisplayStatusChanged(displayStatus);
        }
    }

    /**
     * Unlike the photo and comment states, this one also hides the soft keyboard before reporting
     * STATUS_RECORD.
     */
    public void showAudioRecorder() {
        recorder.setVisibility(View.VISIBLE);
        ImageSelector.hideSoftInput(getContext(), recorder);
        displayStatus = STATUS_RECORD;
        notifyStatusChanged();
    }

    public void showCommentInput() {
        recorder.setVisibility(View.GONE);
        displayStatus = STATUS_COMMENT;
        notifyStatusChanged();
    }

    public void setText(String text) {
    }

    public File getAudio() {
        return recorder.getAudio();
    }

    public long getAudioLength() {
        return recorder.getRecordLengthInMillis();
    }

    /**
     * Returns a String snapshot, so later appends to the recorder's text don't change the returned
     * value.
     */
    public String getTranslateText() {
        return recorder.getTranslateText().toString();
    }

    public void setAudioRecorderActionListener(
            AudioRecorderListener actionListener) {
        recorder.setAudioRecorderActionListener(actionListener);
    }

    public void setAudioPlayerActionListener(
            AudioPlayerActionListener actionListener) {
        recorder.setAudioPlayerActionListener(actionListener);
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putInt("display_status", displayStatus);
        return bundle;
    }

    /**
     * The superclass gets null; only the Bundle's own status is used, as onSaveInstanceState
     * saves it. An unknown status is stored but no panel is shown.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(null);
        if (state != null) {
            Bundle bundle = (Bundle) state;
            displayStatus = bundle.getInt("display_status");
            if (STATUS_IDLE == displayStatus) {
                reset();
            } else if (STATUS_COMMENT == displayStatus) {
                showCommentInput();
            } else if (STATUS_PHOTO == displayStatus) {
                showPhotoPicker();
            } else if (STATUS_RECORD == displayStatus) {
                showAudioRecorder();
            }
        }
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    public boolean isRecorderVisible() {
        return recorder.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the recorder without touching displayStatus or notifying the listener, so the status
     * can still read STATUS_RECORD.
     */
    public void hideRecorder() {
        recorder.setVisibility(View.GONE);
    }

    public void setMaxRecordTime(long time) {
        recorder.setMaxRecordTime(time);
    }

    public int getDisplayStatus() {
        return displayStatus;
    }

    public void releaseRecorder() {
        recorder.release();
    }

    /**
     * A later call replaces the listener for every instance.
     */
    public static void setCommentListener(CommentListener commentListener) {
        TopicPublishView.commentListener = commentListener;
    }
}
