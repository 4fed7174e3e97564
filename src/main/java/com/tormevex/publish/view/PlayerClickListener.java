package com.tormevex.publish.view;

import android.view.View;

/**
 * A tap on the player starts or stops playback.
 */
class PlayerClickListener implements View.OnClickListener {
    final PublishAudioPlayer player;

    PlayerClickListener(PublishAudioPlayer player) {
        this.player = player;
    }

    public void onClick(View v) {
        // The player decides from its own state whether to start or stop.
        player.togglePlayback();
    }
}
