/*
 * Exercises QuickAddCommentDialog, a popup for commenting on a target. With a learner signed in,
 * typed text is sent, the popup closes, and the comment is stored against target 102. Without one,
 * building the dialog already starts LoginActivity and sending starts it again. In that case the
 * close button dismisses the popup and nothing is stored.
 */
package com.tormevex.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.calmetra.echild.TestSupport;
import com.tormevex.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The quick comment popup: type and send, close; login is checked on open and on send. */
@RunWith(RobolectricTestRunner.class)
public class QuickAddCommentDialogTest {

    @Test
    public void aTypedCommentIsSentAndThePopupCloses() {
        TestSupport.learner(true);
        Activity activity = TestSupport.from();
        // The arguments are the target id, the type, and the title shown in the popup's menu text.
        QuickAddCommentDialog dialog = new QuickAddCommentDialog(activity, "102", "followread", "Apples");
        dialog.show(activity.getWindow().getDecorView(), 0, 0, 0);
        assertTrue(dialog.popupWindow.isShowing());
        TextView menu = (TextView) dialog.popupWindow.getContentView().findViewById(R.id.menuText);
        assertEquals("Apples", menu.getText().toString());
        ((EditText) dialog.popupWindow.getContentView().findViewById(R.id.content)).setText("Yummy");
        dialog.popupWindow.getContentView().findViewById(R.id.sendBtn).performClick();
        // The popup closes only once the send has finished, so the test waits for that before
        // reading the store.
        TestSupport.waitFor(() -> !dialog.popupWindow.isShowing());
        // The stored comment is tied to target 102, the id passed when the dialog was built.
        assertEquals("102", Commenting.stored("content", "Yummy").get(0).get("targetId"));
    }

    @Test
    public void closeDismissesAndWithoutAUserLoginOpens() {
        TestSupport.learner(false);
        Activity activity = TestSupport.from();
        QuickAddCommentDialog dialog = new QuickAddCommentDialog(activity, "102", "followread", "Apples");
        // With no user, constructing the dialog alone starts LoginActivity, before show is called.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        dialog.show(activity.getWindow().getDecorView(), 0, 0, 0);
        ((EditText) dialog.popupWindow.getContentView().findViewById(R.id.content)).setText("Yummy");
        dialog.popupWindow.getContentView().findViewById(R.id.sendBtn).performClick();
        // Sending without a user starts LoginActivity again instead of posting.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        dialog.popupWindow.getContentView().findViewById(R.id.closeBtn).performClick();
        // The close button dismisses the popup even though nothing was sent.
        assertFalse(dialog.popupWindow.isShowing());
        assertTrue(Commenting.stored("content", "Yummy").isEmpty());
    }
}
