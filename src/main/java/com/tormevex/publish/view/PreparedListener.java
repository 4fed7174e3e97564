package com.tormevex.publish.view;

import android.media.MediaPlayer;

/**
 * Starts playback, the icon animation and the seconds counter once the player is prepared.
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {
    final PublishAudioPlayer player;

    PreparedListener(PublishAudioPlayer player) {
        this.player = player;
    }

    public void onPrepared(MediaPlayer mp) {
        // Nothing plays until this callback. The first tick comes one second after playback
        // starts.
        mp.start();
        player.isPlaying = true;
        player.playAnimation.start();
        // What 0 is the message PlaybackStopper removes, so change both together.
        player.timerHandler.sendEmptyMessageDelayed(0, 1000);
    }
}
