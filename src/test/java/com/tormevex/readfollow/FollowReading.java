package com.tormevex.readfollow;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;

import com.calmetra.echild.TestSupport;
import com.iflytek.cloud.SpeechRecognizer;
import com.tormevex.base.http.HttpModuleHandleListener;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Shared steps of the follow-read tests. */
final class FollowReading {
    private FollowReading() {
    }

    /** The sentence as the server gives it (FollowReadDataMan.detailFollowRead). */
    static FollowRead sentence(String id) {
        // A one-slot array, so the anonymous listener can hand its result back out.
        final FollowRead[] out = new FollowRead[1];
        FollowReadDataMan.getDataMan().detailFollowRead(id, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object request, Object result) {
                out[0] = (FollowRead) result;
            }

            @Override
            public void onFail(Object request, String error) {
                // A failed fetch becomes an assertion error carrying the server's message.
                throw new AssertionError(error);
            }
        });
        // The answer comes back asynchronously.
        TestSupport.waitFor(() -> out[0] != null);
        return out[0];
    }

    /** Taps record with the recognizer set to hear the given text and save a clip. */
    static void recordHearing(View recordButton, String heard) {
        SpeechRecognizer.setHeardAudio(new byte[]{82, 73, 70, 70, 1, 2, 3, 4});
        SpeechRecognizer.setHeardText(heard);
        // Only starts the recording. The caller lets time pass and taps the button again to stop
        // it.
        recordButton.performClick();
    }

    /**
     * Taps a view that plays through the shared player and waits until it plays the given source (the player,
     * which outlives a test, is reset first, so only the new clip starts it again).
     */
    static void plays(View tap, String source) {
        MediaPlayer player = FollowReadDataMan.getDataMan().getMediaPlayer();
        player.reset();
        tap.performClick();
        // Checks both the state and the source. A clip set before the reset cannot match, because
        // reset clears the player's source.
        TestSupport.waitFor(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED
                && DataSource.toDataSource(source).equals(shadowOf(player).getDataSource()));
    }

    /**
     * Every record in the collection whose field equals the value, in the order the store returns
     * them.
     */
    static List<Map<String, Object>> stored(String collection, String field, Object value) {
        return StandInServer.start().store.findAll(collection, field, value);
    }
}
