package com.calmetra.echild;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Plays one sound (a resource or file Uri) on its own player; the caller's prepared listener
 * starts it, and the player is released once it completes.
 */
public class AudioPlayer {

    /**
     * The caller's onPrepared has to call start(), because nothing else starts the player. The
     * player is released after onCompletion runs, or straight away if the setup fails.
     */
    public static void play(Context context, Uri uri, MediaPlayer.OnPreparedListener onPrepared,
                            final MediaPlayer.OnCompletionListener onCompletion) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(context, uri);
            player.setOnPreparedListener(onPrepared);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onCompletion.onCompletion(mp);
                    // This runs after the caller's listener, so that listener can still use mp.
                    mp.release();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            // A failed setup releases the player and calls neither listener.
            player.release();
        }
    }
}
