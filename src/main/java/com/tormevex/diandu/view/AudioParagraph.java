package com.tormevex.diandu.view;

/**
 * A stretch of a page's audio, in milliseconds.
 */
public class AudioParagraph {

    /**
     * endMs is not checked against startMs.
     */
    public final int startMs;
    public final int endMs;

    public AudioParagraph(int startMs, int endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }
}
