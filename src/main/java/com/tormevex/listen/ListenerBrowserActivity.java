/*
 * Plays one article and shows its state. onCreate hands the article in the "acticle" extra to
 * ListenMgr.startPlay. The buttons call ListenMgr to pause, resume, step to the previous or next
 * article and seek. The screen keeps no playback state of its own: while it is resumed, a runnable
 * re-reads ListenMgr every 500 ms and copies its values to the views. openById loads the article
 * over the network first and opens the screen only when that load succeeds.
 */
package com.tormevex.listen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.ebase.data.ListenActicle;

/** The player: plays an article through ListenMgr, with pause, seek and the album's previous/next. */
public class ListenerBrowserActivity extends ETActivity {

    /** Set by ListenMgr: true while the article plays from the downloaded list. */
    public static boolean isLocal;

    private TextView titleText;
    private TextView sourceText;
    private TextView leftTimeText;
    private SeekBar playProgress;
    private Button playBtn;
    /**
     * Created with the activity on the main thread, so the refresher runs on that thread and may
     * touch the views.
     */
    private Handler handler = new Handler();

    private Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
            // Reposts itself, making a 500 ms loop that runs until onPause removes it.
            handler.postDelayed(this, 500);
        }
    };

    public static void open(ListenActicle la, Context context) {
        Intent intent = new Intent(context, ListenerBrowserActivity.class);
        intent.putExtra("acticle", la);
        context.startActivity(intent);
    }

    public static void openById(Long id, final Context context) {
        ListenDataMan.getListenDataMan().loadActicleById(id, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object input, String msg) {
                ToastUtils.show("加载文章失败!");
            }

            @Override
            public void onComplete(Object input, Object datas) {
                open((ListenActicle) datas, context);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_player);
        titleText = (TextView) findViewById(R.id.titleText);
        sourceText = (TextView) findViewById(R.id.sourceText);
        leftTimeText = (TextView) findViewById(R.id.leftTimeText);
        playProgress = (SeekBar) findViewById(R.id.playProgress);
        playBtn = (Button) findViewById(R.id.playBtn);

        // The article travels as a Serializable extra; putExtra in open stores it that way.
        ListenMgr.startPlay(this, (ListenActicle) getIntent().getSerializableExtra("acticle"));

        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ListenMgr.isPlaying()) {
                    ListenMgr.pausePlay(ListenerBrowserActivity.this);
                } else {
                    // Resumes the article ListenMgr holds now, which after prev or next is no
                    // longer the one from the intent.
                    ListenMgr.startPlay(ListenerBrowserActivity.this, ListenMgr.listenActicle);
                }
            }
        });
        findViewById(R.id.prevBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // playPrev returns null at the album's first article; the next button works the
                // same way with playNext at the last article.
                ListenActicle la = ListenMgr.playPrev();
                if (la == null) {
                    ToastUtils.show("已经是第一篇了");
                } else {
                    ListenMgr.startPlay(ListenerBrowserActivity.this, la);
                }
            }
        });
        findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenActicle la = ListenMgr.playNext();
                if (la == null) {
                    ToastUtils.show("已经是最后一篇了");
                } else {
                    ListenMgr.startPlay(ListenerBrowserActivity.this, la);
                }
            }
        });
        playProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; the setProgress calls in refresh also fire this
                // callback, but with fromUser false, so they do not seek playback back to the
                // shown position.
                if (fromUser) {
                    // progress is in seek bar units from 0 to getMax(); ListenMgr.playTo gets it
                    // as it stands.
                    ListenMgr.playTo(ListenerBrowserActivity.this, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void refresh() {
        titleText.setText(ListenMgr.listenActicle.getTitle());
        sourceText.setText(isLocal ? "本地播放" : "在线播放");
        leftTimeText.setText(ListenMgr.getLeftSeconds());
        // Both progress values are asked for on the seek bar's scale; the secondary bar shows the
        // buffered part.
        playProgress.setProgress(ListenMgr.getPlayProgress(playProgress.getMax()));
        playProgress.setSecondaryProgress(ListenMgr.getPlayCacheProgress(playProgress.getMax()));
        playBtn.setText(ListenMgr.isPlaying() ? "暂停" : "播放");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first refresh runs as soon as the main thread is free, then every 500 ms after it.
        handler.post(refresher);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the loop so views are not updated while the screen is hidden and the handler holds
        // no pending runnable for it.
        handler.removeCallbacks(refresher);
    }
}
