/*
 * Tests the message screen of a logged-in user against the StandInServer seed data, where the user
 * has three messages and a message for someone else must not appear. Each test starts from setUp,
 * which clears the table singleton, logs in afresh, opens the list and waits for three rows. The
 * tests then read both the ListView and local storage (MsgDao rows and the MsgSQLDataMan unread
 * count) to check that screen and storage agree after fetches, taps, deletes and logouts.
 */
package com.tormevex.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.calmetra.echild.SettingListActivity;
import com.calmetra.echild.TestSupport;
import com.tormevex.user.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

/** The logged-in user's messages: fetched and listed, tap marks read, long press deletes, unread count. */
@RunWith(RobolectricTestRunner.class)
public class MsgListTest {
    /**
     * Open id the unread counts are queried under; it must belong to the same number setUp logs in
     * with.
     */
    private static final String OPEN_ID = "tata:13800000001";

    private MsgListActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        TestSupport.server();
        // the table's singleton would keep the database of an earlier test's app
        ReflectionHelpers.setStaticField(MsgDao.class, "instance", null);
        // Logging out first makes the login below start from no user, whatever an earlier test
        // left.
        UserManager.getInstance().logout();
        TestSupport.login("13800000001", "secret1");
        Activity me = TestSupport.from();
        MsgForwardHelper.toMsgListActivity(me);
        activity = TestSupport.started(me, MsgListActivity.class);
        list = (ListView) activity.findViewById(R.id.xListView);
        // Every test relies on the three seeded messages being listed before it starts.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
    }

    private String texts() {
        return TestSupport.texts(list);
    }

    @Test
    public void fetchesAndListsTheUsersMessagesAllUnread() {
        assertEquals(View.GONE, activity.findViewById(R.id.noListViewBtn).getVisibility());
        assertTrue(texts().contains("赞了你的跟读 Good morning"));
        assertTrue(texts().contains("回复了你的评论：说得真好"));
        assertTrue(texts().contains("小丽"));
        assertFalse(texts().contains("给别人的消息"));
        // All three fetched messages start unread.
        assertEquals(3, MsgSQLDataMan.getDbDataManager().getUnReadedMsgNum(OPEN_ID));

        // a second fetch stores nothing twice
        activity.onResume();
        TestSupport.idle();
        assertEquals(3, MsgSQLDataMan.getDbDataManager().getUnReadedMsgNum(OPEN_ID));
    }

    @Test
    public void tapMarksTheRowRead() {
        View row = list.getChildAt(0);
        Message2 message = (Message2) list.getItemAtPosition(0);
        // The tip icon marks an unread row and goes away once the row is tapped.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tipIcon).getVisibility());
        row.performClick();
        TestSupport.idle();
        assertTrue(message.isRead());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tipIcon).getVisibility());
        assertEquals(2, MsgSQLDataMan.getDbDataManager().getUnReadedMsgNum(OPEN_ID));
        // Exactly one stored message is marked read, so the tap changed only that row.
        assertEquals(1, MsgDao.getInstance().queryMessages(0, 400).stream().filter(Message2::isRead).count());
    }

    /** A long press on the row, and OK in the dialog. */
    private void delete(int row) {
        // The listener is called directly with a null view, so only the position reaches it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Pressing OK confirms the delete; idle then lets the removal reach the list.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    @Test
    public void longPressDeletesThatRowAfterConfirming() {
        Message2 pressed = (Message2) list.getItemAtPosition(1);
        delete(1);

        assertEquals(2, list.getAdapter().getCount());
        assertFalse(texts().contains(pressed.getTitleText().toString()));
        // Storage and screen both drop to two, and the deleted message was unread, so the unread
        // count drops as well.
        assertEquals(2, MsgDao.getInstance().queryMessages(0, 400).size());
        assertEquals(2, MsgSQLDataMan.getDbDataManager().getUnReadedMsgNum(OPEN_ID));

        // the next resume brings only what is new: the deleted message stays deleted
        waiting("followread", 1800000000000L, "新消息");
        activity.onResume();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
        TestSupport.advance(100);
        assertTrue(texts().contains("新消息"));
        assertFalse(texts().contains(pressed.getTitleText().toString()));

        // after the last delete the empty view shows
        while (list.getAdapter().getCount() > 0) {
            // Always deletes the top row until the adapter is empty.
            delete(0);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noListViewBtn).getVisibility());
    }

    /** A message of that kind for the user, waiting on the server. */
    private static void waiting(String category, long time, String title) {
        Map<String, Object> news = new HashMap<>();
        // toOpenId addresses the message to the logged-in user, so the user's fetch picks it up.
        news.put("toOpenId", OPEN_ID);
        news.put("category", category);
        news.put("time", time);
        news.put("title", title);
        StandInServer.start().store.add("messages", news);
    }

    @Test
    public void kindsTheMePageLeavesStillReachTheList() {
        waiting("radio", 1800000000000L, "新节目");
        waiting("person", 1800000001000L, "新朋友");
        // the "Me" page resumes first and takes the kinds it asks for
        Robolectric.buildActivity(SettingListActivity.class).setup();
        // Four stored rows means the Me page took one of the two new messages; the list's own
        // fetch must still bring the other, giving five rows.
        TestSupport.waitFor(() -> MsgDao.getInstance().queryMessages(0, 400).size() == 4);
        activity.onResume();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 5);
        assertTrue(texts().contains("新节目"));
        assertTrue(texts().contains("新朋友"));
    }

    @Test
    public void pullingDownFromARowReadsTheListAgain() {
        Message2 gone = (Message2) list.getItemAtPosition(2);
        // The message is removed from storage only, so the list still shows three rows until it
        // reads the table again.
        MsgDao.getInstance().deleteByTime(gone.getTime());
        long t = SystemClock.uptimeMillis();
        // The drag starts 5 px inside the first row and moves 400 px down in two steps.
        int y = list.getChildAt(0).getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y + 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y + 400, 0));
        // Two rows shows that the list was read again from storage, where the third message is
        // gone.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void withoutAUserNothingIsListed() {
        UserManager.getInstance().logout();
        // With no user, a reload empties both the list and the stored messages.
        activity.reloadMessages();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, MsgDao.getInstance().queryMessages(0, 400).size());
    }
}
