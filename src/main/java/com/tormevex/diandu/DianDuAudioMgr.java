/*
 * Plays one audio URL at a time through the shared MediaPlayer from FollowReadDataMan and tracks
 * each URL's progress. startPlayVoice stores a zero-duration PlayData entry, marks the URL current
 * and runs a PlayTask. The task resets the player, sets the source and prepares it in the
 * background, then starts playback and reports success on the main thread. Player listeners record
 * the duration, and on completion or error they mark the entry finished and clear currentUrl. A
 * separate map translates a URL into a play URL.
 */
package com.tormevex.diandu;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;

import com.tormevex.base.util.AsyncTasks;
import com.tormevex.readfollow.FollowReadDataMan;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DianDuAudioMgr {

    /**
     * URL whose progress getPlayProgress reports, compared without regard to case; cleared on
     * completion, on error, or when the task cannot be submitted.
     */
    static String currentUrl;
    /**
     * One PlayData per started URL, shared by the public methods and the player listeners;
     * starting the same URL again replaces its entry.
     */
    static Map<String, PlayData> playMap = new ConcurrentHashMap<>();

    /**
     * Null URLs are ignored because a ConcurrentHashMap rejects null keys.
     */
    public static void putAudioTranslateMap(String url, String playUrl) {
        if (url != null) {
            audioTranslateMap.put(url, playUrl);
        }
    }

    /**
     * Returns the mapped play URL, or an empty string when url is null or has no mapping, so
     * callers never receive null.
     */
    public static String getAudioTranlate(String url) {
        String playUrl = "";
        if (url != null) {
            playUrl = audioTranslateMap.get(url);
            if (playUrl == null) {
                playUrl = "";
            }
        }
        return playUrl;
    }

    private static Map<String, String> audioTranslateMap = new ConcurrentHashMap<>();

    /**
     * Most recently started task; stop cancels only this one.
     */
    static PlayTask playTask;

    public static void stop() {
        // A task still preparing is cancelled, so it does not start playing after the stop.
        if (playTask != null) {
            playTask.cancel(false);
        }
        MediaPlayer mediaPlayer = FollowReadDataMan.getDataMan().getMediaPlayer();
        // A player that is not playing is left as it is.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // currentUrl itself is kept, so getPlayProgress then returns -1 because the entry is gone.
        if (currentUrl != null) {
            playMap.remove(currentUrl);
        }

    }

    public static void startPlayVoice(String url, SuccessListener listener) {
        if (url != null) {
            // The duration starts at 0, so getPlayProgress reports 0 until the prepared listener
            // fills it in.
            playMap.put(url, new PlayData(url, 0, 0));
            currentUrl = url;
            try {
                playTask = new PlayTask(url, listener);
                AsyncTasks.safeExecuteOnExecutor(playTask);
            } catch (Exception e) {
                Log.d("AudioMgr", "fail to fetch data: ", e);
                // The PlayData entry put above stays in the map after a failed submission.
                currentUrl = null;
            }
        }
    }

    /**
     * Returns a percentage from 0 to 100, or -1 when url is not the current URL or has no entry.
     */
    public static int getPlayProgress(String url) {
        if (currentUrl == null || url == null || !currentUrl.equalsIgnoreCase(url))
            return -1;
        PlayData playData = playMap.get(url);
        if (playData == null)
            return -1;
        int currentPosition = FollowReadDataMan.getDataMan().getMediaPlayer().getCurrentPosition();
        playData.playTime = currentPosition;
        // Example: a position of 4500 ms and a duration of 18000 ms gives 4500 * 100.0 / 18000 =
        // 25; a zero duration (not yet prepared) returns 0 instead of dividing.
        return playData.dura == 0 ? 0 : (int) ((playData.playTime * 100.0) / (playData.dura));
    }

    public static interface SuccessListener {
        public void success();

        public void playover();
    }

    /**
     * Duration and position are in milliseconds, as MediaPlayer reports them.
     */
    public static class PlayData {
        public PlayData(String url, int dura, int pos) {
            playUrl = url;
            this.dura = dura;
            playTime = pos;
        }

        public String playUrl;
        public int dura;
        public int playTime;
    }

    /**
     * Owns one prepare-and-start cycle for mUrl; the listeners it installs on the shared player
     * refer back to its URL and listener.
     */
    static class PlayTask extends AsyncTask<Void, Void, Void> {

        String mUrl;
        SuccessListener listener;

        public PlayTask(String url, SuccessListener listener) {
            this.mUrl = url;
            this.listener = listener;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (isCancelled()) {
                onCancelled();
            } else {
                try {
                    // If prepare failed, start throws here and success() is not reported.
                    FollowReadDataMan.getDataMan().getMediaPlayer().start();
                    if (this.listener != null) {
                        this.listener.success();
                    }
                } catch (Exception e) {
                }
            }
        }

        @Override
        protected void onCancelled() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            MediaPlayer mediaPlayer = FollowReadDataMan.getDataMan().getMediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    PlayData playData = playMap.get(mUrl);
                    if (playData != null) {
                        playData.playTime = playData.dura;
                    }
                    if (listener != null) {
                        // playover is reported only here, after the completion callback.
                        listener.playover();
                    }
                    currentUrl = null;
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    PlayData playData = playMap.get(mUrl);
                    if (playData != null) {
                        playData.playTime = playData.dura;
                    }
                    currentUrl = null;
                    // Returning false tells MediaPlayer the error was not handled, so it also
                    // calls the completion listener, which then reports playover.
                    return false;
                }
            });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    int duration = mp.getDuration();
                    PlayData playData = playMap.get(mUrl);
                    if (playData != null) {
                        playData.dura = duration;
                    }
                }
            });
            try {
                // reset puts the shared player back to idle so a new source can be set whatever it
                // played before; the blocking prepare is why this runs in doInBackground.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(mUrl);
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
