package com.tormevex.base;

import android.media.MediaPlayer;

import com.tormevex.diandu.DianDuAudioMgr;
import com.tormevex.readfollow.FollowReadDataMan;

/**
 * Voice playback of the comment, follow-read and word book screens: the same player, progress
 * and transcripts as DianDuAudioMgr, i.e. FollowReadDataMan's shared player.
 */
public class AudioMgr {

    /**
     * This is only a new name for DianDuAudioMgr's listener, so it can be passed wherever that one
     * is expected.
     */
    public interface SuccessListener extends DianDuAudioMgr.SuccessListener {
    }

    /**
     * This is the shared player itself, so stopping or releasing it affects every screen that uses
     * DianDuAudioMgr.
     */
    public static MediaPlayer getMediaPlayer() {
        return FollowReadDataMan.getDataMan().getMediaPlayer();
    }

    /**
     * The transcript for url is stored where DianDuAudioMgr reads it during playback.
     */
    public static void putAudioTranslateMap(String url, String text) {
        DianDuAudioMgr.putAudioTranslateMap(url, text);
    }

    public static void startPlayVoice(String url, SuccessListener listener) {
        DianDuAudioMgr.startPlayVoice(url, listener);
    }

    public static void stop() {
        DianDuAudioMgr.stop();
    }

    /** Percent played of url, or -1 when url is not the one playing. */
    public static int getPlayProgress(String url) {
        return DianDuAudioMgr.getPlayProgress(url);
    }
}
