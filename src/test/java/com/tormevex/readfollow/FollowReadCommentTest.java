package com.tormevex.readfollow;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.calmetra.echild.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 3: all comments of a sentence: the list, a text reply to one, swipe to refresh. */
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
        list.performItemClick(null, 2, 0);
        TestSupport.idle();
        EditText input = (EditText) a.findViewById(com.tormevex.publish.view.R.id.tv_comment_fake);
        assertEquals("回复Lily : ", input.getText().toString());
        input.append("Well read");
        a.findViewById(com.tormevex.publish.view.R.id.tv_publish).performClick();
        TestSupport.waitFor(() -> a.list.size() == 26);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertEquals("3", FollowReading.stored("comments", "content", "回复Lily : Well read").get(0).get("toTargetId"));

        a.list.clear();
        a.onRefresh();
        TestSupport.waitFor(() -> a.list.size() == 26);
        assertEquals(TestSupport.LEARNER_ID, a.list.get(25).getFromId());
    }
}
