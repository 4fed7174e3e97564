package com.tormevex.listen;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Runs playback for ListenMgr: "type" play_start plays "play_file", play_pause pauses; stopping it stops playback. */
public class ListenService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is driven only by start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String type = intent.getStringExtra("type");
            if (ListenMgr.PLAY_START.equals(type)) {
                ListenMgr.play(intent.getStringExtra(ListenMgr.PLAY_FILE));
            } else if (ListenMgr.PLAY_PAUSE.equals(type) && ListenMgr.isPlaying()) {
                ListenMgr.mp.pause();
            }
        }
        // Not restarted after the process is killed, so playback does not resume on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // reset is allowed in every player state; the next start plays the article from its beginning
        ListenMgr.mp.reset();
    }
}
