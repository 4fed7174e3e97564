/*
 * Runs TabHomeFragment in its courses mode with one subscribed book and one subscribed know-things
 * set, both read from the server. It checks the progress each grid cell shows, that a tap opens
 * the reader and that a long press plus the first dialog item removes the course. It then
 * unsubscribes the remaining set directly through the DAO and checks that a pause and resume of
 * the host empties the grid.
 */
package com.tormevex.diandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.calmetra.echild.R;
import com.calmetra.echild.TabHomeFragment;
import com.calmetra.echild.TestSupport;
import com.calmetra.echild.cache.DianDuDao;
import com.calmetra.echild.data.KnowThings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The home courses grid (TabHomeFragment in home mode): subscribed books and know-things with progress; long press deletes. */
@RunWith(RobolectricTestRunner.class)
public class HomeCoursesTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void subscribedCoursesShowTheirProgressAndALongPressDeletesOne() throws Exception {
        DianDuDao dao = DianDuDao.getInstance();
        dao.addFavorite(Books.book("101"));
        // Keeps the two additions apart in time; in the grid below the set added second appears in
        // row 0 and the book in row 1.
        Thread.sleep(5);
        List<KnowThings> sets = (List<KnowThings>) Books.call(l -> XiaoxueDataMan.getDataMan().listKnowThings(l));
        dao.addFavorite(sets.get(0));
        // Records page index 2 as the last read page of book 101, which has three pages; the grid
        // shows it as P3 with the third unit's title, and progress 3/3 = 100.
        XiaohaiDataMan.getDataMan().saveLastPos(101, 2);

        // not a new user: the grid shows the favourites only
        XiaoxueDataMan.getDataMan().setNewUser();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        TabHomeFragment home = new TabHomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        GridView list = (GridView) home.getView().findViewById(R.id.grid_view);
        // Two favourites give two cells; the comment above ties this to the grid showing
        // favourites only.
        assertEquals(2, list.getAdapter().getCount());
        View things = Books.row(list, 0);
        assertEquals("水果认知", Books.text(things, R.id.tv_title));
        // The first set's progress reads as 1 of its 5 items.
        assertEquals("学习：1/5", Books.text(things, R.id.tv_progress));
        View book = Books.row(list, 1);
        assertEquals("英语一年级上册（人教版）", Books.text(book, R.id.tv_title));
        assertEquals("Unit 3 Look at me    P3", Books.text(book, R.id.tv_progress));
        assertEquals(100, ((ProgressBar) book.findViewById(R.id.progressBar)).getProgress());

        // Waits until the book is cached with its pages so the tap below can start the reader.
        TestSupport.waitFor(() -> XiaoxueDataMan.getDataMan().loadCacheDianduById("101") != null);
        book.performClick();
        assertEquals(ImageClickReadTabActivity.class.getName(), Books.started(activity));

        book.performLongClick();
        // The long press opens a dialog whose first item deletes the course; the grid drops from 2
        // cells to 1 and the book is no longer a favourite.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(dao.isDianduFavorite(101));

        // the last course unsubscribed on its own page: the grid is empty when home resumes
        dao.removeFavorite(sets.get(0));
        // Pausing and resuming the host makes the grid reload from the DAO, so the removal made
        // outside the grid shows up as 0 cells.
        controller.pause().resume();
        assertEquals(0, list.getAdapter().getCount());
    }
}
