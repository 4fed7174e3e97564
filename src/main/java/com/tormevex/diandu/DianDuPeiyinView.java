/*
 * A compound Android view for reading practice: the learner records a target sentence, speech
 * recognition turns the audio into text, and the text is scored against the sentence and stored.
 * init inflates the layout, hooks the recorder's recognition, stop and volume callbacks, and
 * starts a one-second timer that posts refreshStatus to the handler. refreshStatus ends a
 * recording that has run past speakTime plus 3000 ms, updates the play icon and calls compareText.
 * compareText skips text it has already handled, then saves a Peiyin record keyed by the followId
 * parsed from contentType ("followId#content") and shows the score. updateTranslate uploads the
 * audio once per sentence on a background thread, and destroyRecordView cancels the timer.
 */
package com.tormevex.diandu;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmetra.echild.R;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.FileUploadUtil;
import com.tormevex.base.util.FileUtils;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.comment.Comment;
import com.tormevex.diandu.peiyin.KouyuDataMan;
import com.tormevex.diandu.peiyin.Peiyin;
import com.tormevex.diandu.peiyin.PeiyinHSQLDataMan;
import com.tormevex.diandu.widget.RecordView;
import com.tormevex.etool.speech.VoiceInput;
import com.tormevex.publish.view.AudioPlayerActionListener;
import com.tormevex.publish.view.AudioRecorderListener;
import com.tormevex.publish.view.PublishAudioRecorder;
import com.tormevex.publish.view.TranslateCallback;
import com.tormevex.publish.view.VisibilityToggle;
import com.tormevex.readfollow.FollowReadDataMan;
import com.tormevex.readfollow.FollowReadDownloadMgr;
import com.tormevex.readfollow.FollowReadUtils;
import com.tormevex.user.UserInfo2;
import com.tormevex.user.UserManager;
import com.tencent.mm.sdk.platformtools.Log;

import org.json.JSONObject;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DianDuPeiyinView extends RelativeLayout implements View.OnClickListener {

    /**
     * Keyed by speakText; the value "1" marks that updateTranslate has already started an upload
     * for that sentence, and startRecord removes the entry so the next recording of the same
     * sentence uploads again.
     */
    private Map<String, String> statMap = new HashMap<String, String>();

    /**
     * Recording widget from the layout; it holds the recorded file, the recognised text and the
     * recording state that most methods read.
     */
    PublishAudioRecorder mAudioRecorder;
    private ImageView recordBtn;
    ImageView playBtn;
    private ImageView playInputBtn;
    private TextView compareTextView;
    private TextView scoresText;

    /**
     * URL of the model audio; used as the key for DianDuAudioMgr's recognised-text map and play
     * progress, and handed to FollowReadDownloadMgr.loadAudio for playback.
     */
    String speakUrl;
    /**
     * Last non-empty recognised text from the translate callback; playInputBtn overwrites it with
     * the text of the saved Peiyin.
     */
    String translateText = "";
    /**
     * Treated as milliseconds: refreshStatus adds 3000 to it and compares the sum with the time
     * elapsed since startRecord.
     */
    private int speakTime;
    String speakText;
    /**
     * Expected as "followId#content"; getFollowId and postBean split it on '#' and reject any
     * other part count.
     */
    String contentType = "";

    /**
     * Told when the recorder starts and stops, from the callbacks wired in init.
     */
    OnRecordListener recordListener;

    private ImageView modelBtn;
    private ImageView listBtn;

    /**
     * Created in init and cancelled only by destroyRecordView; until then it triggers
     * refreshStatus every second.
     */
    private Timer timer;
    /**
     * Bound to the looper of the thread that builds the view, so work posted by the timer task
     * runs on that thread.
     */
    Handler handler = new Handler();

    /**
     * Set by startRecord; stays 0 until the first recording.
     */
    private long startAudioTime = 0;

    /**
     * Every constructor ends in init, so the three give the same layout and wiring.
     */
    public DianDuPeiyinView(Context context) {
        super(context);
        init();
    }

    public DianDuPeiyinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DianDuPeiyinView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Shows the recording animation and the input volume.
     */
    RecordView recordView;

    /**
     * The layout must be inflated into this view before any findViewById call, or every lookup
     * returns null and the listener calls below fail.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.diandu_peiyin_view, this, true);
        mAudioRecorder = (PublishAudioRecorder) findViewById(R.id.lv_record);

        recordBtn = (ImageView) findViewById(R.id.recordBtn);
        playBtn = (ImageView) findViewById(R.id.playBtn);
        playInputBtn = (ImageView) findViewById(R.id.playInputBtn);
        recordView = (RecordView) findViewById(R.id.record_view);
        modelBtn = (ImageView) findViewById(R.id.playModel);
        listBtn = (ImageView) findViewById(R.id.playList);

        recordBtn.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        playInputBtn.setOnClickListener(this);

        mAudioRecorder.setAudioMarkerListener(new VisibilityToggle() {

            @Override
            public void show() {

            }

            @Override
            public void dismiss() {

            }
        });

        // Runs whenever the recorder produces recognised text; an empty result keeps the previous
        // translateText, which is stored under speakUrl and then compared.
        mAudioRecorder.setAudioTranslateListener(new TranslateCallback() {

            @Override
            public void translate(String text) {
                if (!TextUtils.isEmpty(text))
                    translateText = text;

                DianDuAudioMgr.putAudioTranslateMap(speakUrl, translateText);
                compareText();

                // a perfect reading ends the recording early
                if (mAudioRecorder.isRecording()) {
                    // With a score of 100 the recording stops at once; any lower score keeps it
                    // running until the button or the time limit in refreshStatus ends it.
                    int scores = FollowReadUtils.markReadScores(translateText,
                            speakText);
                    if (scores == 100) {
                        mAudioRecorder.stopRecording();
                        ToastUtils.show("100  perfect!!!");
                        recordView.stopAnim();
                        setDiandulayoutVisibility(true);
                    }
                }
            }
        });

        // On stop the text is stored and compared before saveToDb, and the outside listener hears
        // of the stop only after that; compareText may already have saved, and saveToDb's repeat
        // check stops a second record with the same text.
        mAudioRecorder.setAudioRecorderActionListener(new AudioRecorderListener() {

            @Override
            public void onRecordStop() {
                DianDuAudioMgr.putAudioTranslateMap(speakUrl, translateText);
                compareText();
                saveToDb();

                if (recordListener != null)
                    recordListener.onRecordStop();
            }

            @Override
            public void onRecordStart() {
                if (recordListener != null)
                    recordListener.onRecording();
            }

            @Override
            public void onAudioDelete() {

            }
        });

        // Passes each volume reading to recordView for display.
        mAudioRecorder.setVolumeChangedListener(new PublishAudioRecorder.VolumeChangedListener() {

            @Override
            public void onVolumeChanged(int volume) {
                recordView.setVolume(volume);
            }
        });

        // TimerTask runs on the timer's own thread, so refreshStatus is posted to handler rather
        // than called directly; it starts with no delay and repeats every 1000 ms.
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        refreshStatus();
                    }
                });
            }
        }, 0, 1000);
        VoiceInput.getInstance().useEnglish();
    }

    /**
     * Recognised text that compareText last handled; starts empty so the first non-empty result
     * always goes through.
     */
    private String lastCompareTranslateText = "";

    /**
     * Writes a Peiyin record only when a followId exists, the recognised text is not empty, and it
     * differs, ignoring case, from the text saved last time. prevTranslateText is updated even
     * when the copy returns no path, so the same text is not tried again; the listener hears only
     * of records that were saved.
     */
    final void saveToDb() {
        String followId = getFollowId();
        String tempText = getTranslateText();
        if (followId == null)
            return;
        if (TextUtils.isEmpty(tempText))
            return;
        // prevTranslateText is null before the first save, and equalsIgnoreCase(null) is false, so
        // the first save goes ahead.
        if (tempText.equalsIgnoreCase(prevTranslateText))
            return;

        if (mAudioRecorder.getAudio() != null) {
            String localPath = FileUtils.copyFollowTo(mAudioRecorder.getAudio()
                    .getAbsolutePath(), getFollowId());
            prevTranslateText = tempText;

            if (localPath != null) {
                Peiyin peiyin = new Peiyin();
                peiyin.setSpeakText(speakText);
                peiyin.setSpeakTime(speakTime);
                peiyin.setSpeakUrl(speakUrl);
                peiyin.setTranslateText(tempText);
                peiyin.setFollowId(followId);
                peiyin.setTargetId(targetId);
                peiyin.setLocalPath(localPath);
                PeiyinHSQLDataMan.getDbDataManager().savePeiyin(peiyin);
                if (peiyinListener != null) {
                    peiyinListener.peiyiOver();
                }
            }
        }
    }

    /**
     * Returns the part before '#' only when splitting gives exactly two pieces: "42#lesson" gives
     * "42", "a#b#c" gives null, and "42#" gives null because split drops the trailing empty piece
     * and leaves one.
     */
    private String getFollowId() {
        String[] strs;
        String contentType = this.contentType;
        if (contentType != null && contentType.contains("#")) {
            strs = contentType.split("#");
            if (strs.length == 2) {
                String followId = strs[0];
                String content = strs[1];
                return followId;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Does nothing until both compareTextView and speakText are set, or when the recognised text
     * is empty or matches, ignoring case, the text handled last time; this keeps the per-second
     * refresh from rescoring the same result.
     */
    public void compareText() {
        if (compareTextView == null) {
            return;
        } else {
            if (speakText == null)
                return;
        }

        String translateResult = mAudioRecorder.getTranslateText().toString();

        Log.w("kouyuview", "compare text:" + translateResult);

        if (translateResult == null || TextUtils.isEmpty(translateResult))
            return;
        if (lastCompareTranslateText == translateResult)
            return;
        if (lastCompareTranslateText != null
                && lastCompareTranslateText.equalsIgnoreCase(translateResult))
            return;

        // The upload runs only once recording has stopped, so partial results during a recording
        // never start it.
        if ((!mAudioRecorder.isRecording())) {
            updateTranslate();
        }

        // The text is recorded as handled before saving and scoring, so the next timer tick
        // returns early for the same text.
        lastCompareTranslateText = translateResult;
        saveToDb();
        updateScores(translateResult);
    }

    /**
     * Fills compareTextView from the recognised text and the target sentence on every call, but
     * shows the score only when not recording: a score of 85 shows "85分", and 100 shows the
     * perfect message.
     */
    private void updateScores(String translateResult) {
        FollowReadUtils.populateTranslateReads(compareTextView, translateResult,
                speakText);
        if (!mAudioRecorder.isRecording()) {
            int scores = FollowReadUtils.markReadScores(translateResult,
                    speakText);

            ToastUtils.show(scores == 100 ? "100  perfect!!!" : scores + "分");
        }
    }

    public TextView getScoresText() {
        return scoresText;
    }

    public void setScoresText(TextView scoresText) {
        this.scoresText = scoresText;
    }

    public TextView getCompareTextView() {
        return compareTextView;
    }

    public void setCompareTextView(TextView compareTextView) {
        this.compareTextView = compareTextView;
    }

    /**
     * Model audio counts as playing when DianDuAudioMgr reports progress strictly between 0 and
     * 100 (0 and 100 both fail); otherwise the answer comes from the shared MediaPlayer, and no
     * player means not playing.
     */
    private boolean isPlaying() {
        int progress = DianDuAudioMgr.getPlayProgress(speakUrl);
        if (progress > 0 && progress < 100) {
            return true;
        }

        MediaPlayer mediaPlayer = FollowReadDataMan.getDataMan()
                .getMediaPlayer();
        if (mediaPlayer == null)
            return false;

        if (mediaPlayer.isPlaying())
            return true;
        return false;
    }

    final void refreshStatus() {
        DianDuAudioMgr.getPlayProgress(speakUrl);
        DianDuAudioMgr.getPlayProgress(mAudioRecorder.getVoicePath());

        long currentTime = System.currentTimeMillis();
        long time = currentTime - startAudioTime;

        // With speakTime 4000, finishTime is 7000, so a recording started 7 s or more before this
        // tick is stopped; animTime is 0 only when speakTime is -2000, and time is 0 or less when
        // the tick falls in the same millisecond as startRecord.
        int animTime = speakTime + 2000;
        int finishTime = speakTime + 3000;

        // stop the recording once the time allowed for the sentence is over
        if ((animTime == 0 || time <= 0 || time >= finishTime) && mAudioRecorder.isRecording()) {
            mAudioRecorder.stopRecording();
            updateTranslate();
            String message = mAudioRecorder.getTranslateText().toString();
            // No recognised text after the forced stop shows the "not spoken yet" message and
            // clears the score.
            if (TextUtils.isEmpty(message)) {
                ToastUtils.show("你还未发音呢");
                scoresText.setText("");
            }
            recordView.stopAnim();
            setDiandulayoutVisibility(true);
        }

        // The icon follows isPlaying on every tick: ic_resume while model audio plays, ic_pause
        // otherwise.
        if (isPlaying()) {
            playBtn.setImageResource(R.drawable.ic_resume);// 继续
        } else {
            playBtn.setImageResource(R.drawable.ic_pause);
        }

        // Comparing on each tick catches recognised text that arrives after the recording has
        // stopped.
        compareText();
    }

    /**
     * Ignored while already recording; model audio is stopped first, the start time for
     * refreshStatus's limit is recorded, VoiceInput is pointed at the recorder's voice file, and
     * the sentence's upload mark is cleared before recording begins.
     */
    private void startRecord() {
        if (mAudioRecorder.isRecording())
            return;
        if (isPlaying()) {
            playBtn.setImageResource(R.drawable.ic_pause);
            DianDuAudioMgr.stop();
        }
        startAudioTime = System.currentTimeMillis();
        if (mAudioRecorder.getVoicePath() != null) {
            VoiceInput.getInstance().setAudioPath(mAudioRecorder.getVoicePath());
        }
        statMap.remove(speakText);
        mAudioRecorder.startRecording();
    }

    @Override
    public void onClick(View view) {

        // Recording toggles on the record button and hides the playback controls while it runs;
        // model playback is refused during recording and otherwise toggles; the third group
        // replays the saved recording for this followId.
        switch (view.getId()) {
            case R.id.recordBtn:
            case R.id.recordProgressBar:
                if (!mAudioRecorder.isRecording()) {
                    startRecord();
                    recordView.startAnim();
                    setDiandulayoutVisibility(false);
                } else {
                    mAudioRecorder.stopRecording();
                    recordView.stopAnim();
                    setDiandulayoutVisibility(true);
                }
                break;
            case R.id.playBtn:
            case R.id.playProgressBar:
                if (mAudioRecorder.isRecording()) {
                    ToastUtils.show("正在录音,请等待");
                } else {
                    if (isPlaying()) {
                        playBtn.setImageResource(R.drawable.ic_pause);
                        DianDuAudioMgr.stop();
                    } else {
                        // The audio loads asynchronously; playback and the icon change happen only
                        // in the load callback, and a failure shows a network message.
                        FollowReadDownloadMgr.loadAudio(speakUrl,
                                new FollowReadDownloadMgr.AudioLoadListener() {

                                    @Override
                                    public void load(String uri, String voiceUrl) {
                                        playBtn.setImageResource(R.drawable.ic_resume);
                                        FollowReadDataMan.getDataMan()
                                                .startMediaPlayer(uri);
                                    }

                                    @Override
                                    public void fail(String voiceUrl,
                                                     String failStr) {
                                        ToastUtils.show("读取数据失败，请检查网络");
                                    }
                                });
                        // The Chinese text appears at once, without waiting for the audio to load.
                        compareTextView.setText(cnText);
                        compareTextView.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case R.id.playInputBtn:
            case R.id.playInputProgressBar:
                String followId = getFollowId();
                // Only a stored record whose file still exists can play; its saved text replaces
                // translateText and is scored again before playback starts.
                Peiyin peiyin = PeiyinHSQLDataMan.getDbDataManager().detailPeiyin(followId);
                if (peiyin == null) {
                    ToastUtils.show("你还未发音呢");
                } else {
                    String localPath = peiyin.getLocalPath();

                    File file = new File(localPath);
                    if (!file.exists()) {
                        ToastUtils.show("你还未发音呢");
                    } else {
                        translateText = peiyin.getTranslateText();
                        updateScores(translateText);
                        DianDuAudioMgr.startPlayVoice(file.getAbsolutePath(),
                                new DianDuAudioMgr.SuccessListener() {

                                    @Override
                                    public void success() {

                                    }

                                    @Override
                                    public void playover() {

                                    }
                                });
                    }
                }
                break;
        }
    }

    /**
     * Called with false while recording so only the recording controls stay visible, and with true
     * on every path that stops it.
     */
    final void setDiandulayoutVisibility(boolean isShow) {
        if (isShow) {
            playBtn.setVisibility(View.VISIBLE);
            playInputBtn.setVisibility(View.VISIBLE);
            modelBtn.setVisibility(View.VISIBLE);
            listBtn.setVisibility(View.VISIBLE);
        } else {
            playBtn.setVisibility(GONE);
            playInputBtn.setVisibility(GONE);
            modelBtn.setVisibility(GONE);
            listBtn.setVisibility(GONE);
        }
    }

    public File getAudio() {
        return mAudioRecorder.getAudio();
    }

    public long getAudioLength() {
        return mAudioRecorder.getRecordLengthInMillis();
    }

    public String getTranslateText() {
        return mAudioRecorder.getTranslateText().toString();
    }

    public void setAudioRecorderActionListener(AudioRecorderListener listener) {
        mAudioRecorder.setAudioRecorderActionListener(listener);
    }

    public void setAudioPlayerActionListener(AudioPlayerActionListener listener) {
        mAudioRecorder.setAudioPlayerActionListener(listener);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * True only when the recorder holds a file that exists on disk.
     */
    public boolean hasContent(boolean show) {
        return getAudio() != null && getAudio().exists();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        super.onSaveInstanceState();
        Bundle bundle = new Bundle();

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(null);
        if (state != null) {
            Bundle bundle = (Bundle) state;

        }
    }

    /**
     * Reflects the visibility of the recorder widget, not of this view.
     */
    public boolean isPostPanelVisible() {
        return mAudioRecorder.getVisibility() == View.VISIBLE;
    }

    public void hidePostPanel() {
        mAudioRecorder.setVisibility(View.GONE);
    }

    /**
     * Passed straight to the recorder; it is separate from the speakTime limit that refreshStatus
     * enforces.
     */
    public void setMaxRecordTime(long time) {
        mAudioRecorder.setMaxRecordTime(time);
    }

    public void stopVoicePlaying() {
        mAudioRecorder.stopPlaying();
    }

    public String getSpeakUrl() {
        return speakUrl;

    }

    public void setSpeakUrl(String speakUrl) {
        this.speakUrl = speakUrl;
    }

    public int getSpeakTime() {
        return speakTime;
    }

    public void setSpeakTime(int speakTime) {
        this.speakTime = speakTime;
    }

    public void setTranslateText(String translateText) {
        this.translateText = translateText;
    }

    public String getSpeakText() {
        return speakText;
    }

    public void setSpeakText(String speakText) {
        this.speakText = speakText;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Uploads the recording at most once per sentence; it returns early if the sentence is already
     * marked, there is no network, no recorder, no audio file, or no speakText.
     */
    private void updateTranslate() {
        // Created on the calling thread, which is the view's thread on every shown path, so the
        // database update posted from the upload thread runs back there.
        final Handler handler = new Handler();

        String translate = statMap.get(speakText);
        if (translate != null)
            return;

        if (!AndroidUtils.checkNetwork(this.getContext()))
            return;

        if (mAudioRecorder == null)
            return;
        // The recognised text, sentence and content type of this reading are captured now, so the report carries
        // the values from when the upload began.
        final String translateText = mAudioRecorder.getTranslateText().toString();
        final String speakText = this.speakText;
        final String contentType = this.contentType;

        File audio = mAudioRecorder.getAudio();
        if (audio == null)
            return;

        if (TextUtils.isEmpty(speakText))
            return;

        final String absolutePath = audio.getAbsolutePath();

        // The mark is set before the thread starts, so later ticks skip this sentence even if the
        // upload fails; only startRecord clears it.
        statMap.put(speakText, "1");

        try {
            final HashMap<String, String> params = new HashMap<String, String>();

            // The audio is uploaded off the UI thread with empty parameters. A response code of
            // "200" gives the file URL from "file1", or from "file0" when that is empty, which
            // reaches XiaoxueDataMan 100 ms later on the handler's thread; any exception ends the
            // upload with no report.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File file1 = new File(absolutePath);
                    try {
                        String result = FileUploadUtil.uploadSubmit("http://filesystem.example/filesystem/file.s", params, new File[]{file1});
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        if ("200".equals(code)) {
                            String url = object.optString("file1");
                            if (TextUtils.isEmpty(url))
                                url = object.optString("file0");
                            final String fileUrl = url;

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        XiaoxueDataMan.getDataMan().updateTranslate(speakText, contentType, fileUrl, translateText);
                                    } catch (Exception e) {

                                    }
                                }
                            }, 100);

                        }
                    } catch (Exception e) {

                    }
                }
            }).start();
        } catch (Exception e) {

        }
    }

    /**
     * Runs only when auto-share is on, a user is logged in and contentType holds two '#' parts; it
     * then builds a Comment whose target is the followId, whose source is the content part and
     * whose fromId is the user's update time.
     */
    private void postBean(String speakUrl, int speakTime, String speakText) {
        if (!KouyuDataMan.getDataMan().isAuotoShareVoice()) {
            return;
        }

        UserInfo2 userInfo = UserManager.getInstance().getLoginUser();

        if (userInfo == null)
            return;
        if (contentType == null)
            return;

        String[] strs;
        String contentType = this.contentType;
        if (contentType.contains("#")) {
            strs = contentType.split("#");
            if (strs.length == 2) {
                String followId = strs[0];
                String content = strs[1];
                if (!TextUtils.isEmpty(speakText)) {
                    String imgUrl = userInfo.getAvatarUrl();
                    Comment comment = new Comment();

                    comment.setSource(content);
                    comment.setContent("");
                    comment.setTranslateText(translateText);
                    comment.setTargetId(followId);
                    comment.setFromId(String.valueOf(userInfo.getUpdateTime()));
                    comment.setFromLabel(userInfo.getNickname());
                    comment.setCreateTime(new Date().getTime());
                    comment.setContentType(1);
                    comment.setToTargetId("0");
                    comment.setFromImgUrl(imgUrl);
                    comment.setSpeakTime(speakTime);
                    comment.setSpeakUrl(speakUrl);
                }
            }
        }
    }

    /**
     * Recognised text that saveToDb last stored; null until the first save.
     */
    private String prevTranslateText;

    /**
     * Text shown in compareTextView when model playback begins.
     */
    private String cnText;
    /**
     * Told once a Peiyin record has been saved.
     */
    private PeiyiListener peiyinListener;

    /**
     * Stored on each saved Peiyin record.
     */
    private String targetId;

    public PeiyiListener getPeiyinListener() {
        return peiyinListener;
    }

    public void setPeiyinListener(PeiyiListener peiyinListener) {
        this.peiyinListener = peiyinListener;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setCnText(String cnText) {
        this.cnText = cnText;
    }

    public interface PeiyiListener {
        public void peiyiOver();
    }

    public RecordView getRecordView() {
        return recordView;
    }

    /**
     * Does nothing when not recording; otherwise it matches the stop branch of the record button.
     */
    public void stopRecord() {
        if (mAudioRecorder.isRecording()) {
            mAudioRecorder.stopRecording();
            recordView.stopAnim();
            setDiandulayoutVisibility(true);
        }
    }

    public void setRecordListener(OnRecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * Needed to stop the timer; until it is called, refreshStatus keeps running every second.
     */
    public void destroyRecordView() {
        recordView.release();
        timer.cancel();
    }

    /**
     * onRecording comes from the recorder's start callback, and onRecordStop comes after the stop
     * handling in init has finished.
     */
    public interface OnRecordListener {

        void onRecordStop();

        void onRecording();
    }
}
