/*
 * Tests the comment screen of one sentence against StandInServer data. It covers the 25 comments
 * of sentence 101, a text reply whose target survives a refresh that drops another comment, and a
 * picture comment whose upload fails offline. Server rows are checked through
 * FollowReading.stored, by field value.
 */
package com.tormevex.readfollow;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calmetra.echild.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandInServer;

/** All comments of a sentence: the list, a text reply to one, swipe to refresh, a comment's voice, a failed upload. */
@RunWith(RobolectricTestRunner.class)
public class FollowReadCommentTest {

    @Test
    public void aReplyToACommentIsStoredAndARefreshShowsIt() {
        TestSupport.learner(true);
        Activity from = TestSupport.from();
        FollowReadForwardHelper.toFollowReadCommentActivity(from, FollowReading.sentence("101"));
        FollowReadCommentActivity a = TestSupport.started(from, FollowReadCommentActivity.class);
        TestSupport.waitFor(() -> a.list.size() == 25);

        ListView list = (ListView) a.findViewById(R.id.commentList);
        // Tapping row 2, Lily's comment, puts the reply prefix into the input.
        list.performItemClick(null, 2, 0);
        TestSupport.idle();
        EditText input = (EditText) a.findViewById(com.tormevex.publish.view.R.id.tv_comment_fake);
        assertEquals("回复Lily : ", input.getText().toString());
        // a refresh before sending, with the first comment gone, keeps the reply on Lily's
        StandInServer.start().store.remove("comments", "id", 1);
        a.onRefresh();
        // One row fewer shows the refresh saw that comment 1 was removed.
        TestSupport.waitFor(() -> a.list.size() == 24);
        input.append("Well read");
        a.findViewById(com.tormevex.publish.view.R.id.tv_publish).performClick();
        TestSupport.waitFor(() -> a.list.size() == 25);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // The reply still targets id 3, so the refresh did not move the reply target even though
        // the rows shifted.
        assertEquals("3", FollowReading.stored("comments", "content", "回复Lily : Well read").get(0).get("toTargetId"));

        // Clearing first makes the wait count only freshly loaded rows; the learner's reply then
        // comes last, at index 24.
        a.list.clear();
        a.onRefresh();
        TestSupport.waitFor(() -> a.list.size() == 25);
        assertEquals(TestSupport.LEARNER_ID, a.list.get(24).getFromId());

        // a comment's voice plays
        View voice = new View(a);
        // A plain view whose click calls playVoice lets FollowReading.plays tap it and check the
        // clip.
        voice.setOnClickListener(v -> a.playVoice("http://files.example/files/fr/101.mp3"));
        FollowReading.plays(voice, "http://files.example/files/fr/101.mp3");
    }

    @Test
    public void aPictureCommentWhoseUploadFailsSaysSo() throws Exception {
        TestSupport.learner(true);
        Activity from = TestSupport.from();
        FollowReadForwardHelper.toFollowReadCommentActivity(from, FollowReading.sentence("102"));
        FollowReadCommentActivity a = TestSupport.started(from, FollowReadCommentActivity.class);
        // A temp file gives the publish view a picture to upload.
        File picture = File.createTempFile("picture", ".png");
        a.publishView.setImage(picture);
        ((EditText) a.findViewById(com.tormevex.publish.view.R.id.tv_comment_fake)).setText("My apples");
        // The publish runs under TestSupport.offline, and the test passes once the failure toast
        // shows.
        TestSupport.offline(a.findViewById(com.tormevex.publish.view.R.id.tv_publish)::performClick,
                () -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
