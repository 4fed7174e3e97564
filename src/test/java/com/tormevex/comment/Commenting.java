package com.tormevex.comment;

import android.app.Activity;

import com.calmetra.echild.TestSupport;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Shared steps of the comment tests. */
final class Commenting {
    /**
     * Holds only static steps.
     */
    private Commenting() {
    }

    /** The comments list of target 101 (25 seeded comments), as CommentForwardHelper opens it. */
    static CommentActivity openComments() {
        Activity from = TestSupport.from();
        CommentForwardHelper.toCommentActivity(from, 101L, "Good morning, teacher!", "followread");
        return TestSupport.started(from, CommentActivity.class);
    }

    static List<Map<String, Object>> stored(String field, Object value) {
        return StandInServer.start().store.findAll("comments", field, value);
    }
}
