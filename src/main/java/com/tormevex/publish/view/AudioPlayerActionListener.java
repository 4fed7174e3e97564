package com.tormevex.publish.view;

/**
 * Listener handed to PublishAudioPlayer by the composers; the player keeps it but calls no member.
 */
public interface AudioPlayerActionListener {
}
