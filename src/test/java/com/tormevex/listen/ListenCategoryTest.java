/*
 * Shows XiaoxueListenCategoryFragment in a bare activity and checks how its list lays out the
 * listening index. Each category gets a header row, its albums are packed four to a row with
 * unused slots hidden, and a footer comes last. A tapped album title must start
 * ListenFileListActivity with that album's id and name. Once the index is cached in preferences, a
 * new fragment must show it without waiting.
 */
package com.tormevex.listen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.echild.TestSupport;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.diandu.XiaoxueListenCategoryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The listening categories, from cache and server; a title opens its album. */
@RunWith(RobolectricTestRunner.class)
public class ListenCategoryTest {

    @Before
    public void setUp() {
        Listening.setUp();
    }

    /**
     * executePendingTransactions runs the add at once, so getView is not null when the list is
     * looked up.
     */
    private static ListView show(FragmentActivity activity) {
        XiaoxueListenCategoryFragment fragment = new XiaoxueListenCategoryFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        return (ListView) fragment.getView().findViewById(R.id.topicList);
    }

    /**
     * Builds a fresh row view and reads one text view. title holds a header's name or a row's
     * first album, and title2 to title4 are the row's further slots.
     */
    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsHeadersAndRowsOfFourThenOpensTheTappedAlbum() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView list = show(activity);
        // 5 albums of one category make rows of 4 and 1; 2 of the other one row; plus the blank footer
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 6);
        // Positions: 0 is the first header, 1 holds that category's albums 1 to 4, and 2 holds
        // album 5 alone with its second slot invisible. 3 is the second header, 4 holds its two
        // albums and 5 is the footer.
        assertEquals("儿歌童谣", row(list, 0, R.id.title));
        assertEquals("Twinkle Twinkle 儿歌", row(list, 1, R.id.title));
        assertEquals("颜色儿歌", row(list, 1, R.id.title4));
        assertEquals("动物儿歌", row(list, 2, R.id.title));
        assertEquals(View.INVISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.title2).getVisibility());
        assertEquals("英语故事", row(list, 3, R.id.title));
        assertEquals("三只小猪", row(list, 4, R.id.title2));

        // Tapping the third slot opens that slot's album, not the row's first album.
        list.getAdapter().getView(1, null, list).findViewById(R.id.title3).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListenFileListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(203L, started.getLongExtra("id", 0));
        assertEquals("数字儿歌", started.getStringExtra("name"));
    }

    @Test
    public void showsTheCachedIndexAtOnce() {
        show(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // The first fragment's load writes the index to listen_index_category_menus. Once it is
        // there, a second fragment must have all six entries straight after its transaction,
        // without any wait.
        TestSupport.waitFor(() -> !SuperDataMan.getPref("listen_index_category_menus", "").isEmpty());

        ListAdapter again = show(Robolectric.buildActivity(FragmentActivity.class).setup().get()).getAdapter();
        assertEquals(6, again.getCount());
    }
}
