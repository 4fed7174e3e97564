package com.tormevex.comment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calmetra.echild.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Shared steps of the comment tests. */
final class Commenting {
    /** The id the server gives 乐乐 at login. */
    static final String ME = "7";

    private Commenting() {
    }

    /** Fresh seed data, voice clips that last 3 s, and (when asked) user 7 "乐乐" logged in on the login screen. */
    static void setUp(boolean loggedIn) {
        TestSupport.server();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        if (loggedIn) {
            TestSupport.login("13800000007", "secret7");
        }
    }

    /** A plain screen to start others from. */
    static Activity from() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the screen the given activity last asked for. */
    static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The comments list of target 101 (25 seeded comments), as CommentForwardHelper opens it. */
    static CommentActivity openComments() {
        Activity from = from();
        CommentForwardHelper.toCommentActivity(from, 101L, "Good morning, teacher!", "followread");
        return started(from, CommentActivity.class);
    }

    static List<Map<String, Object>> stored(String field, Object value) {
        return StandInServer.start().store.findAll("comments", field, value);
    }
}
