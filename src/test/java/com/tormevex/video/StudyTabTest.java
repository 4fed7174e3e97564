/*
 * Hosts XiaoxueStudyFragment in a plain FragmentActivity and clicks its translate and video
 * buttons. The shadow activity shows which screens they started. It then builds VideoIndexActivity
 * from the recorded video intent and waits for its list to fill. executePendingTransactions must
 * follow commit so the fragment's view exists before findViewById.
 */
package com.tormevex.video;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.echild.R;
import com.calmetra.echild.TestSupport;
import com.tormevex.diandu.XiaoxueStudyFragment;
import com.tormevex.rtranslate.TranslateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The study tab: "translate" and "video" open their screens; the video index lists the day's videos. */
@RunWith(RobolectricTestRunner.class)
public class StudyTabTest {

    @Test
    public void translateAndVideoOpenTheirScreensTheVideoIndexListsTheVideos() {
        TestSupport.server();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        XiaoxueStudyFragment fragment = new XiaoxueStudyFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();

        fragment.getView().findViewById(R.id.tranlateBtn).performClick();
        assertEquals(TranslateActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        fragment.getView().findViewById(R.id.videoBtn).performClick();
        Intent video = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoIndexActivity.class.getName(), video.getComponent().getClassName());

        // Built from the recorded intent so any extras the button put reach the index screen.
        VideoIndexActivity index = Robolectric.buildActivity(VideoIndexActivity.class, video).setup().get();
        ListView list = (ListView) index.findViewById(R.id.xListView);
        // The list fills later, so the test polls until it holds exactly the two expected videos
        // in this order.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("小熊刷牙", title(list, 0));
        assertEquals("字母歌", title(list, 1));
    }

    private static String title(ListView list, int position) {
        // Builds a row straight from the adapter with no convertView, so reading a title does not
        // depend on what the ListView has laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.title)).getText().toString();
    }
}
