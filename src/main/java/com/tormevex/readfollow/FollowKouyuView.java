/*
 * A read-aloud practice panel. The user plays a reference clip (speakUrl), records an attempt
 * through PublishAudioRecorder and plays it back. The recognized text is then compared with the
 * target sentence (speakText) and scored. While the view is attached, a one-second poll updates
 * the three progress rings, stops recording once speakTime plus one second has passed, and re-runs
 * the comparison. The score goes to an external scoresText, and each sentence's recording is
 * uploaded once, followed by a stat record. Callers set speakUrl, speakText, speakTime and
 * compareTextView before use, because comparison does nothing without the last two.
 */
package com.tormevex.readfollow;

import android.annotation.SuppressLint;
import android.content.Context;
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

import com.tormevex.base.AudioMgr;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.FileUploadUtil;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.RoundProgressBar;
import com.tormevex.etool.speech.VoiceInput;
import com.tormevex.publish.view.AudioPlayerActionListener;
import com.tormevex.publish.view.AudioRecorderListener;
import com.tormevex.publish.view.PublishAudioRecorder;
import com.tormevex.publish.view.TranslateCallback;
import com.tormevex.publish.view.VisibilityToggle;
import com.tormevex.stat.graph.StatGraph;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FollowKouyuView extends RelativeLayout implements
		View.OnClickListener
{
	private ImageView recordBtn;

	private ImageView playBtn;

	private ImageView playInputBtn;

	private RoundProgressBar recordProgressBar;

	private RoundProgressBar playProgressBar;

	private RoundProgressBar playInputProgressBar;

	private PublishAudioRecorder mAudioRecorder;

	/**
	 * Keys are sentences whose recording was already sent. startRecord removes the key, so a new
	 * take of the same sentence can be sent again.
	 */
	private Map<String, String> statMap = new HashMap<String, String>();
	
	private TextView compareTextView;

	/**
	 * Reference audio for the sentence. It is also the key under which recognized text is stored
	 * in AudioMgr, and its play progress drives playProgressBar.
	 */
	String speakUrl;

	/**
	 * Expected length of the reference in milliseconds. Recording is cut off at this value plus
	 * 1000.
	 */
	int speakTime;

	String speakText;

	/**
	 * Latest non-empty recognition result from the recorder callback. A blank result keeps the
	 * previous value.
	 */
	String translateText = "";

	String contentType = "";

	Timer timer;

	Handler handler = new Handler();

	/**
	 * Wall-clock start of the current recording. While it is still 0, the elapsed time is far
	 * beyond any limit, so the record ring stays at 0.
	 */
	private long startAudioTime = 0;
	
	private TextView scoresText;
	
	/**
	 * Text that was last scored, so each distinct recognition result is scored only once.
	 */
	private String lastCompareTranslateText = "";

	public FollowKouyuView(Context context)
	{
		super(context);
		init();

	}

	public FollowKouyuView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
    public FollowKouyuView(Context context, AttributeSet attrs,
			int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	public void setScoresText(TextView scoresText)
	{
		this.scoresText = scoresText;
	}
	
	private void init()
	{
		// Inflates with attachToRoot true, so the layout's views become children of this view and
		// the findViewById calls below can find them.
		LayoutInflater.from(getContext()).inflate(
				R.layout.followread_kouyu_view, this, true);

		mAudioRecorder = (PublishAudioRecorder) findViewById(R.id.lv_record);
		recordBtn = (ImageView) findViewById(R.id.recordBtn);
		playBtn = (ImageView) findViewById(R.id.playBtn);
		playInputBtn = (ImageView) findViewById(R.id.playInputBtn);

		recordProgressBar = (RoundProgressBar) findViewById(R.id.recordProgressBar);
		playProgressBar = (RoundProgressBar) findViewById(R.id.playProgressBar);
		playInputProgressBar = (RoundProgressBar) findViewById(R.id.playInputProgressBar);

		recordBtn.setOnClickListener(this);
		playBtn.setOnClickListener(this);
		playInputBtn.setOnClickListener(this);
		recordProgressBar.setOnClickListener(this);
		playProgressBar.setOnClickListener(this);
		playInputProgressBar.setOnClickListener(this);

		recordProgressBar.setTextIsDisplayable(false);
		recordProgressBar.setRoundWidth(3f);
		recordProgressBar.setCricleProgressColor(getContext().getResources()
				.getColor(R.color.main_color));

		playProgressBar.setTextIsDisplayable(false);
		playProgressBar.setRoundWidth(3f);
		playProgressBar.setCricleProgressColor(getContext().getResources()
				.getColor(R.color.main_color));
		
		playInputProgressBar.setTextIsDisplayable(false);
		playInputProgressBar.setRoundWidth(3f);
		playInputProgressBar.setCricleProgressColor(getContext().getResources()
				.getColor(R.color.main_color));
		
		mAudioRecorder.setAudioMarkerListener(new VisibilityToggle()
		{
			@Override
			public void show()
			{
			}

			@Override
			public void dismiss()
			{
			}
		});

		mAudioRecorder.setAudioTranslateListener(new TranslateCallback()
		{
			@Override
			public void translate(String text)
			{
				// A blank result leaves translateText unchanged, so the stored entry for speakUrl
				// is not overwritten with nothing.
				if (!TextUtils.isEmpty(text))
				{
					translateText = text;
				}
				AudioMgr.putAudioTranslateMap(speakUrl, translateText);
				
				compareText();
			}
		});

		mAudioRecorder.setAudioRecorderActionListener(new AudioRecorderListener()
		{
			@Override
			public void onRecordStop()
			{
				// On stop, the current text is stored under speakUrl again and the recorder's text
				// is scored.
				AudioMgr.putAudioTranslateMap(speakUrl, translateText);
				
				 compareText();
			}

			@Override
			public void onRecordStart()
			{
			}

			@Override
			public void onAudioDelete()
			{
			}
		});

		// Switches the shared VoiceInput instance to English whenever one of these views is built.
		VoiceInput.getInstance().useEnglish();
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Polls once a second on the main thread through the handler while the view is attached;
		// any exception from refreshStatus cancels the timer until the view is attached again.
		timer = new Timer();
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				handler.post(new Runnable()
				{
					public void run()
					{
						try
						{
							refreshStatus();
						} catch (Exception e)
						{
							timer.cancel();
						}

					}
				});
			}
		}, 0, 1000);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		timer.cancel();
	}

	/**
	 * Scores only when both a compare view and a target sentence are set. The recorder's text must
	 * also be non-empty and differ, ignoring case, from the last scored text: for example, a last
	 * text of "Hello" and a new text of "hello" count as equal and are skipped. The upload is
	 * skipped while recording, but lastCompareTranslateText is still updated, so the same text is
	 * not scored twice.
	 */
	public void compareText()
	{
		if(compareTextView!=null&&speakText!=null)
		{
			String translateText = mAudioRecorder.getTranslateText().toString();
			Log.w("kouyuview", "compare text:"+translateText);
			if(translateText!=null&&!TextUtils.isEmpty(translateText))
			{
				if(lastCompareTranslateText!=translateText)
				{
					if(lastCompareTranslateText==null||(!lastCompareTranslateText.equalsIgnoreCase(translateText)))
					{
						if(!mAudioRecorder.isRecording())
						{
							updateTranslate();   //统计练口语赞能力
						}
						lastCompareTranslateText = translateText;
						updateScores(translateText);
					}
				}
			}
		}
	}

	/**
	 * Colors compareTextView through FollowReadUtils and turns the score into a label. A score of
	 * 100 gives "100  perfect!!!", while 85 gives "85" followed by the 分 suffix. Any exception is
	 * swallowed, and the previous label stays.
	 */
	private void updateScores(String translateText)
	{
		try
		{
			FollowReadUtils.populateTranslateReads(compareTextView, translateText, speakText);
			
			int scores=FollowReadUtils.markReadScores(translateText, speakText);
			String scoresStr="";
			if(scores==100)
			{
				scoresStr = scores+"  perfect!!!";
			}else
			{
				scoresStr = scores+"分";
			}
			if(scoresText!=null)
			{
				scoresText.setText(scoresStr);
				scoresText.setVisibility(VISIBLE);
			}
			
		} catch (Exception e)
		{

		}
	}
	
	public TextView getCompareTextView()
	{
		return compareTextView;
	}

	public void setCompareTextView(TextView compareTextView)
	{
		this.compareTextView = compareTextView;
	}

	/**
	 * AudioMgr reports progress as a percentage. Both 0 and 100 count as not playing, so a clip
	 * that has not started or has finished reads false.
	 */
	private boolean isPlaying()
	{
		int progress = AudioMgr.getPlayProgress(speakUrl);
		return progress > 0 && progress < 100;
	}

	/**
	 * Runs each second on the main thread. It copies the play progress of the reference and of the
	 * recording into the two play rings, and drives the record ring from elapsed time.
	 */
	final void refreshStatus()
	{
		int progress = AudioMgr.getPlayProgress(speakUrl);
		if (progress > 0 && progress < 100)
		{
			playProgressBar.setProgress(progress);
		} else
		{
			playProgressBar.setProgress(0);
		}
		
		
		
		progress = AudioMgr.getPlayProgress(mAudioRecorder.getVoicePath());
		if (progress > 0 && progress < 100)
		{
			playInputProgressBar.setProgress(progress);
		} else
		{
			playInputProgressBar.setProgress(0);
		}

		// Example: speakTime 4000 gives totalTime 5000. At 2500 ms after startRecord the ring
		// shows 50, and at 5000 ms or later the recorder is stopped. A clock that moved backwards
		// gives recodeTime <= 0 and also resets the ring.
		long recodeTime = System.currentTimeMillis() - startAudioTime;
		int totalTime = speakTime + 1000;
		if (totalTime == 0 || recodeTime <= 0 || recodeTime >= totalTime)
		{
			if (mAudioRecorder.isRecording())
			{
				mAudioRecorder.stopRecording();
				// Sends the finished take. updateTranslate returns early if this sentence was
				// already sent.
				updateTranslate();
			}
			recordProgressBar.setProgress(0);
		} else
		{
			int recordProgress = (int) (recodeTime * 100.0 / totalTime);
			recordProgressBar.setProgress(recordProgress);
		}
		
		// Runs on every tick, and returns quickly unless the recognized text has changed.
		compareText();
	}

	private void startRecord()
	{
		// Ignored while a recording is running. Otherwise it stops the reference clip first, so
		// the two do not overlap, and then resets the time base used by refreshStatus.
		if (!mAudioRecorder.isRecording())
		{
			if (isPlaying())
				AudioMgr.stop();

			startAudioTime = System.currentTimeMillis();
			if (mAudioRecorder.getVoicePath() != null)
			{
				// Points the recognizer at the recorder's file when the recorder has a path.
				VoiceInput.getInstance().setAudioPath(mAudioRecorder.getVoicePath());

			}

			// Clears this sentence's sent mark, so the new take can be uploaded.
			statMap.remove(speakText);

			mAudioRecorder.startRecording();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.recordBtn:
			case R.id.recordProgressBar:
				startRecord();
				break;
			case R.id.playBtn:
			case R.id.playProgressBar:
				// During a recording the button only shows a toast. Otherwise it toggles between
				// stopping and starting the reference clip.
				if (mAudioRecorder.isRecording())
				{
					ToastUtils.show("正在录音,请等待");
				} else if (isPlaying())
				{
					AudioMgr.stop();
				} else
				{
					AudioMgr.startPlayVoice(speakUrl, new AudioMgr.SuccessListener()
					{
						@Override
						public void success()
						{
						}
						
						@Override
						public void playover()
						{
						}
					});
				}
				break;
				
			case R.id.playInputBtn:
			case R.id.playInputProgressBar:
			    // Plays the user's last take, or shows a toast when no recording exists yet.
			    if (mAudioRecorder.getAudio() == null)
                {
                    ToastUtils.show("你还未发音呢");
                } else
                {
                    AudioMgr.startPlayVoice(
                            mAudioRecorder.getAudio().getAbsolutePath(), new AudioMgr.SuccessListener()
                            {
                                @Override
                                public void success()
                                {
                                }
                                
                                @Override
                                public void playover()
                                {
                                }
                            });
                }
			    break;
			default:
				break;
		}
	}

	public File getAudio()
	{
		return mAudioRecorder.getAudio();
	}

	public long getAudioLength()
	{
		return mAudioRecorder.getRecordLengthInMillis();
	}

	public String getTranslateText()
	{
		return mAudioRecorder.getTranslateText().toString();
	}

	public void setAudioRecorderActionListener(
			AudioRecorderListener audioRecorderListener)
	{
		mAudioRecorder.setAudioRecorderActionListener(audioRecorderListener);
	}

	public void setAudioPlayerActionListener(
			AudioPlayerActionListener audioPlayerListener)
	{
		mAudioRecorder.setAudioPlayerActionListener(audioPlayerListener);
	}

	public void show()
	{
		this.setVisibility(View.VISIBLE);
	}

	public void hide()
	{
		this.setVisibility(View.GONE);
	}

	/**
	 * True only when a recording file is set and exists on disk.
	 */
	public boolean hasContent(boolean ignoreEmpty)
	{
		return getAudio() != null && getAudio().exists();
	}

	/**
	 * 不保存视图状态，返回空的 Bundle
	 */
	@Override
	protected Parcelable onSaveInstanceState()
	{
		super.onSaveInstanceState();
		Bundle bundle = new Bundle();
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		super.onRestoreInstanceState(null);
		if (state != null)
		{
			Bundle bundle = (Bundle) state;
		}
	}

	public boolean isPostPanelVisible()
	{
		return mAudioRecorder.getVisibility() == View.VISIBLE;
	}

	public void hidePostPanel()
	{
		mAudioRecorder.setVisibility(View.GONE);
	}

	public void setMaxRecordTime(long maxRecordTime)
	{
		mAudioRecorder.setMaxRecordTime(maxRecordTime);
	}

	public void stopVoicePlaying()
	{
		mAudioRecorder.stopPlaying();
	}

	public String getSpeakUrl()
	{
		return speakUrl;
	}

	public void setSpeakUrl(String speakUrl)
	{
		this.speakUrl = speakUrl;
	}

	public int getSpeakTime()
	{
		return speakTime;
	}

	public void setSpeakTime(int speakTime)
	{
		this.speakTime = speakTime;
	}

	public void setTranslateText(String translateText)
	{
		this.translateText = translateText;
	}

	public String getSpeakText()
	{
		return speakText;
	}

	public void setSpeakText(String speakText)
	{
		this.speakText = speakText;
	}

	public String getContentType()
	{
		return contentType;
	}

	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}

	// 更新服务器数据
	private void updateTranslate()
	{
		Handler handler = new Handler();
		// 同一句已提交过则不再重复提交
		if (statMap.get(speakText) != null)
				return;

		// Without a network nothing is marked, so a later call can still send this sentence.
		if (!AndroidUtils.checkNetwork(getContext()))
			return;

		// The map stays empty, so the upload carries only the file.
		final Map<String, String> map = new HashMap<String, String>();

		if (mAudioRecorder != null)
		{
			final File audio = mAudioRecorder.getAudio();
			if (audio == null || TextUtils.isEmpty(speakText))
				return;
			final String absolutePath = audio.getAbsolutePath();
			// The mark is set before the upload finishes, so a failed upload still counts as sent
			// until startRecord clears it.
			statMap.put(speakText, "1");
			try
			{
				// The upload runs on its own thread. The reply is parsed as JSON, and only a code
				// of "200" leads to a stat record.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						File file = new File(absolutePath);
						String msg = null;
						try
						{
							msg = "http://filesystem.example/filesystem/file.s";
							msg = FileUploadUtil.uploadSubmit(
								msg, map, new File[] { file });
							JSONObject json = new JSONObject(msg);
							String code = json.optString("code");
							if ("200".equals(code))
							{
								// Takes file1 and falls back to file0 when file1 is empty.
								String file1 = json.optString("file1");
								if(TextUtils.isEmpty(file1))
									file1 = json.optString("file0");
								Map<String,Object> statParams = new HashMap<String,Object>();
								statParams.put("contentType", contentType);
								statParams.put("sUrl", file1);
								statParams.put("speakTime", speakTime);
								
								// Records the stat from the worker thread, passing the uploaded
								// file's server path, the content type and the expected length.
								StatGraph.doPageStat(getContext(), "followread_kouyu_translate", speakText, statParams);
							}

						} catch (Exception e)
						{

						}
						
					}
				}).start();

			} catch (Exception e)
			{
			}

		}
	}
}
