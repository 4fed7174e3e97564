package com.tormevex.diandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.calmetra.echild.R;
import com.calmetra.echild.TestSupport;
import com.calmetra.echild.cache.DianDuDao;
import com.calmetra.echild.data.KnowThings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Job 7: the home courses grid: subscribed books and know-things with progress; long press deletes. */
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
        Thread.sleep(5);
        List<KnowThings> sets = (List<KnowThings>) Books.call(l -> XiaoxueDataMan.getDataMan().listKnowThings(l));
        dao.addFavorite(sets.get(0));
        XiaohaiDataMan.getDataMan().saveLastPos(101, 2);

        Activity activity = Books.from();
        ListView list = new ListView(activity);
        list.setAdapter(new IndexItemAdapter(dao.getFavorites(), activity));
        View things = Books.row(list, 0);
        assertEquals("水果认知", Books.text(things, R.id.tv_title));
        assertEquals("学习：1/5", Books.text(things, R.id.tv_progress));
        View book = Books.row(list, 1);
        assertEquals("英语一年级上册（人教版）", Books.text(book, R.id.tv_title));
        assertEquals("Unit 3 Look at me    P3", Books.text(book, R.id.tv_progress));
        assertEquals(100, ((ProgressBar) book.findViewById(R.id.progressBar)).getProgress());

        TestSupport.waitFor(() -> XiaoxueDataMan.getDataMan().loadCacheDianduById("101") != null);
        book.performClick();
        assertEquals(ImageClickReadTabActivity.class.getName(), Books.started(activity));

        book.performLongClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(dao.isDianduFavorite(101));
    }
}
