/*
 * Checks that publishing a comment without a signed-in learner starts LoginActivity and shows the
 * login toast. It also checks that the stored comments for target 101 stay at the seeded 25.
 */
package com.tormevex.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calmetra.echild.TestSupport;
import com.tormevex.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Commenting without a user opens login, and nothing is posted. */
@RunWith(RobolectricTestRunner.class)
public class LoginGateTest {

    @Test
    public void commentingWithoutAUserOpensLogin() {
        TestSupport.learner(false);
        CommentActivity activity = Commenting.openComments();
        TestSupport.waitFor(() -> activity.list.size() == 20);
        // Drains any activity already started while opening, so the next read sees only what the
        // publish click started.
        shadowOf(activity).getNextStartedActivity();
        activity.publishView.setText("Hello");
        activity.findViewById(com.tormevex.publish.view.R.id.tv_publish).performClick();
        TestSupport.idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("请先登录，再发表评论，谢谢！"));
        // Still 25 stored comments for target 101, so nothing reached the server.
        assertEquals(25, Commenting.stored("targetId", "101").size());
    }
}
