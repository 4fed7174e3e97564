package com.tormevex.base;

import android.media.MediaPlayer;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plays one voice URL (or file) at a time on a shared player and reports how far it has got.
 * Same role as diandu.DianDuAudioMgr, with its own player.
 */
public class AudioMgr {

    private static MediaPlayer player;
    private static String currentUrl;
    private static final Map<String, String> audioTranslateMap = new ConcurrentHashMap<>();

    public static synchronized MediaPlayer getMediaPlayer() {
        if (player == null) {
            player = new MediaPlayer();
        }
        return player;
    }

    /** Keeps the recognised text of a recording, keyed by its URL. */
    public static void putAudioTranslateMap(String url, String text) {
        if (url != null && text != null) {
            audioTranslateMap.put(url, text);
        }
    }

    public static synchronized void startPlayVoice(final String url, final SuccessListener listener) {
        if (url == null) {
            return;
        }
        MediaPlayer mp = getMediaPlayer();
        currentUrl = url;
        try {
            mp.reset();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer p) {
                    p.start();
                    if (listener != null) {
                        listener.success();
                    }
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer p) {
                    currentUrl = null;
                    if (listener != null) {
                        listener.playover();
                    }
                }
            });
            mp.setDataSource(url);
            mp.prepareAsync();
        } catch (Exception e) {
            Log.d("AudioMgr", "cannot play " + url, e);
            currentUrl = null;
        }
    }

    public static synchronized void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        currentUrl = null;
    }

    /** Percent played of url, or -1 when url is not the one playing. */
    public static synchronized int getPlayProgress(String url) {
        if (currentUrl == null || url == null || !currentUrl.equalsIgnoreCase(url) || player == null) {
            return -1;
        }
        try {
            int duration = player.getDuration();
            return duration <= 0 ? 0 : (int) (player.getCurrentPosition() * 100L / duration);
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public interface SuccessListener {
        void success();

        void playover();
    }
}
