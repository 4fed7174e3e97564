package com.tormevex.readfollow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.echild.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

/** Job 5: the list player of a source's sentences: play a row, next and previous (wrapping), play again. */
@RunWith(RobolectricTestRunner.class)
public class FollowReadBrowserTest {

    private static void playing(FollowReadBrowserActivity a, int row, String clip) {
        TestSupport.waitFor(() -> DataSource.toDataSource("http://files.example/files/fr/" + clip + ".mp3")
                .equals(shadowOf(FollowReadDataMan.getDataMan().getMediaPlayer()).getDataSource()));
        assertEquals(row, a.adapter.getPlayIndex());
    }

    @Test
    public void rowsPlayInTurnAndTheEndsWrapAround() {
        FollowReading.setUp(false);
        Activity from = FollowReading.from();
        FollowReadBrowserActivity.open("5001", "listen", from);
        FollowReadBrowserActivity a = FollowReading.started(from, FollowReadBrowserActivity.class);
        TestSupport.waitFor(() -> a.items.size() == 3);
        assertEquals("RJYQ1A Unit 1 课文朗读", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
        ListView list = (ListView) a.findViewById(R.id.xListView);
        TestSupport.idle();

        list.getChildAt(1).performClick();
        playing(a, 1, "102");
        TestSupport.idle();
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.operateBar).getVisibility());
        a.findViewById(R.id.prevBtn).performClick();
        playing(a, 0, "101");
        a.findViewById(R.id.prevBtn).performClick();
        assertEquals(2, a.adapter.getPlayIndex());
        a.findViewById(R.id.nextBtn).performClick();
        playing(a, 0, "101");
        a.findViewById(R.id.nextBtn).performClick();
        playing(a, 1, "102");
        FollowReadDataMan.getDataMan().getMediaPlayer().reset();
        a.findViewById(R.id.playBtn).performClick();
        playing(a, 1, "102");

        TestSupport.idle();
        list.getChildAt(0).findViewById(R.id.followReadNumText).performClick();
        FollowReadDetailActivity detail = FollowReading.started(a, FollowReadDetailActivity.class);
        assertEquals("Good morning, teacher!", ((TextView) detail.findViewById(R.id.content)).getText().toString());
    }
}
