/*
 * Follow-read reply panel that wraps a voice recorder: the record image reveals the recorder, and
 * the publish button asks the reply listener to reply and hides the keyboard. A status from 1 to 4
 * names what is on show. Every show method stores the status and reports it through the reply
 * listener. The recorder calls a FollowReadVoiceToggle as its result panel appears and goes, and
 * passes its text to a FollowReadTranslateCallback; both hold this view. The status is saved and
 * replayed on restore.
 */
package com.tormevex.publish.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.publish.PublishResources;
import com.tormevex.publish.util.ImageSelector;

import java.io.File;

public class PublishFollowReadView extends LinearLayout implements View.OnClickListener {

    /**
     * Only STATUS_RECORD leaves the recorder visible; the other three hide it.
     */
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_PHOTO = 2;
    public static final int STATUS_RECORD = 3;
    public static final int STATUS_COMMENT = 4;

    private PublishAudioRecorder audioRecorder;
    ImageView newVoiceIcon;
    TextView audioText;

    private ReplyListener replyListener;

    /**
     * Static, so one listener is shared by every instance.
     */
    private static CommentActionListener commentListener;
    private int displayStatus = STATUS_DEFAULT;
    private View publishButton;


    public PublishFollowReadView(Context context) {
        super(context);
        init();
    }

    public PublishFollowReadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("NewApi")
    public PublishFollowReadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(PublishResources.layout.view_publish_replay_followread, this, true);;

        // Only the record image and the publish button get this view as click listener here, so
        // only those onClick branches are reached through listeners set in this class.
        findViewById(PublishResources.id.im_record_voice).setOnClickListener(this);

        audioRecorder = (PublishAudioRecorder) findViewById(PublishResources.id.lv_record);

        newVoiceIcon = (ImageView) findViewById(PublishResources.id.im_new_voice);
        audioText = (TextView)findViewById(PublishResources.id.audioText);
        publishButton = findViewById(PublishResources.id.tv_publish);
        publishButton.setOnClickListener(this);

        audioRecorder.setAudioMarkerListener(new FollowReadVoiceToggle(PublishFollowReadView.this));
        audioRecorder.setAudioTranslateListener(new FollowReadTranslateCallback(this));

    }

    /**
     * Goes back to the default status with a transparent background; the recorded take is kept,
     * and clearRecording() removes it.
     */
    public void reset() {
        setBackgroundColor(getResources().getColor(PublishResources.color.transparent));

        audioRecorder.setVisibility(View.GONE);
        displayStatus = STATUS_DEFAULT;
        notifyDisplayStatus();
    }

    public void clearRecording() {
        // Delegates to the recorder's reset, which stops any take and deletes its file.
        audioRecorder.reset();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == PublishResources.id.im_choose_photo) {
            showPhotoPanel();
        } else if (viewId == PublishResources.id.im_record_voice) {
            showRecordPanel();
        } else if (viewId == PublishResources.id.tv_comment_fake) {
            showCommentPanel();
        } else if (viewId == PublishResources.id.tv_publish) {
            // The reply and the keyboard hiding happen only when a reply listener exists; with
            // none, the click does nothing.
            if (replyListener != null) {
                replyListener.doReply();
                ImageSelector.hideSoftInput(getContext(), v);
            }
        }
    }

    public void showPhotoPanel() {
        audioRecorder.setVisibility(View.GONE);
        displayStatus = STATUS_PHOTO;
        notifyDisplayStatus();
    }
    /**
     * Called after each status change, so the listener always sees the new value.
     */
    private void notifyDisplayStatus() {

        if (replyListener != null) {
            replyListener.onDisplayStatusChanged(displayStatus);
        }
    }
    public void showRecordPanel() {
        audioRecorder.setVisibility(View.VISIBLE);

        ImageSelector.hideSoftInput(getContext(), audioRecorder);
        displayStatus = STATUS_RECORD;
        notifyDisplayStatus();
    }

    public void showCommentPanel() {
        audioRecorder.setVisibility(View.GONE);
        displayStatus = STATUS_COMMENT;
        notifyDisplayStatus();
    }

    public File getAudio() {
        return audioRecorder.getAudio();
    }

    /**
     * Milliseconds, not seconds.
     */
    public long getAudioLength() {
        return audioRecorder.getRecordLengthInMillis();
    }

    public String getTranslateText() {
        return audioRecorder.getTranslateText().toString();
    }

    public void setAudioRecorderActionListener(AudioRecorderListener listener) {
        audioRecorder.setAudioRecorderActionListener(listener);
    }

    public void setAudioPlayerActionListener(AudioPlayerActionListener listener) {
        audioRecorder.setAudioPlayerActionListener(listener);
    }

    public void showView() {
        setVisibility(View.VISIBLE);
    }

    public void hideView() {
        setVisibility(View.GONE);
    }

    public void setReplyListener(ReplyListener listener) {
        this.replyListener = listener;
    }

    public boolean hasAudio(boolean flag) {
        // True only when the recorder hands back a file, which it does only when the file exists
        // and is readable.
        return (getAudio() != null && getAudio().exists());
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the status is stored here; the recorder's own onSaveInstanceState covers its file
        // and length.
        super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putInt("display_status", displayStatus);
        return bundle;
    }


    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        super.onRestoreInstanceState(null);
        if (parcelable != null) {
            Bundle bundle = (Bundle) parcelable;
            displayStatus = bundle.getInt("display_status");

            // Replays the matching show method, which also notifies the listener; an unknown value
            // is stored but changes no panel.
            if (STATUS_DEFAULT == displayStatus) {
                reset();
            } else if (STATUS_COMMENT == displayStatus) {
                showCommentPanel();
            } else if (STATUS_PHOTO == displayStatus) {
                showPhotoPanel();
            } else if (STATUS_RECORD == displayStatus) {
                showRecordPanel();
            }
        }
    }


    public boolean isRecorderVisible() {
        return  audioRecorder.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the recorder without changing the status or notifying the listener.
     */
    public void hideRecorder() {
        audioRecorder.setVisibility(View.GONE);
    }

    public void setMaxRecordTime(long maxRecordTimeMillis) {
        audioRecorder.setMaxRecordTime(maxRecordTimeMillis);
    }

    public int getDisplayStatus() {
        return displayStatus;
    }

    public void stopPlayback() {
        this.audioRecorder.stopPlaying();
    }

    public static void setCommentListener(CommentActionListener listener) {
        PublishFollowReadView.commentListener = listener;
    }



}
