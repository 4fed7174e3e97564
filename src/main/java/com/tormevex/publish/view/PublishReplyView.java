/*
 * Reply composer that combines a comment field, a photo selector and a voice recorder, and
 * switches between them through four display statuses. The photo and voice buttons open their
 * panels, and the publish button asks the reply listener to reply. Each status change is reported
 * through the same listener. An image file is decoded to fit the selector before it is shown.
 * hasContent checks text, image and audio together. The comment, image path and status are saved
 * and replayed on restore.
 */
package com.tormevex.publish.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.publish.PublishResources;
import com.tormevex.publish.util.ImageSelector;

import java.io.File;

public class PublishReplyView extends LinearLayout implements View.OnClickListener {

    /**
     * Only STATUS_PHOTO shows the selector and only STATUS_RECORD shows the recorder;
     * STATUS_COMMENT is the only one that shows the title.
     */
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_PHOTO = 2;
    public static final int STATUS_RECORD = 3;
    public static final int STATUS_COMMENT = 4;

    private EditText commentEdit;
    private TextView titleText;
    private PublishImageSelector imageSelector;
    private PublishAudioRecorder audioRecorder;
    ImageView newPhotoIcon;
    ImageView newVoiceIcon;

    private ReplyListener replyListener;

    /**
     * Path last passed to setImage, kept even when that file is missing; save and restore use it.
     */
    private File imageFile;
    /**
     * Static, so one listener serves every instance; onClick calls it after any click.
     */
    static CommentActionListener commentListener;
    private int displayStatus = STATUS_DEFAULT;
    private View publishButton;

    public PublishReplyView(Context context) {
        super(context);
        init();
    }

    public PublishReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("NewApi")
    public PublishReplyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(PublishResources.layout.view_publish_replay, this, true);;

        findViewById(PublishResources.id.im_choose_photo).setOnClickListener(this);
        findViewById(PublishResources.id.im_record_voice).setOnClickListener(this);

        commentEdit = (EditText) findViewById(PublishResources.id.tv_comment_fake);
        titleText = (TextView) findViewById(PublishResources.id.tv_comment_title);
        audioRecorder = (PublishAudioRecorder) findViewById(PublishResources.id.lv_record);
        imageSelector = (PublishImageSelector) findViewById(PublishResources.id.lv_choose_image);
        newPhotoIcon = (ImageView) findViewById(PublishResources.id.im_new_photo);
        newVoiceIcon = (ImageView) findViewById(PublishResources.id.im_new_voice);

        publishButton = findViewById(PublishResources.id.tv_publish);
        publishButton.setOnClickListener(this);

        imageSelector.setImageMarkerListener(new ReplyPhotoToggle(PublishReplyView.this));
        audioRecorder.setAudioMarkerListener(new ReplyVoiceToggle(PublishReplyView.this));

        // The comment field gets its own click and focus listeners rather than this view.
        commentEdit.setOnClickListener(new CommentClickListener(PublishReplyView.this));
        commentEdit.setOnFocusChangeListener(new CommentFocusListener(PublishReplyView.this));
        
        // Switches the VoiceInput instance to English each time a view is built.
        com.tormevex.etool.speech.VoiceInput.getInstance().useEnglish();
    }

    /**
     * Default status: comment field only, with no title, no panels and a transparent background.
     */
    public void showCommentOnly() {
        setBackgroundColor(getResources().getColor(PublishResources.color.transparent));

        commentEdit.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        imageSelector.setVisibility(View.GONE);
        audioRecorder.setVisibility(View.GONE);
        displayStatus = STATUS_DEFAULT;
        notifyDisplayStatus();
    }

    /**
     * Resets the recorder, which deletes its audio file, and recycles the selected bitmap;
     * imageFile is only forgotten, and the file itself is left on disk.
     */
    public void clearContent() {
        commentEdit.setText("");
        audioRecorder.reset();
        imageSelector.clearImage();
        imageFile = null;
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
            // doReply and the keyboard hiding run only when a reply listener is set.
            if (replyListener != null) {
                replyListener.doReply();
                ImageSelector.hideSoftInput(getContext(), v);
            }
        }

        // Runs after every click this view handles, whatever the branch, with true as its flag.
        if (commentListener != null) {
            commentListener.onCommentAction(getContext(), true);
        }
    }

    public void showPhotoPanel() {
        commentEdit.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        imageSelector.setVisibility(View.VISIBLE);
        audioRecorder.setVisibility(View.GONE);

        ImageSelector.hideSoftInput(getContext(), imageSelector);
        displayStatus = STATUS_PHOTO;
        notifyDisplayStatus();
    }
    private void notifyDisplayStatus() {

        if (replyListener != null) {
            replyListener.onDisplayStatusChanged(displayStatus);
        }
    }
    public void showRecordPanel() {
        commentEdit.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        imageSelector.setVisibility(View.GONE);
        audioRecorder.setVisibility(View.VISIBLE);

        ImageSelector.hideSoftInput(getContext(), audioRecorder);
        displayStatus = STATUS_RECORD;
        notifyDisplayStatus();
    }

    public void showCommentPanel() {
        commentEdit.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        imageSelector.setVisibility(View.GONE);
        audioRecorder.setVisibility(View.GONE);
        displayStatus = STATUS_COMMENT;
        notifyDisplayStatus();
    }

    /******************** Public Methods ********************/
    public void setText(String text) {
        commentEdit.setText(text);
    }

    /**
     * Two-pass decode: the first pass reads only the image size, the sample size is worked out
     * against the selector's current width and height, and the second pass decodes the reduced
     * bitmap. A null or missing file stays in imageFile but sends the selector back to its menu.
     */
    public void setImage(File file) {
        imageFile = file;
        if (imageFile != null && imageFile.exists()) {
            // Showing the photo panel first also reports STATUS_PHOTO to the listener.
            showPhotoPanel();
            int dstHeight = imageSelector.getHeight();
            int dstWidth = imageSelector.getWidth();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            options.inSampleSize = ImageSelector.calculateInSampleSize(dstWidth, dstHeight, options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            imageSelector.setResult(bitmap);
        } else {
            imageSelector.setResult(null);
        }
    }

    public File getImage() {
        return imageFile;
    }

    public File getAudio() {
        return audioRecorder.getAudio();
    }

    public long getAudioLength() {
        return audioRecorder.getRecordLengthInMillis();
    }

    public String getTranslateText() {
        return audioRecorder.getTranslateText().toString();
    }


    public void setImageSelectorActionListener(ImageSelectorListener listener) {
        imageSelector.setImageSelectorActionListener(listener);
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

    public String getComment() {
        return commentEdit.getText().toString();
    }

    /**
     * With trim true a whitespace-only comment such as two spaces counts as empty, so content then
     * depends on an existing image or audio file.
     */
    public boolean hasContent(boolean trim) {
        return (!TextUtils.isEmpty(trim ? getComment().trim() : getComment()))
                || ((getImage() != null && getImage().exists()))
                || ((getAudio() != null && getAudio().exists()));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        // The image path is stored only when set, so on restore the lookup finds null and skips
        // the image.
        if (imageFile != null ) 
            bundle.putString("imageFile", imageFile.getAbsolutePath());
        bundle.putString("comment", getComment());
        bundle.putInt("display_status", displayStatus);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(null);
        if (state != null) {
            Bundle bundle = (Bundle) state;
            // An image already set before restore wins over the saved path.
            if (imageFile == null) {
                String imgPath = bundle.getString("imageFile");
                if (imgPath != null) {
                    // setImage may switch to the photo panel; the status replay below then sets
                    // the final panel.
                    setImage(new File(imgPath));
                }
            }
            String comment = bundle.getString("comment");
            commentEdit.setText(comment);

            displayStatus = bundle.getInt("display_status");
            // Each branch calls the matching show method, which notifies the listener; an unknown
            // value stays stored without a panel change.
            if (STATUS_DEFAULT == displayStatus) {
                showCommentOnly();
            } else if (STATUS_COMMENT == displayStatus) {
                showCommentPanel();
            } else if (STATUS_PHOTO == displayStatus) {
                showPhotoPanel();
            } else if (STATUS_RECORD == displayStatus) {
                showRecordPanel();
            }
        }
    }


    /**
     * True when either the photo selector or the recorder is showing.
     */
    public boolean isRecorderVisible() {
        return imageSelector.getVisibility() == View.VISIBLE || audioRecorder.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides both panels but leaves displayStatus unchanged and does not notify the listener.
     */
    public void hideRecorder() {
        imageSelector.setVisibility(View.GONE);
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
        PublishReplyView.commentListener = listener;
    }


}
