/*
 * Checks through Robolectric that the feedback and related-apps starters open the right screens.
 * Each test calls a starter on the activity from TestSupport.from(). Then next() takes the start
 * that the shadow activity recorded, asserts its target class and returns the intent so the test
 * can check its extras. setUp must run first so that the server and the starting activity exist.
 * The related-apps test instead lets TestSupport start the screen and looks for its title text in
 * the view tree.
 */
package com.tormevex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calmetra.echild.TestSupport;
import com.tormevex.base.UserConfig;
import com.tormevex.comment.CommentActivity;
import com.tormevex.comment.ToMyCommentActivity;
import com.tormevex.diandu.RelateAppActivity;
import com.tormevex.diandu.XiaoxueForwardHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The feedback starters open the comments on the app and the comments to me; the related-apps page shows. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private Activity from;

    @Before
    public void setUp() {
        TestSupport.server();
        from = TestSupport.from();
    }

    @Test
    public void feedbackOpensTheCommentsOnTheApp() {
        XiaoxueForwardHelper.toFeedBackActivity(from);
        Intent feedback = next(CommentActivity.class);
        assertEquals(UserConfig.product, feedback.getStringExtra("source"));
        assertEquals("意见反馈", feedback.getStringExtra("title"));
        ActivityNavigator.openFeedback(from);
        // The default of 4 proves the second starter put targetId as 0 on purpose, because a
        // missing extra would give 4 and fail.
        assertEquals(0L, next(CommentActivity.class).getLongExtra("targetId", 4));
    }

    @Test
    public void feedbackToMeOpensTheCommentsToMe() {
        ActivityNavigator.openFeedbackToMe(from);
        assertEquals(UserConfig.product, next(ToMyCommentActivity.class).getStringExtra("source"));
    }

    @Test
    public void relatedAppsShowTheirPage() {
        XiaoxueForwardHelper.toRelateAppActivity(from);
        Activity page = TestSupport.started(from, RelateAppActivity.class);
        assertTrue(TestSupport.texts(page.getWindow().getDecorView()).contains("相关应用"));
    }

    /**
     * Each call takes one recorded start off the shadow's queue, so the calls must follow the
     * order of the starts.
     */
    private Intent next(Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
