/*
 * A vertical LinearLayout for composing a reply from text, one image and one recorded audio clip,
 * with a switch between English and Chinese speech input. It tracks a display status (idle, image,
 * audio, text): reset and each show method set which of the comment box, title, image selector and
 * recorder are visible, store the status, then report it to the ReplyListener if set. onClick
 * dispatches by view id, and the publish button calls ReplyListener.doReply. The image path,
 * comment text and status go into a Bundle and are replayed on restore; hasContent and the getters
 * read the typed text, the image file and the recorder's audio.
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

import com.tormevex.etool.speech.VoiceInput;
import com.tormevex.publish.PublishResources;
import com.tormevex.publish.util.ImageSelector;

import java.io.File;

public class TranslateView extends LinearLayout implements View.OnClickListener {

    public static final int STATUS_IDLE = 1;
    public static final int STATUS_IMAGE = 2;
    public static final int STATUS_AUDIO = 3;
    public static final int STATUS_TEXT = 4;
    /**
     * Static, so one listener is shared by all instances and setCommentListener replaces it for
     * all.
     */
    static CommentListener commentListener;
    private EditText commentInput;
    private TextView titleView;
    private PublishAudioRecorder audioRecorder;
    private PublishImageSelector imageSelector;
    private View publishButton;
    private ImageView languageIcon;
    /**
     * Package-visible so TranslateAudioToggle can change its visibility.
     */
    ImageView newVoiceIndicator;
    private int displayStatus = STATUS_IDLE;
    private ReplyListener replyListener;
    /**
     * Set by setImage even when the file is null or missing, so hasContent checks exists();
     * cleared by clearContent.
     */
    private File imageFile;
    // 0 = English speech input, 1 = Chinese speech input
     public int languageMode = 0;

    public TranslateView(Context context) {
        super(context);
        initView();
    }

    public TranslateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @SuppressLint("NewApi")
    public TranslateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Shared by every constructor: inflates the layout, wires the voice, language and publish
     * buttons to onClick, and installs the marker toggles. The comment box uses its own click and
     * focus listeners, and speech input starts in English to match languageMode 0.
     */
    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(PublishResources.layout.view_publish_replay_translate, this, true);
        findViewById(PublishResources.id.im_record_voice).setOnClickListener(this);
        findViewById(PublishResources.id.languageSelect).setOnClickListener(this);
        languageIcon = (ImageView) findViewById(PublishResources.id.languageSelect);
        commentInput = (EditText) findViewById(PublishResources.id.tv_comment_fake);
        titleView = (TextView) findViewById(PublishResources.id.tv_comment_title);
        audioRecorder = (PublishAudioRecorder) findViewById(PublishResources.id.lv_record);
        imageSelector = (PublishImageSelector) findViewById(PublishResources.id.lv_choose_image);
        newVoiceIndicator = (ImageView) this.findViewById(PublishResources.id.im_new_voice);
        publishButton = findViewById(PublishResources.id.tv_publish);
        publishButton.setOnClickListener(this);
        // Both toggles get this view; only the audio toggle uses it, to reach newVoiceIndicator.
        imageSelector.setImageMarkerListener(new TranslateImageToggle(
                this));
        audioRecorder.setAudioMarkerListener(new TranslateAudioToggle(
                this));

        commentInput.setOnClickListener(new CommentClickListener(this));
        commentInput.setOnFocusChangeListener(new CommentFocusListener(this));
        VoiceInput.getInstance().useEnglish();
    }

    /**
     * Returns to idle and hides both media panels, but keeps text, image and audio; clearContent
     * is what erases them.
     */
    public void reset() {
        setBackgroundColor(getResources()
                .getColor(PublishResources.color.transparent));
        commentInput.setVisibility(VISIBLE);
        titleView.setVisibility(GONE);
        imageSelector.setVisibility(View.GONE);
        audioRecorder.setVisibility(View.GONE);
        displayStatus = STATUS_IDLE;
        notifyStatusChanged();
    }

    /**
     * Erases content only; visibility and displayStatus stay as they are and no listener is told.
     */
    public void clearContent() {
        commentInput.setText("");
        audioRecorder.reset();
        imageSelector.clearImage();
        imageFile = null;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == PublishResources.id.im_choose_photo) {
            showImageSelector();
        } else if (viewId == PublishResources.id.languageSelect) {
            toggleLanguage();
        } else if (viewId == PublishResources.id.im_record_voice) {
            showAudioRecorder();
        } else if (viewId == PublishResources.id.tv_comment_fake) {
            showCommentInput();
        } else if (viewId == PublishResources.id.tv_publish) {
            // Without a ReplyListener a publish click does nothing and the keyboard stays up.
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

    public void showImageSelector() {
        commentInput.setVisibility(VISIBLE);
        titleView.setVisibility(GONE);
        imageSelector.setVisibility(View.VISIBLE);
        audioRecorder.setVisibility(View.GONE);
        ImageSelector.hideSoftInput(getContext(), imageSelector);
        displayStatus = STATUS_IMAGE;
        notifyStatusChanged();
    }

    private void notifyStatusChanged() {
        if (replyListener != null) {
            replyListener.onDisplayStatusChanged(displayStatus);
        }
    }

    /**
     * Flips languageMode between 0 and 1, keeping the icon, VoiceInput language and toast in step.
     * Example: mode 0 becomes 1 with the zh icon and Chinese input; a second call returns to 0
     * with English.
     */
    public void toggleLanguage() {
        if(languageMode == 0){
            languageMode = 1;
            languageIcon.setImageResource(PublishResources.drawable.ic_publish_toolbar_zh);
            VoiceInput.getInstance().useChinese();
            com.tormevex.base.util.ToastUtils.show("已切换到中文语音模式");
        }else{
            languageMode = 0;
            languageIcon.setImageResource(PublishResources.drawable.ic_publish_toolbar_en);
            VoiceInput.getInstance().useEnglish();
            com.tormevex.base.util.ToastUtils.show("已切换到英文语音模式");
        }
    }

    public void showAudioRecorder() {
        commentInput.setVisibility(VISIBLE);
        titleView.setVisibility(GONE);
        imageSelector.setVisibility(View.GONE);
        audioRecorder.setVisibility(View.VISIBLE);
        ImageSelector.hideSoftInput(getContext(), audioRecorder);
        displayStatus = STATUS_AUDIO;
        notifyStatusChanged();
    }

    /**
     * The only state that shows the title; both media panels are hidden and the keyboard is left
     * alone.
     */
    public void showCommentInput() {
        commentInput.setVisibility(VISIBLE);
        titleView.setVisibility(VISIBLE);
        imageSelector.setVisibility(View.GONE);
        audioRecorder.setVisibility(View.GONE);
        displayStatus = STATUS_TEXT;
        notifyStatusChanged();
    }

    public void setText(String text) {
        commentInput.setText(text);
    }

    /**
     * An existing file switches to the image state and is decoded in two passes:
     * inJustDecodeBounds reads only the image size, calculateInSampleSize picks a sample size from
     * the selector's size, then the scaled bitmap is decoded. Any other file gives the selector a
     * null result.
     */
    public void setImage(File imageFile) {
        this.imageFile = imageFile;
        if (imageFile != null && imageFile.exists()) {
            showImageSelector();
            Bitmap result = null;
            // Laid-out size of the selector; before layout both are 0, and those zeros go to
            // calculateInSampleSize unchanged.
            int height = imageSelector.getHeight();
            int width = imageSelector.getWidth();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            int sampleSize = ImageSelector.calculateInSampleSize(width, height,
                    options.outWidth, options.outHeight);
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            // decodeFile returns null for a file it can't decode, and that null goes on to
            // setResult.
            result = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            imageSelector.setResult(result);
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

    public void setImageSelectorActionListener(
            ImageSelectorListener actionListener) {
        imageSelector.setImageSelectorActionListener(actionListener);
    }

    public void setAudioRecorderActionListener(
            AudioRecorderListener actionListener) {
        audioRecorder.setAudioRecorderActionListener(actionListener);
    }

    public void setAudioPlayerActionListener(
            AudioPlayerActionListener actionListener) {
        audioRecorder.setAudioPlayerActionListener(actionListener);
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

    public String getComment() {
        return commentInput.getText().toString();
    }

    /**
     * True if any source has content, since && binds tighter than ||: the comment (trimmed when
     * trim is true), an existing image file, or an existing audio file. Example: a comment of "  "
     * gives true with trim false and, with no media, false with trim true.
     */
    public boolean hasContent(boolean trim) {
        return !TextUtils.isEmpty(trim ? getComment().trim() : getComment())
                || getImage() != null && getImage().exists()
                || getAudio() != null && getAudio().exists();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        super.onSaveInstanceState();
        Bundle saved = new Bundle();
        if (imageFile != null) {
            saved.putString("imageFile", imageFile.getAbsolutePath());
        }
        saved.putString("comment", getComment());
        saved.putInt("display_status", displayStatus);
        return saved;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(null);
        if (state != null) {
            Bundle bundle = (Bundle) state;
            // An image already set on this instance wins over the saved path.
            if (imageFile == null) {
                String path = bundle.getString("imageFile");
                if (path != null) {
                    // setImage may report STATUS_IMAGE, but the status replay below then overrides
                    // it.
                    setImage(new File(path));
                }
            }
            String text = bundle.getString("comment");
            commentInput.setText(text);
            // getInt gives 0 for a missing key; 0 and any unknown value match no branch, so no
            // panel changes.
            displayStatus = bundle.getInt("display_status");
            if (STATUS_IDLE == displayStatus) {
                reset();
            } else if (STATUS_TEXT == displayStatus) {
                showCommentInput();
            } else if (STATUS_IMAGE == displayStatus) {
                showImageSelector();
            } else if (STATUS_AUDIO == displayStatus) {
                showAudioRecorder();
            }
        }
    }

    public boolean isMediaVisible() {
        return imageSelector.getVisibility() == View.VISIBLE
                || audioRecorder.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides both media panels without changing displayStatus or notifying the listener.
     */
    public void hideMedia() {
        imageSelector.setVisibility(View.GONE);
        audioRecorder.setVisibility(View.GONE);
    }

    public void setMaxRecordTime(long time) {
        audioRecorder.setMaxRecordTime(time);
    }

    public int getDisplayStatus() {
        return displayStatus;
    }

    public void releaseRecorder() {
        audioRecorder.release();
    }

    public static void setCommentListener(CommentListener commentListener) {
        TranslateView.commentListener = commentListener;
    }
}
