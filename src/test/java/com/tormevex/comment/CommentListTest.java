/*
 * Drives CommentActivity for target 101, which has 25 seeded comments. It covers paging in
 * twenties, refresh, the reply prefix on a tapped row, toggling a like, and each row's voice and
 * image. It also covers playing a voice URL handed straight to the screen. setUp opens the screen
 * and waits for the first page, so every test starts with exactly 20 rows. Rows are built through
 * row(), and server-side effects are read back through Commenting.stored.
 */
package com.tormevex.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.echild.TestSupport;
import com.tormevex.base.AudioMgr;
import com.tormevex.etool.speech.VoiceInput;
import com.tormevex.publish.view.PublishAudioPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

/** The comments of a target: pages of 20, refresh, reply, like, voice, image. */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {
    private CommentActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        // The learner is set up before the screen opens, so the like and reply paths run for a
        // signed-in user.
        TestSupport.learner(true);
        activity = Commenting.openComments();
        list = (ListView) activity.findViewById(R.id.commentList);
        // Loading is asynchronous, so tests that index rows must wait for the first page of 20.
        TestSupport.waitFor(() -> activity.list.size() == 20);
    }

    /**
     * A fresh view is built from the adapter with no recycled view, so it reflects the adapter's
     * data at call time. Clicks on it reach the listeners that getView attached, even though the
     * view is not laid out in the list.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void loadsTwentyAPageUntilNoneAreLeftAndRefreshesFromPageZero() {
        assertEquals("Good morning, teacher!", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
        assertEquals("Good morning 1", ((TextView) row(0).findViewById(R.id.commentItemContent)).getText().toString());
        // With 25 seeded comments the second page holds only 5, so the list grows from 20 to 25.
        activity.onLoadMore();
        TestSupport.waitFor(() -> activity.list.size() == 25);
        // A third page is empty, so a toast appears instead of rows, and the list must stay at 25.
        activity.onLoadMore();
        TestSupport.waitFor(() -> "没有更多评论".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(25, activity.list.size());

        // The refresh condition requires the size back at 20 and the page counter at 1. That shows
        // the first page replaced the 25 loaded rows rather than being appended to them.
        activity.onRefresh();
        TestSupport.waitFor(() -> activity.list.size() == 20 && activity.page == 1);
    }

    @Test
    public void aTappedRowIsAnsweredWithTheReplyPrefix() {
        // Row 2 is a comment by Lily. Tapping it fills the composer with a reply prefix ending in
        // her name and " : ".
        list.performItemClick(row(2), 2, 0);
        TestSupport.idle();
        // The composer's input belongs to the publish view module, so its id comes from that
        // module's R.
        EditText input = (EditText) activity.findViewById(com.tormevex.publish.view.R.id.tv_comment_fake);
        assertEquals("回复Lily : ", input.getText().toString());
    }

    @Test
    public void theLikeTogglesAndTheServerCountFollows() {
        // Row 3 is the comment with id 4, seeded with 3 likes.
        View row = row(3);
        TextView count = (TextView) row.findViewById(R.id.zanText);
        assertEquals("3", count.getText().toString());
        // The count changes on the click itself, before the server answers. The waits that follow
        // check that the server and CommentDataMan agree.
        row.findViewById(R.id.zanimage).performClick();
        assertEquals("4", count.getText().toString());
        TestSupport.waitFor(() -> CommentDataMan.getCommentDataMan().isUps("4"));
        assertEquals(4L, Commenting.stored("id", 4).get(0).get("ups"));

        // A second click on the same row takes the like back: the shown count goes 4 to 3, and so
        // does the stored ups.
        row.findViewById(R.id.zanimage).performClick();
        assertEquals("3", count.getText().toString());
        TestSupport.waitFor(() -> !CommentDataMan.getCommentDataMan().isUps("4"));
        assertEquals(3L, Commenting.stored("id", 4).get(0).get("ups"));
    }

    @Test
    public void aRowPlaysItsVoiceAndOpensItsImage() {
        // Row 0 carries a voice clip, so its player is visible. Tapping it plays through the
        // VoiceInput player, whose shadow data source is then compared.
        View first = row(0);
        PublishAudioPlayer player = (PublishAudioPlayer) first.findViewById(R.id.fayin);
        assertEquals(View.VISIBLE, player.getVisibility());
        player.performClick();
        TestSupport.idle();
        MediaPlayer mp = VoiceInput.getInstance().getPlayer();
        assertEquals(DataSource.toDataSource("http://files.example/files/comment_voice_1.wav"), shadowOf(mp).getDataSource());
        assertTrue(mp.isPlaying());

        // Row 1 carries an image, and tapping it opens a dialog viewer.
        ImageView image = (ImageView) row(1).findViewById(R.id.mainimage);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
    }

    @Test
    public void theScreenPlaysTheVoiceItIsHanded() {
        String voice = "http://files.example/files/comment_voice_1.wav";
        // playVoice shows its toast at once, but the shared AudioMgr player starts asynchronously,
        // so the data source and playing state are polled together.
        activity.playVoice(voice);
        assertEquals("正在发音", ShadowToast.getTextOfLatestToast());
        MediaPlayer shared = AudioMgr.getMediaPlayer();
        TestSupport.waitFor(() -> DataSource.toDataSource(voice).equals(shadowOf(shared).getDataSource()) && shared.isPlaying());
    }
}
