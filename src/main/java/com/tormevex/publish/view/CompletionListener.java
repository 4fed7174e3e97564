package com.tormevex.publish.view;

import android.media.MediaPlayer;

/**
 * At the end of the clip the player goes back to idle.
 */
class CompletionListener implements MediaPlayer.OnCompletionListener {
    final PublishAudioPlayer player;

    CompletionListener(PublishAudioPlayer player) {
        this.player = player;
    }

    public void onCompletion(MediaPlayer mp) {
        // This is the same reset as a user stop, so the shown time returns to the clip length.
        new PlaybackStopper(player).onStop();
    }
}
