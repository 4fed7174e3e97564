package com.tormevex.rwordbook;

import com.calmetra.echild.TestSupport;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Shared set-up of the word tests. */
final class Words {
    private Words() {
    }

    /** Fresh seed data; the word book starts anew (its singleton would keep an earlier test's database). */
    static void setUp() {
        TestSupport.server();
        // Any media source plays for 1000 ms and prepares without delay, so players need no real
        // media file.
        ReflectionHelpers.setStaticField(WordBookSQLDataMan.class, "dbDataManager", null);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }
}
