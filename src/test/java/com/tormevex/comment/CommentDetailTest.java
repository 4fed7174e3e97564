/*
 * Tests the detail screen for comment 26 with a learner logged in. The screen shows the comment,
 * its title and two entries, and the second entry is a reply. Publishing adds an entry and stores
 * the writer's avatar URL. Replying to a reply prefills the input and stores the new reply with
 * its own target id and source. A refresh after clearing reloads all three entries.
 */
package com.tormevex.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.echild.TestSupport;
import com.tormevex.user.UserInfo2;
import com.tormevex.user.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** One comment with its replies; replying to a reply; reload. */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailTest {
    /**
     * Both fields are set again in setUp before each test, after the server has been reseeded and
     * the user logged in.
     */
    private CommentDetailActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        // learner(true) reseeds the server, gives media clips a length of 3 seconds, and logs in
        // through the login screen. The detail screen therefore sees a logged-in user.
        TestSupport.learner(true);
        Activity from = TestSupport.from();
        // open() asks the given activity to start the screen. TestSupport.started then builds the
        // screen from that intent, and fails if the intent names any other class.
        CommentDetailActivity.open(26L, from);
        TestSupport.waitFor(() -> org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity() != null);
        activity = TestSupport.started(from, CommentDetailActivity.class);
        list = (ListView) activity.findViewById(R.id.commentList);
    }

    @Test
    public void showsTheCommentAndItsReplies() {
        assertEquals("I like apples", ((TextView) activity.findViewById(R.id.content)).getText().toString());
        assertEquals("乐乐", ((TextView) activity.findViewById(R.id.userName)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.commentItemTime)).getText().toString().startsWith("写于 "));
        assertEquals("Apples", ((TextView) activity.findViewById(R.id.tTitle)).getText().toString());
        // The screen loads two entries. The one at index 1 is a reply, and its content starts with
        // the "回复" prefix and the name of the writer it answers.
        assertEquals(2, activity.list.size());
        assertEquals("回复小红 : Yes!", activity.list.get(1).getContent());
    }

    @Test
    public void anActivityOpensItForAResultInItsOwnTask() {
        Activity from = TestSupport.from();
        CommentDetailActivity.open(26L, from);
        TestSupport.waitFor(() -> org.robolectric.Shadows.shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivityForResult().intent;
        // Started for a result from an activity, the intent lacks FLAG_ACTIVITY_NEW_TASK, so
        // masking with it gives 0.
        assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void aReplyCarriesItsWritersAvatar() {
        // The avatar URL is saved on the logged-in user before publishing, and the stored comment
        // must carry it as fromImgUrl.
        UserInfo2 user = UserManager.getInstance().getLoginUser();
        user.setAvatarUrl("http://files.example/files/users/lele.png");
        UserManager.getInstance().saveUser(user);
        ((EditText) activity.findViewById(com.tormevex.publish.view.R.id.tv_comment_fake)).setText("Yummy");
        activity.findViewById(com.tormevex.publish.view.R.id.tv_publish).performClick();
        // A successful publish appends the new comment, so the list grows from 2 entries to 3.
        TestSupport.waitFor(() -> activity.list.size() == 3);
        assertEquals("http://files.example/files/users/lele.png", Commenting.stored("content", "Yummy").get(0).get("fromImgUrl"));
    }

    @Test
    public void aReplyToAReplyIsFiledUnderTheCommentsSourceAndShownAfterReload() {
        // Clicking the reply at position 1 prefills the input with the reply prefix and that
        // writer's name. The typed text is therefore appended after the prefix.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        TestSupport.idle();
        EditText input = (EditText) activity.findViewById(com.tormevex.publish.view.R.id.tv_comment_fake);
        assertEquals("回复小红 : ", input.getText().toString());
        input.append("Thanks");
        activity.findViewById(com.tormevex.publish.view.R.id.tv_publish).performClick();
        TestSupport.waitFor(() -> activity.list.size() == 3);
        Map<String, Object> reply = Commenting.stored("content", "回复小红 : Thanks").get(0);
        // The stored reply targets id 27, not the 26 the screen was opened with, and its source is
        // "followread".
        assertEquals("27", reply.get("toTargetId"));
        assertEquals("followread", reply.get("source"));

        // Clearing the list before onRefresh shows that the three entries come back from the
        // server, with the new reply last.
        activity.list.clear();
        activity.onRefresh();
        TestSupport.waitFor(() -> activity.list.size() == 3);
        assertEquals("回复小红 : Thanks", activity.list.get(2).getContent());
    }
}
