/*
 * Opens the textbook grid for the second grade and checks one cell's title and subscribe button.
 * Subscribing fetches the book and marks it as a favourite with its unit names, and a second click
 * unsubscribes. Because the subscription cached the book with its pages, a tap on the cell then
 * starts the reader with the full book.
 */
package com.tormevex.diandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.calmetra.echild.R;
import com.calmetra.echild.TestSupport;
import com.calmetra.echild.cache.DianDuDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The textbooks of a grade and publisher: subscribe, unsubscribe, open a book. */
@RunWith(RobolectricTestRunner.class)
public class TechBookTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void subscribeFetchesTheBookUnsubscribeRemovesItACellOpensTheReader() {
        Activity from = TestSupport.from();
        XiaoxueForwardHelper.toTechBookActivity(from, Books.grade("二年级"), "二年级");
        TechBookActivity activity = TestSupport.started(from, TechBookActivity.class);
        assertEquals("二年级", Books.text(activity.getWindow().getDecorView(), R.id.tv_grade));
        GridView grid = (GridView) activity.findViewById(R.id.grid_view);
        View cell = Books.row(grid, 0);
        assertEquals("英语二年级上册（人教版）", Books.text(cell, R.id.tv_title));
        assertEquals("订阅本书", Books.text(cell, R.id.btn_subscrib));

        cell.findViewById(R.id.btn_subscrib).performClick();
        // Subscribing waits on the book fetch, so the label changes only later and the test polls
        // for it.
        TestSupport.waitFor(() -> "已订阅".equals(Books.text(cell, R.id.btn_subscrib)));
        assertTrue(DianDuDao.getInstance().isDianduFavorite(201));
        // The favourite is saved with the unit names of the fetched book.
        assertEquals("[Unit 1 My family, Unit 2 Animals]",
                ((DianDu) DianDuDao.getInstance().getFavorites().get(0)).getUnitNames().toString());

        cell.findViewById(R.id.btn_subscrib).performClick();
        // Unsubscribing needs no fetch: the label and the DAO change at once, with no wait.
        assertEquals("订阅本书", Books.text(cell, R.id.btn_subscrib));
        assertFalse(DianDuDao.getInstance().isDianduFavorite(201));

        // the book was cached with its pages by the subscription: it opens at once
        TestSupport.waitFor(() -> XiaoxueDataMan.getDataMan().loadCacheDianduById("201") != null);
        cell.performClick();
        Intent reader = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageClickReadTabActivity.class.getName(), reader.getComponent().getClassName());
        // The reader intent carries the cached book with both of its pages.
        assertEquals(2, ((DianDu) reader.getSerializableExtra("book")).getPages().size());
    }
}
