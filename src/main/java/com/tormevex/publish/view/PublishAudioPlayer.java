/*
 * Compact audio player view that plays one audio target through a MediaPlayer obtained from
 * VoiceInput. Every instance shares that player and the stop callback through static fields.
 * togglePlayback either detaches and stops a playing player, or calls the stored stop callback,
 * installs this view's listeners and prepares the source asynchronously. The timer text shows the
 * full length when idle and a count raised by tick while playing. The view saves and restores its
 * fields through a Bundle.
 */
package com.tormevex.publish.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.etool.speech.VoiceInput;
import com.tormevex.publish.PublishResources;

public class PublishAudioPlayer extends RelativeLayout {
	
	private static final int STATE_PLAYING= 1;
	private static final int STATE_PAUSED = 2;
	private static final int STATE_STOPPED = 3;
	private static final int STATE_ERROR = 4;
	
	ImageView playIcon;
	AnimationDrawable playAnimation;
	private TextView timerText;

	private String audioTarget;
	private boolean isOnlineTarget;
	AudioPlayerActionListener actionListener;
	
	boolean isPlaying = false;
	
	private long seconds = 0;
	
	long audioLength = 0;
	
	/**
	 * Because this is static, all instances drive one player, and the listeners set in setupPlayer
	 * point at whichever view started playback last.
	 */
	static MediaPlayer sharedPlayer;
	static OnStopListener stopCallback;
	Handler timerHandler = new PlayerHandler(this);

	public PublishAudioPlayer(Context context) {
		super(context);
		this.init();
	}

	public PublishAudioPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	public PublishAudioPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init();
	}

	private void init() {
		this.setBackgroundResource(PublishResources.DrawableRes.ic_publish_player_bg);
		LayoutInflater.from(getContext()).inflate(PublishResources.LayoutRes.view_publish_audio_player, this, true);
		playIcon = (ImageView) findViewById(PublishResources.IdRes.audio);
		timerText = (TextView) findViewById(PublishResources.IdRes.timer);
		
		playAnimation = (AnimationDrawable)playIcon.getDrawable();
		playAnimation.stop();

		setOnClickListener(new PlayerClickListener(this));
	}

	
	private void setupPlayer() {
		sharedPlayer = VoiceInput.getInstance().getPlayer();
		sharedPlayer.setOnCompletionListener(new CompletionListener(this));
		sharedPlayer.setOnPreparedListener(new PreparedListener(this));
		sharedPlayer.setOnErrorListener(new ErrorListener(this));
		stopCallback = new PlaybackStopper(this);
	}
	
	synchronized final void togglePlayback() {
		if (sharedPlayer != null && sharedPlayer.isPlaying()) {
			// Cleared before stopping so the shared player keeps no callbacks into this view once
			// it stops.
			sharedPlayer.setOnPreparedListener(null);
			sharedPlayer.setOnErrorListener(null);
			sharedPlayer.setOnCompletionListener(null);
			stopPlayback();
			if (stopCallback != null) {
				stopCallback.onStop();
			}
		} else {
			// Notifies the previously registered stopper before setupPlayer replaces it with one
			// for this view.
			if (stopCallback != null) {
				stopCallback.onStop();
			}
			seconds = 0;
			try {
				setupPlayer();
				// reset returns the player to its idle state, which setDataSource requires even
				// after a stop or an error.
				sharedPlayer.reset();
				sharedPlayer.setDataSource(audioTarget);
				sharedPlayer.prepareAsync();
			}catch (Exception e) {
				System.out.println(e);
				Log.w("player",e);
			}
		}
	}

	public synchronized void stopPlayback() {
		if (sharedPlayer != null) {
			sharedPlayer.stop();
		}
	}

	public void setAudioTarget(String audioUrl,boolean isOnlineTarget) {
		this.audioTarget = audioUrl;
		this.isOnlineTarget = isOnlineTarget;
	}
	final void tick() {
		// Counts up but never past the length; with audioLength 3 the text goes 1", 2", 3" and
		// then stays.
		if (seconds < audioLength) {
			seconds ++;
			
			showSeconds(seconds);
		}
	}

	private void showSeconds(long s) {
		// A double quote follows the number, so 12 shows as 12".
		timerText.setText(new StringBuilder(String.valueOf(s)).append("\"").toString());
	}


	public void setAudioLength(long audioLength) {
		this.audioLength = audioLength;
		if (!isPlaying) {
			showSeconds(this.audioLength);
		}
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		// Only this view's own fields are saved. The Bundle replaces the state from super, so
		// onRestoreInstanceState has to cast it back to a Bundle.
		super.onSaveInstanceState();

		Bundle bundle = new Bundle();

		bundle.putLong("seconds", this.seconds);
		bundle.putLong("audioLength", this.audioLength);
		bundle.putBoolean("isPlaying", this.isPlaying);
		bundle.putString("audioTarget", this.audioTarget);
		bundle.putBoolean("isOnlineTarget", this.isOnlineTarget);
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable savedState) {
		super.onRestoreInstanceState(null);
		if (savedState != null) {
			Bundle bundle = (Bundle) savedState;

			this.seconds = bundle.getLong("seconds");
			this.audioLength = bundle.getLong("audioLength");
			this.isPlaying = bundle.getBoolean("isPlaying");
			this.audioTarget = bundle.getString("audioTarget");
			this.isOnlineTarget = bundle.getBoolean("isOnlineTarget");

			this.setAudioTarget(audioTarget, isOnlineTarget);
			// When isPlaying is restored as true, the total length is not drawn.
			this.setAudioLength(audioLength);
		}
	}
	public void setAudioPlayerActionListener(AudioPlayerActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public interface OnStopListener {
		public void onStop();
	}
}
