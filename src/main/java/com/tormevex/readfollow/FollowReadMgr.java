/*
 * Measures how long the audio at a URL plays, off the main thread, and hands the duration back
 * through a callback. startCheck hands a CheckTask to the shared executor helper. The task's
 * background step prepares a fresh MediaPlayer, whose prepared callback records the duration.
 * onPostExecute then passes that value to the AudioCheckListener, if one was given.
 */
package com.tormevex.readfollow;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;

import com.tormevex.base.util.AsyncTasks;

public class FollowReadMgr {


    static class CheckTask extends AsyncTask<Void, Void, Void> {
        private String mUrl;
        private AudioCheckListener listener;
        /**
         * Written only by the prepared callback; if setDataSource or prepare throws, it keeps its
         * default of 0, so the listener receives 0.
         */
        int audioLength;


        public CheckTask(String myUrl, AudioCheckListener listener) {
            this.mUrl = myUrl;
            this.listener = listener;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.checkAudio(audioLength);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Each check has a player of its own, so checks neither mix their lengths nor stop the
            // audio that plays on the shared player; it is released once the length is read.
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    audioLength = mp.getDuration();
                    mp.release();
                }
            });
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(mUrl);
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                mediaPlayer.release();
            }

            return null;
        }
    }



    /**
     * Failures while scheduling the task are only logged under the "AudioMgr" tag; in that case
     * the listener is never called.
     */
    public static void startCheck(String url, AudioCheckListener listener) {
        try {
            AsyncTasks.safeExecuteOnExecutor(new CheckTask(url, listener));
        } catch (Exception e) {
            Log.d("AudioMgr", "fail to fetch data: ", e);
        }
    }

    /**
     * Receives the value from MediaPlayer.getDuration, which is in milliseconds, or 0 when
     * preparing failed.
     */
    public interface AudioCheckListener {
        public void checkAudio(int length);
    }
}
