/*
 * Opens the picture-book reader for book 101 and drives its record panel. A recording with preset
 * recognizer output is scored, the score is shown on the line's page anchor, and the reading is
 * kept in the Peiyin table with its audio file. It is then replayed through the shared player and
 * sent as a reading report that the server stores. A second reader opened from the same activity
 * must show the kept score again. A second test checks that choosing another line during the
 * upload keeps the report under the recorded line.
 */
package com.tormevex.readfollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.calmetra.echild.TestSupport;
import com.tormevex.diandu.DianDu;
import com.tormevex.diandu.ImageClickReadTabActivity;
import com.tormevex.diandu.peiyin.Peiyin;
import com.tormevex.diandu.peiyin.PeiyinHSQLDataMan;
import com.tormevex.diandu.view.AnchorImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/** The book reader's panel: record the selected line, its score on the page and in pei_yin, replay, report. */
@RunWith(RobolectricTestRunner.class)
public class ReaderPanelTest {

    /**
     * Only the id is set on the book; the reader is started through its static open, and the
     * started activity is fetched from the launching one.
     */
    private static ImageClickReadTabActivity open(Activity from) {
        DianDu book = new DianDu();
        book.setId(101);
        ImageClickReadTabActivity.open(book, from);
        return TestSupport.started(from, ImageClickReadTabActivity.class);
    }

    /** The score the pages of the reader show on the anchor of a line, or null. */
    private static Integer scoreOnPage(Activity reader, int lineId) {
        // Walks every page child of the pager, since the line's anchor may be on any loaded page,
        // and returns the first score found; a page with no map yet, or with no entry for the
        // line, is skipped.
        ViewGroup pager = (ViewGroup) reader.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            AnchorImageView page = (AnchorImageView) pager.getChildAt(i).findViewById(R.id.anchor_iv);
            Map<Integer, Integer> scores = page.getScoresMap();
            if (scores != null && scores.get(lineId) != null) {
                return scores.get(lineId);
            }
        }
        return null;
    }

    @Test
    public void theSelectedLineIsRecordedScoredKeptReplayedAndReported() {
        TestSupport.learner(false);
        Activity from = TestSupport.from();
        ImageClickReadTabActivity reader = open(from);
        // Presets what the recognizer hears and saves, then the first tap starts recording.
        FollowReading.recordHearing(reader.findViewById(R.id.recordBtn), "Hello Mike");
        // Moves the clock 1300 ms between the tap that starts recording and the tap that stops it.
        TestSupport.pass(1300);
        reader.findViewById(R.id.recordBtn).performClick();
        // Scoring ends later, so the test waits until the anchor of id 10111 holds a score before
        // comparing it with 81 and with the toast.
        TestSupport.waitFor(() -> scoreOnPage(reader, 10111) != null);
        assertEquals(81, (int) scoreOnPage(reader, 10111));
        assertEquals("81分", ShadowToast.getTextOfLatestToast());

        // The kept record is keyed by the line id as a string; it holds the heard text, a target
        // id of 1011 and a path to an audio file that must exist on disk for the replay.
        Peiyin kept = PeiyinHSQLDataMan.getDbDataManager().detailPeiyin("10111");
        assertEquals("Hello Mike", kept.getTranslateText());
        assertEquals("1011", kept.getTargetId());
        assertTrue(new File(kept.getLocalPath()).exists());

        // Replay must start the shared player on that local file.
        FollowReading.plays(reader.findViewById(R.id.playInputBtn), kept.getLocalPath());

        // The report is found by its result value, which is the line id joined to a fixed suffix.
        Map<String, Object> report = reported("result", "10111#diandu");
        assertEquals("Hello! I'm Mike.", report.get("content"));
        assertEquals("Hello Mike", report.get("translate"));
        // Only the prefix of the upload URL is fixed, so only the prefix is checked.
        assertTrue(((String) report.get("speakUrl")).startsWith("http://files.example/files/upload/"));

        // A fresh reader from the same launcher must load the score back, not merely keep it in
        // the first reader.
        ImageClickReadTabActivity again = open(from);
        TestSupport.waitFor(() -> scoreOnPage(again, 10111) != null);
        assertEquals(81, (int) scoreOnPage(again, 10111));
    }

    @Test
    public void aReadingIsReportedUnderItsLineWhenTheNextLineIsChosenDuringTheUpload() {
        TestSupport.learner(false);
        ImageClickReadTabActivity reader = open(TestSupport.from());
        FollowReading.recordHearing(reader.findViewById(R.id.recordBtn), "Hello Mike");
        TestSupport.pass(1300);
        reader.findViewById(R.id.recordBtn).performClick();
        // the reading is kept and its upload under way
        TestSupport.waitFor(() -> PeiyinHSQLDataMan.getDbDataManager().detailPeiyin("10111") != null);
        // Index 1 is selected while the upload is still pending; the report must still carry the
        // recorded line's id.
        reader.selectPeiyinIndex(1);
        Map<String, Object> report = reported("translate", "Hello Mike");
        assertEquals("10111#diandu", report.get("result"));
        assertEquals("Hello! I'm Mike.", report.get("content"));
    }

    /** The first reading report stored with the value, once the upload timer has sent it. */
    private static Map<String, Object> reported(String field, Object value) {
        // Each poll moves the clock 100 ms so the upload timer can fire, then looks for a stored
        // report with the given field value.
        TestSupport.waitFor(() -> {
            TestSupport.advance(100);
            return !FollowReading.stored("translates", field, value).isEmpty();
        });
        // Reads the store again after the wait and returns the first match.
        return FollowReading.stored("translates", field, value).get(0);
    }
}
