package com.tormevex.publish.view;

import android.os.Handler;
import android.os.Message;

/**
 * Counts the seconds shown while the player plays: one tick a second until playback ends.
 */
class PlayerHandler extends Handler {
    final PublishAudioPlayer player;

    PlayerHandler(PublishAudioPlayer player) {
        this.player = player;
    }

    /**
     * Every message counts as a tick, whatever its what. The chain ends with the first message
     * handled after isPlaying goes false.
     */
    public void handleMessage(Message msg) {
        if (player.isPlaying) {
            player.tick();
            sendEmptyMessageDelayed(0, 1000);
        }
    }
}
