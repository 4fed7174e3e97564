/*
 * Covers the two personal comment lists for a signed-in learner. My comments shows the learner's
 * single seeded comment with its text, like count and target title, and a confirmed long press
 * deletes it both on screen and on the server. Comments to me lists replies to the learner's
 * comment, carrying the reply prefix and the replier's label.
 */
package com.tormevex.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.echild.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** My comments (with their like counts, long press deletes) and the comments to me. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentsTest {

    @Before
    public void setUp() {
        TestSupport.learner(true);
    }

    @Test
    public void myCommentsShowTheirLikesAndALongPressDeletesOne() {
        Activity from = TestSupport.from();
        // toMyCommentActivity is called with a null third argument, the same way PostCommentTest
        // calls it.
        CommentForwardHelper.toMyCommentActivity(from, "followread", null);
        MyCommentActivity activity = TestSupport.started(from, MyCommentActivity.class);
        // Only one comment by this learner is seeded; it has 2 likes and belongs to the target
        // titled Apples.
        TestSupport.waitFor(() -> activity.list.size() == 1);
        ListView list = (ListView) activity.findViewById(R.id.commentList);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("I like apples", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.zanText)).getText().toString());
        assertEquals("Apples", ((TextView) row.findViewById(R.id.tTitle)).getText().toString());

        // The long-press listener returns true, consuming the press, and raises a confirmation
        // dialog.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Deletion happens only after the positive button is pressed. The test then waits for the
        // list to empty and checks that record 26 is gone from the store.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> activity.list.isEmpty());
        assertTrue(Commenting.stored("id", 26).isEmpty());
    }

    @Test
    public void commentsToMeAreTheAnswersToMine() {
        Activity from = TestSupport.from();
        CommentForwardHelper.toToMyCommentActivity(from, "followread", null);
        ToMyCommentActivity activity = TestSupport.started(from, ToMyCommentActivity.class);
        TestSupport.waitFor(() -> activity.list.size() == 1);
        // The reply's content begins with a reply prefix naming the learner, and fromLabel is the
        // replier's label, not the learner's.
        assertEquals("回复乐乐 : Me too", activity.list.get(0).getContent());
        assertEquals("小红", activity.list.get(0).getFromLabel());
    }
}
