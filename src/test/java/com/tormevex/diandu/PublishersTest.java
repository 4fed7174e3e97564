/*
 * Opens the first grade from the six-grade grid and checks the publisher list of the category
 * activity that the tap starts. After the first load it adds a book from a new publisher and calls
 * onRefresh, the pull-to-refresh handler, to see the list grow. It then opens one publisher's
 * textbooks. Last, it clears the server's books and reopens the grade; the saved index is then the
 * only source of the three publishers.
 */
package com.tormevex.diandu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.calmetra.echild.R;
import com.calmetra.echild.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandInServer;

/** The publishers of a grade (from the six-grade grid), from cache then server, pull to refresh, a publisher's textbooks. */
@RunWith(RobolectricTestRunner.class)
public class PublishersTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** Opens the first grade from the six-grade grid. */
    private static ListView open(Activity from) {
        GridView grades = new GridView(from);
        grades.setAdapter(new TechBookItemAdapterFrag(from));
        assertEquals(6, grades.getAdapter().getCount());
        View first = Books.row(grades, 0);
        assertEquals("一年级", Books.text(first, R.id.tv_grade));
        first.performClick();
        // The grade tap starts the category activity, and the header shows the grade name that was
        // tapped.
        XiaoxueJiaoCaiDianDuByCategoryActivity a = TestSupport.started(from, XiaoxueJiaoCaiDianDuByCategoryActivity.class);
        assertEquals("一年级", Books.text(a.getWindow().getDecorView(), R.id.tv_grade));
        return (ListView) a.findViewById(R.id.publisher_list);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void publishersOfTheGradeRefreshAndOpenTheirTextbooks() {
        Activity from = TestSupport.from();
        ListView list = open(from);
        // The adapter may still be unset while the publishers load, so both conditions are polled.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("人教版", Books.text(Books.row(list, 0), R.id.tv_publisher));
        assertEquals("外研版", Books.text(Books.row(list, 1), R.id.tv_publisher));

        Books.addBook(103, "一年级", "北师大版");
        ((XiaoxueJiaoCaiDianDuByCategoryActivity) list.getContext()).onRefresh();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("北师大版", Books.text(Books.row(list, 2), R.id.tv_publisher));

        Activity publishers = (Activity) list.getContext();
        // Row 1 is the second publisher, whose only first-grade textbook has id 102.
        Books.click(list, 1);
        TechBookActivity books = TestSupport.started(publishers, TechBookActivity.class);
        List<DianDu> shown = (List<DianDu>) books.getIntent().getSerializableExtra("tech_books");
        assertEquals(1, shown.size());
        assertEquals(102, shown.get(0).getId());

        // the saved index answers the next visit without the server
        TestSupport.waitFor(() -> XiaoxueDataMan.getPref("xuexiao_index_diandu", "").contains("北师大版"));
        // Once the server's book table is cleared, the list below can only come from the saved
        // index.
        StandInServer.start().store.all("diandu_books").clear();
        ListView again = open(from);
        // No wait is needed here: the three publishers are there as soon as the grade opens.
        assertEquals(3, again.getAdapter().getCount());
    }
}
