/*
 * Opens the page list of the first first-grade book through XiaoxueForwardHelper and waits for its
 * three page rows. It checks that titles are numbered from 1 and that the subtitle counts a page's
 * exercises, then taps a row and checks the reader intent and the saved last position.
 */
package com.tormevex.diandu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.calmetra.echild.R;
import com.calmetra.echild.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The page list of a book; a page opens the reader there. */
@RunWith(RobolectricTestRunner.class)
public class PageListTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void listsTheBookPagesAndOpensTheReaderAtTheTappedOne() {
        Activity from = TestSupport.from();
        XiaoxueForwardHelper.toXiaoxuePageActicleActivity(from, Books.grade("一年级").get(0));
        XiaoxuePageActicleActivity activity = TestSupport.started(from, XiaoxuePageActicleActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.list);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("1.Unit 1 Hello", Books.text(Books.row(list, 0), R.id.title));
        assertEquals("2条练习", Books.text(Books.row(list, 2), R.id.subtitle));

        // Tapping row 1 starts the reader at page 1012 and records index 1 as book 101's last
        // position, so the row index is what is saved.
        Books.click(list, 1);
        Intent reader = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageClickReadTabActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(1012, ((DianDuPage) reader.getSerializableExtra("page")).getId());
        assertEquals(1, XiaohaiDataMan.getDataMan().getLastPos(101));
    }
}
