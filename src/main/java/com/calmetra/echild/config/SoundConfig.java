package com.calmetra.echild.config;

/**
 * Sounds the app plays from its own resources.
 */
public class SoundConfig {

    /** The prompt said before each alphabet test question. */
    public static final String ALPHABET_PROMPT_URI = "android.resource://com.calmetra.echild/raw/alphabet_prompt";
}
