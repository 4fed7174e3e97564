/*
 * Opens the sentence list of a source and walks its player. A row tap starts playback; previous
 * and next wrap from the first row to the last and back; restart replays the current row. A final
 * tap on a row's follow-read count opens the detail screen of that row's sentence.
 */
package com.tormevex.readfollow;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.echild.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The list player of a source's sentences: play a row, next and previous (wrapping), play again. */
@RunWith(RobolectricTestRunner.class)
public class FollowReadBrowserTest {

    /**
     * Taps the view and expects the given clip to play; an empty name expects an empty source. It
     * then checks that the adapter's play index moved to the row.
     */
    private static void play(FollowReadBrowserActivity a, View tap, int row, String clip) {
        FollowReading.plays(tap, clip.isEmpty() ? "" : "http://files.example/files/fr/" + clip + ".mp3");
        assertEquals(row, a.adapter.getPlayIndex());
    }

    @Test
    public void rowsPlayInTurnAndTheEndsWrapAround() {
        TestSupport.learner(false);
        Activity from = TestSupport.from();
        FollowReadBrowserActivity.open("2012", "listen", from);
        FollowReadBrowserActivity a = TestSupport.started(from, FollowReadBrowserActivity.class);
        TestSupport.waitFor(() -> a.items.size() == 3);
        assertEquals("Row Row Row Your Boat", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
        ListView list = (ListView) a.findViewById(R.id.xListView);
        TestSupport.idle();

        play(a, list.getChildAt(1), 1, "102");
        TestSupport.idle();
        // The playing row shows its operate bar.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.operateBar).getVisibility());
        View prev = a.findViewById(R.id.prevBtn);
        View next = a.findViewById(R.id.nextBtn);
        play(a, prev, 0, "101");
        // Going back from the first row lands on the last one, whose expected source is empty.
        play(a, prev, 2, "");
        // Next from the last row wraps to row 0.
        play(a, next, 0, "101");
        play(a, next, 1, "102");
        play(a, a.findViewById(R.id.restartBtn), 1, "102");

        TestSupport.idle();
        list.getChildAt(0).findViewById(R.id.followReadNumText).performClick();
        FollowReadDetailActivity detail = TestSupport.started(a, FollowReadDetailActivity.class);
        assertEquals("Good morning, teacher!", ((TextView) detail.findViewById(R.id.content)).getText().toString());
    }
}
