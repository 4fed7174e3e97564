/*
 * Hold-to-record voice panel: pressing the record image resets the view, starts speech recognition
 * through VoiceInput and schedules a one-second tick on a single-thread executor, and lifting the
 * finger posts a StopRecordTask on the handler. On stop, the length is rounded to whole seconds.
 * One second or more swaps the record panel for the result panel and player. A shorter take
 * deletes the file and returns to the record panel. The recorded length, the audio file path and
 * the recognised text are shared state that the host views read. The text is pushed to the
 * translate listener on every progress update and every stop.
 */
package com.tormevex.publish.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.base.ETApplication;
import com.tormevex.publish.PublishResources;
import com.youdao.ysdk.YSDK;
import com.youdao.ysdk.audiorecord.AudioRecorder;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PublishAudioRecorder extends FrameLayout implements
        View.OnClickListener, View.OnTouchListener {

    protected static final int STATE_HIDDEN = 0;
    protected static final int STATE_SHOWN = 1;

    private static final int DEFAULT_SECONDS = 1;
    /**
     * Two minutes in milliseconds (120000); at one second per tick the default progress-bar max is
     * 120.
     */
    private static final long MAX_RECORD_TIME_MS = 1000 * 60 * 2;
    /**
     * Length of one timer tick, and also the divisor that turns millisecond limits into
     * progress-bar steps.
     */
    private static final int TICK_MS = 1000;

    private VisibilityToggle markerListener;
    private TranslateCallback translateListener;
    private ProgressBar progressBar;
    private RelativeLayout recordPanel;
    private RelativeLayout resultPanel;
    private PublishAudioPlayer audioPlayer;
    private AudioRecorderListener actionListener;
    // volume listener
    VolumeChangedListener volumeListener;

    private long startRecordTime = 0;


    private View voiceHeightView;
    private ScaleAnimation pulseAnimation;
    private File audioFile;
    private TextView timeText;
    private long recordLengthMillis;
    /**
     * Sets the progress-bar range in whole seconds and is written to and read back from the saved
     * instance state.
     */
    long maxRecordTimeMillis = MAX_RECORD_TIME_MS;

    // indicator that marks the recorder is recording or not
    private boolean recording = false;

    public PublishAudioRecorder(Context context) {
        super(context);
        initView();
    }

    public PublishAudioRecorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PublishAudioRecorder(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public PublishAudioPlayer getPlayer() {
        return audioPlayer;
    }

    /**
     * Recognised text; getTranslateText hands out this builder itself, and reset() swaps in a new
     * one, so a reference taken earlier keeps the old text.
     */
    StringBuilder translateText = new StringBuilder("");
    Handler handler = new RecorderHandler(this);
    /**
     * One thread, so timer ticks never overlap each other, and they run apart from the UI thread.
     */
    ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
    ScheduledFuture<?> timerTask = null;

    /**
     * Each start makes a fresh counter beginning at 1; the first tick fires one second after
     * scheduling and then every TICK_MS at a fixed rate.
     */
    public void startTimer() {
        AtomicInteger counter = new AtomicInteger(1);
        timerTask = executor.scheduleAtFixedRate(new RecordTimerTask(
                PublishAudioRecorder.this, counter), 1000, TICK_MS,
                TimeUnit.MILLISECONDS);
    }

    /**
     * Synchronized together with the setter, so the length is read and written under one lock
     * whichever thread, UI or executor, touches it.
     */
    public synchronized long getRecordLengthInMillis() {
        return recordLengthMillis;
    }

    final synchronized void setRecordLengthInMillis(long recordLengthMillis) {
        this.recordLengthMillis = recordLengthMillis;
    }

    /**
     * cancel(false) lets a tick already running finish instead of interrupting it; with no timer
     * ever started this does nothing.
     */
    public void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel(false);
        }
    }

    private void initView() {
        if (getBackground() == null) {
            setBackgroundColor(0xffffff);
        }
        LayoutInflater.from(getContext()).inflate(PublishResources.layout.view_publish_record, this, true);

        progressBar = (ProgressBar) findViewById(PublishResources.id.pbar_record);
        progressBar.setProgress(0);
        // Progress counts whole seconds, so the max is milliseconds divided by TICK_MS: 120000
        // becomes 120.
        progressBar.setMax((int) maxRecordTimeMillis / TICK_MS);
        timeText = (TextView) findViewById(PublishResources.id.tv_record_time);

        voiceHeightView = findViewById(PublishResources.id.view_voice_height);

        recordPanel = (RelativeLayout) findViewById(PublishResources.id.lv_voice_record);
        resultPanel = (RelativeLayout) findViewById(PublishResources.id.lv_voice_result);

        audioPlayer = (PublishAudioPlayer) findViewById(PublishResources.id.audio_player);

        findViewById(PublishResources.id.im_record).setOnTouchListener(this);
        findViewById(PublishResources.id.im_close_voice).setOnClickListener(this);

        // Scales only vertically, from four times the height down to normal; with REVERSE and
        // INFINITE it pulses four to one and back, one second each way, until cancelled.
        pulseAnimation =  new ScaleAnimation(1.0f, 1.0f, 4.0f, 1.0f );
        pulseAnimation.setDuration(1000);
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);
        pulseAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        // The SDK is initialised before its AudioPathUtil supplies the default path below.
        YSDK.init(getContext());


        // prepare a default audio file
        prepareRecorder(new File(com.youdao.ysdk.audiorecord.AudioPathUtil.getPath()));

        updateProgress(0);
    }

    /**
     * Points the player, getVoicePath, getAudio and VoiceInput at one path, so playback and speech
     * input use the same file.
     */
    private void prepareRecorder(File audioFile) {
        this.audioFile = audioFile;
        audioPlayer.setAudioTarget(audioFile.getAbsolutePath(), false);

        AudioRecorder.Builder builder = new AudioRecorder.Builder(audioFile.getAbsolutePath());
        builder.setOnInfoListener(new RecorderInfoListener(this));
        builder.setMaxTime((int)MAX_RECORD_TIME_MS);
        com.tormevex.etool.speech.VoiceInput.getInstance().setAudioPath(audioFile.getAbsolutePath());

    }

    public String getVoicePath() {
        if (audioFile != null)
            return audioFile.getAbsolutePath();
        return null;
    }

    public void setAudioMarkerListener(VisibilityToggle listener) {
        this.markerListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                break;
            case MotionEvent.ACTION_UP:
                // The stop is posted 250 ms later on the handler rather than run at once.
                handler.postDelayed(new StopRecordTask(this), 250);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture discards the take: reset() stops it, then deletes the file
                // and shows the record panel.
                reset();
                break;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The listener hears about the delete first, then reset() removes the file and returns to
        // the record panel.
        if (viewId == PublishResources.id.im_close_voice) {
            if (actionListener != null)
                actionListener.onAudioDelete();
            reset();
        }
    }


    public void setMaxRecordTime(long maxRecordTimeMillis) {
        this.maxRecordTimeMillis = maxRecordTimeMillis;
        // Same seconds-per-step rule as initView: 30000 ms gives a max of 30.
        progressBar.setMax((int) maxRecordTimeMillis / TICK_MS);
    }


    public void startRecorder() {
        // Recognition runs with the application context, not this view's, and reports through a
        // RecorderSpeechListener holding this view.
        com.tormevex.etool.speech.VoiceInput.getInstance().startRecognition(ETApplication.getInstance(), new RecorderSpeechListener(this));
    }


    public boolean isRecording() {
        return recording;
    }


    public void startRecording() {
        // reset() first ends any take still running and clears text, length, panel and file, so
        // each recording starts from zero.
        reset();
        voiceHeightView.startAnimation(pulseAnimation);
        try {
            startRecorder();
            if (actionListener != null)
                actionListener.onRecordStart();
            // Set only after recognition started without throwing. After a failed start no timer
            // runs and stopRecording() skips its stop steps.
            recording = true;
            startTimer();
        } catch (Exception e) {
            android.util.Log.e("PublishAudioRecorder",
                    "Exception occured while starting to record", e);
        }
    }

    /**
     * The stop steps run only while recording, so a second call, such as the one inside reset()
     * after a stop, only pushes the text again.
     */
    public void stopRecording() {
        if (recording) {
            stopTimer();
            pulseAnimation.cancel();
            com.tormevex.etool.speech.VoiceInput.getInstance().stopRecognition();
            if (actionListener != null)
                actionListener.onRecordStop();
            recording = false;

            // The length is rounded to seconds: 1499 ms gives 1 and the result panel, 499 ms gives
            // 0 and the too-short path; notify true allows the toast.
            finishRecording(toSeconds(getRecordLengthInMillis()), true);
        }

        // Runs even when nothing was recording, so the listener gets the current text on every
        // stop and every reset.
        if (translateListener != null) {
            translateListener.translate(translateText.toString());
        }
    }

    /**
     * Picks the ending from whole seconds: 1 or more shows the result panel with that length; less
     * deletes the file and goes back to the record panel, and notify only decides the toast.
     */
    private void finishRecording(int recordSeconds, boolean notify) {
        int seconds = 1;
        if (recordSeconds >= seconds) {
            updateProgress(recordSeconds);
            showResult(recordSeconds);
        } else {
            updateProgress(0);
            showRecordPanel();
            if (audioFile != null)
                audioFile.delete();
            if (notify) {
                Toast.makeText(getContext(),
                        PublishResources.string.publish_record_too_short, Toast.LENGTH_SHORT)
                     .show();
            }
        }
    }


    /**
     * stopRecording() comes first and may show the result panel. The later steps then replace that
     * with the record panel, a zero length and no file.
     */
    public void reset() {
        stopRecording();

        translateText = new StringBuilder("");

        setRecordLengthInMillis(0);
        updateProgress(0);
        showRecordPanel();
        if (audioFile != null)
            audioFile.delete();
    }

    private void showResult(long recordSeconds) {
        audioPlayer.setAudioLength(recordSeconds);
        recordPanel.setVisibility(View.GONE);
        resultPanel.setVisibility(View.VISIBLE);

        if (markerListener != null) {
            markerListener.show();
        }
    }

    private void showRecordPanel() {
        recordPanel.setVisibility(View.VISIBLE);
        resultPanel.setVisibility(View.GONE);

        if (markerListener != null) {
            markerListener.dismiss();
        }
    }

    /**
     * Sets the label (5 is shown as 5 followed by a double quote) and the bar, then pushes the
     * current text, so every progress change also refreshes the translation.
     */
    void updateProgress(int seconds) {
        timeText.setText(String.format("%s\"", seconds));
        progressBar.setProgress(seconds);

        if (translateListener != null) {
            translateListener.translate(translateText.toString());
        }
    }

    /*********************** Save and Restore ***********************/


    @Override
    protected Parcelable onSaveInstanceState() {
        super.onSaveInstanceState();
        Bundle bundle = new Bundle();

        bundle.putString("voiceFile", audioFile.getAbsolutePath());
        bundle.putLong("startRecordTime", startRecordTime);
        bundle.putLong("recordLengthInMillis", recordLengthMillis);
        bundle.putLong("maxRecordTimeMillis", maxRecordTimeMillis);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        super.onRestoreInstanceState(null);
        if (parcelable != null) {
            Bundle bundle = (Bundle) parcelable;
            String voicePath = bundle.getString("voiceFile");
            File voiceFile = new File(voicePath);

            startRecordTime = bundle.getLong("startRecordTime");
            recordLengthMillis = bundle.getLong("recordLengthInMillis");
            maxRecordTimeMillis = bundle.getLong("maxRecordTimeMillis");

            // A file that is gone or unreadable zeroes the length, so the finish step below treats
            // the take as too short.
            if (voiceFile.exists() && voiceFile.canRead()) {
                prepareRecorder(voiceFile);
            } else {
                recordLengthMillis = 0;
            }

            // notify false restores the matching panel without the too-short toast; a saved 2400
            // ms shows the result with 2 seconds.
            finishRecording(toSeconds(recordLengthMillis), false);
        }
    }

    /**
     * Rounds half up: 499 ms gives 0, 500 ms gives 1, 1499 ms gives 1, 1500 ms gives 2.
     */
    final int toSeconds(long recordLengthMillis) {
        return (int) Math.round(recordLengthMillis / 1000.0);
    }


    /**
     * Returns null rather than the file when it is missing or unreadable, which is how hosts tell
     * that no take is kept.
     */
    public File getAudio() {
        if (audioFile.exists() && audioFile.canRead()) {
            return audioFile;
        }
        return null;
    }


    public void setAudioRecorderActionListener(AudioRecorderListener listener) {
        this.actionListener = listener;
    }


    public void setAudioTranslateListener(TranslateCallback listener) {
        this.translateListener = listener;
    }


    public void setAudioPlayerActionListener(AudioPlayerActionListener listener) {
        audioPlayer.setAudioPlayerActionListener(listener);
    }


    public void stopPlaying() {
        audioPlayer.stopPlayback();
    }


    public StringBuilder getTranslateText() {
        return translateText;
    }

    /**
     * Stops any take and playback, then shuts the executor down; a running tick may finish, but no
     * new timer can be scheduled afterwards.
     */
    public void release() {
        stopRecording();
        stopPlaying();
        executor.shutdown();
    }

    /**
     * The view's tick thread ends with the view, whether or not its host called release().
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        executor.shutdown();
    }


    /**
     * Volume listener interface
      */
    public interface VolumeChangedListener{
        void onVolumeChanged(int volume);
    }

    public void setVolumeChangedListener(VolumeChangedListener listener){
        this.volumeListener = listener;
    }
}
