package com.tormevex.publish.view;

/**
 * Puts a player back to idle: animation stopped, counter stopped, the clip length shown.
 */
class PlaybackStopper implements PublishAudioPlayer.OnStopListener {
    final PublishAudioPlayer player;

    PlaybackStopper(PublishAudioPlayer player) {
        this.player = player;
    }

    public void onStop() {
        // isPlaying is cleared first, so a tick already running stops rescheduling. removeMessages
        // then drops the pending tick.
        player.isPlaying = false;
        player.playAnimation.stop();
        player.timerHandler.removeMessages(0);
        player.setAudioLength(player.audioLength);
    }
}
