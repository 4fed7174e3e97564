/*
 * Tests the one-sentence screen and the follow-read helpers behind it. Readings are recorded
 * through FollowReading.recordHearing with the text to be heard, and the score text is read back.
 * Other tests cover whole-word highlighting, a download retried after an offline failure, a length
 * check that leaves the playing clip alone, stepping through a source's sentences, and the
 * auto-share box. setUp prepares the learner and the activity that screens are opened from.
 */
package com.tormevex.readfollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calmetra.echild.TestSupport;
import com.tormevex.base.AudioMgr;
import com.tormevex.publish.view.PublishAudioRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.TimerTask;

/** One sentence: its texts, a recorded reading scored from what was heard, previous and next; audio checks. */
@RunWith(RobolectricTestRunner.class)
public class FollowReadDetailTest {
    private Activity from;

    @Before
    public void setUp() {
        TestSupport.learner(true);
        from = TestSupport.from();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Records a reading of the shown sentence (it stops by itself after the speaking time); returns the score shown. */
    private static String read(FollowReadDetailActivity a, String heard) {
        // Waiting for the score text to change shows the new score has arrived; a reading scored
        // the same as the one before would never count as changed.
        String before = text(a, R.id.scoresText);
        FollowReading.recordHearing(a.findViewById(R.id.recordBtn), heard);
        TestSupport.waitFor(() -> !text(a, R.id.scoresText).equals(before));
        return text(a, R.id.scoresText);
    }

    @Test
    public void anUnknownSentenceShowsTheToastAndOpensNoScreen() {
        FollowReadDetailActivity.open("999", from);
        TestSupport.waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
        // No screen opens when the sentence fetch fails.
        assertNull(shadowOf(from).peekNextStartedActivity());
    }

    @Test
    public void openedByIdItShowsTheSentenceAndScoresTheReading() {
        FollowReadDetailActivity.open("101", from);
        FollowReadDetailActivity a = TestSupport.started(from, FollowReadDetailActivity.class);
        assertEquals("Good morning, teacher!", text(a, R.id.content));
        assertEquals("老师，早上好！", text(a, R.id.cnContent));
        // The comment count arrives after the sentence itself.
        TestSupport.waitFor(() -> text(a, R.id.commentBtn).equals("25"));

        PublishAudioRecorder recorder = (PublishAudioRecorder) a.findViewById(R.id.lv_record);
        // A null hearing: the recorder runs, stops by itself, and no score appears.
        FollowReading.recordHearing(a.findViewById(R.id.recordBtn), null);
        TestSupport.pass(500);
        assertTrue(recorder.isRecording());
        TestSupport.waitFor(() -> !recorder.isRecording());
        TestSupport.pass(1500);
        assertEquals(View.GONE, a.findViewById(R.id.scoresText).getVisibility());

        // A partial reading scores 61; a full one shows 100 with a "perfect" suffix instead of 分.
        assertEquals("61分", read(a, "good morning"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.scoresText).getVisibility());
        assertEquals("100  perfect!!!", read(a, "Good morning teacher"));
        FollowReading.plays(a.findViewById(R.id.playBtn), "http://files.example/files/fr/101.mp3");
        // The play-input button plays back the file the recorder just wrote.
        FollowReading.plays(a.findViewById(R.id.playInputBtn), recorder.getAudio().getAbsolutePath());
        // Direct scoring: a reading that differs in one word from the sentence gets 44.
        assertEquals(44, FollowReadUtils.markReadScores("good evening teacher", "Good morning, teacher!"));

        // closing the screen stops the panel's timer
        FollowKouyuView panel = (FollowKouyuView) a.findViewById(R.id.kouyuBtn);
        ((ViewGroup) panel.getParent()).removeView(panel);
        // java.util.Timer throws IllegalStateException when scheduling on a cancelled timer, so
        // this proves that detaching the panel cancelled its timer.
        assertThrows(IllegalStateException.class, () -> panel.timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void onlyWholeWordsAreMarked() {
        TextView text = new TextView(from);
        // In "category cat", "cat" appears at index 0 inside "category" and at 9 as a word; only
        // index 9 gets a color span.
        FollowReadUtils.populateTranslateReads(text, "a cat", "category cat");
        ForegroundColorSpan[] marks = ((Spanned) text.getText()).getSpans(0, 12, ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(9, ((Spanned) text.getText()).getSpanStart(marks[0]));
    }

    @Test
    public void aFailedDownloadIsTriedAgain() {
        String url = "http://files.example/files/fr/102.mp3";
        File file = new File(FollowReadDownloadMgr.getAudioPath(url));
        // Deleting the cached file makes the loader download it again.
        file.delete();
        String[] got = new String[1];
        FollowReadDownloadMgr.AudioLoadListener listener = new FollowReadDownloadMgr.AudioLoadListener() {
            @Override
            public void load(String path, String key) {
                got[0] = path;
            }

            @Override
            public void fail(String msg, String key) {
                got[0] = "fail";
            }
        };
        // The offline load must end in fail. The online retry must then return the cache path and
        // write the file, so the failed attempt does not block a later download.
        TestSupport.offline(() -> FollowReadDownloadMgr.loadAudio(url, listener), () -> got[0] != null);
        assertEquals("fail", got[0]);
        got[0] = null;
        FollowReadDownloadMgr.loadAudio(url, listener);
        TestSupport.waitFor(() -> got[0] != null);
        assertEquals(file.getPath(), got[0]);
        assertTrue(file.exists());
    }

    @Test
    public void anAudioCheckGivesTheLengthAndLeavesThePlayingClip() {
        // The shared player is reset so no clip of an earlier test affects its state.
        FollowReadDataMan.getDataMan().getMediaPlayer().reset();
        AudioMgr.startPlayVoice("http://files.example/files/fr/101.mp3", null);
        MediaPlayer player = FollowReadDataMan.getDataMan().getMediaPlayer();
        TestSupport.waitFor(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED);
        int[] length = {-1};
        // Checking another clip's length reports 3000 ms, while the shared player keeps its
        // started state and its own data source.
        FollowReadMgr.startCheck("http://files.example/files/fr/102.mp3", l -> length[0] = l);
        TestSupport.waitFor(() -> length[0] >= 0);
        assertEquals(3000, length[0]);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource("http://files.example/files/fr/101.mp3"), shadowOf(player).getDataSource());
    }

    @Test
    public void previousAndNextWalkTheSentencesOfItsSourceAndStopAtTheEnds() {
        FollowReadDetailActivity.open(FollowReading.sentence("101"), from);
        FollowReadDetailActivity a = TestSupport.started(from, FollowReadDetailActivity.class);
        // The next button shows once the source's sentences have loaded; on the first sentence the
        // previous button is hidden.
        TestSupport.waitFor(() -> a.findViewById(R.id.nextBtn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.prevBtn).getVisibility());
        // Two steps from the first sentence reach the last of three, where the next button hides.
        a.findViewById(R.id.nextBtn).performClick();
        a.findViewById(R.id.nextBtn).performClick();
        assertEquals("How are you?", text(a, R.id.content));
        assertEquals(View.GONE, a.findViewById(R.id.nextBtn).getVisibility());
        a.findViewById(R.id.prevBtn).performClick();
        assertEquals("I like apples.", text(a, R.id.content));
        assertEquals(View.VISIBLE, a.findViewById(R.id.prevBtn).getVisibility());
    }

    @Test
    public void autoShareIsKeptAndTheCommentCountOpensTheRecordings() {
        FollowReadDetailActivity.open(FollowReading.sentence("102"), from);
        FollowReadDetailActivity a = TestSupport.started(from, FollowReadDetailActivity.class);
        CheckBox share = (CheckBox) a.findViewById(R.id.autoShareBox);
        assertTrue(share.isChecked());
        // The box starts checked; clicking it writes the setting to the data manager at once.
        share.performClick();
        assertFalse(FollowReadDataMan.getDataMan().isAuotoShareVoice());
        // Tapping the comment count opens the recordings screen of the same sentence.
        a.findViewById(R.id.commentPanel).performClick();
        FollowReadMoreDetailActivity more = TestSupport.started(a, FollowReadMoreDetailActivity.class);
        assertEquals("I like apples.", text(more, R.id.contentText));
    }
}
