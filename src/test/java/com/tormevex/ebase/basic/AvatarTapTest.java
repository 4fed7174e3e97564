/*
 * Opens CommentActivity for one item through CommentForwardHelper. It checks that tapping the
 * first comment row's avatar, and then its nickname, each start MyCommentActivity with the same
 * userId extra.
 */
package com.tormevex.ebase.basic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calmetra.echild.TestSupport;
import com.tormevex.comment.CommentActivity;
import com.tormevex.comment.CommentForwardHelper;
import com.tormevex.comment.MyCommentActivity;
import com.tormevex.comment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tapping a commenter's avatar or name opens that user's comments. */
@RunWith(RobolectricTestRunner.class)
public class AvatarTapTest {

    @Test
    public void avatarAndNameOpenTheUsersComments() {
        TestSupport.server();
        Activity from = TestSupport.from();
        CommentForwardHelper.toCommentActivity(from, 101L, "Good morning, teacher!", "followread");
        CommentActivity comments = TestSupport.started(from, CommentActivity.class);
        ListView list = (ListView) comments.findViewById(R.id.commentList);
        // The count must exceed the header views by more than one before the first row after the
        // headers is built with a null convertView.
        TestSupport.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);

        row.findViewById(R.id.commentItemImg).performClick();
        // getNextStartedActivity removes the intent it returns, so the nickname tap's intent is
        // read fresh and not the avatar's again.
        Intent page = shadowOf(comments).getNextStartedActivity();
        assertEquals(MyCommentActivity.class.getName(), page.getComponent().getClassName());
        String userId = page.getStringExtra("userId");
        row.findViewById(R.id.commentNickname).performClick();
        assertEquals(userId, shadowOf(comments).getNextStartedActivity().getStringExtra("userId"));
        assertEquals(true, userId.startsWith("u"));
    }
}
