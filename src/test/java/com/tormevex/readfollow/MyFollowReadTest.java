/*
 * Drives the saved follow-read list screen through its forward helper after writing rows straight
 * into the local table under different user ids. It then checks what the screen lists and what a
 * long press followed by the dialog's confirm removes. It also checks how the screen reacts when
 * no learner is signed in. Each test sets the learner state through TestSupport before it starts
 * the activity.
 */
package com.tormevex.readfollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.calmetra.echild.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My saved follow-reads from the local table; a long press deletes one; without a user it closes. */
@RunWith(RobolectricTestRunner.class)
public class MyFollowReadTest {

    /**
     * Type, title and year are fixed, so saved rows differ only by content; each row is stored
     * under its own digest and the given user id.
     */
    private static void save(String content, String user) {
        FollowRead f = FollowReadFactory.createFollowRead(content, "listen", "Row Row Row Your Boat", "2012");
        FollowReadHSQLDataMan.getDbDataManager().saveFollowRead(f, f.getDigest(), user);
    }

    @Test
    public void mySavedSentencesAreListedNewestFirstAndALongPressDeletesOne() {
        // Three rows go to the signed-in learner, two of them with the same sentence, and one goes
        // to user 8; the two items asserted below mean the repeat appears once and user 8's row
        // not at all.
        TestSupport.learner(true);
        save("Good morning, teacher!", TestSupport.LEARNER_ID);
        save("I like apples.", TestSupport.LEARNER_ID);
        save("I like apples.", TestSupport.LEARNER_ID);
        save("How are you?", "8");
        Activity from = TestSupport.from();
        FollowReadForwardHelper.toMyFollowReadActivity(from);
        MyFollowReadActivity a = TestSupport.started(from, MyFollowReadActivity.class);
        assertEquals(2, a.items.size());
        // Newest first: the last-saved sentence leads the list even though it was saved twice.
        assertEquals("I like apples.", a.items.get(0).getContent());

        ListView list = (ListView) a.findViewById(R.id.xListView);
        // The long-click listener is called directly for position 0 with a null view, so it can
        // only go by the position.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work left pending by the dialog's positive button before the counts are read.
        TestSupport.idle();
        assertEquals(1, a.items.size());
        // Deleting position 0 removed the newer sentence and left the older one; the adapter count
        // is checked as well, so the ListView must see the change and not only the backing list.
        assertEquals("Good morning, teacher!", a.items.get(0).getContent());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void withoutAUserItSaysSoAndCloses() {
        // With false the screen finds no learner, so it shows the login toast and finishes right
        // after it starts.
        TestSupport.learner(false);
        Activity from = TestSupport.from();
        FollowReadForwardHelper.toMyFollowReadActivity(from);
        MyFollowReadActivity a = TestSupport.started(from, MyFollowReadActivity.class);
        assertEquals("请先登录，谢谢", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
