package com.tormevex.publish.view;

import android.media.MediaPlayer;

/**
 * A clip that cannot be played puts the player back to idle.
 */
class ErrorListener implements MediaPlayer.OnErrorListener {
    final PublishAudioPlayer player;

    ErrorListener(PublishAudioPlayer player) {
        this.player = player;
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        new PlaybackStopper(player).onStop();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // OnCompletionListener.
        return true;
    }
}
