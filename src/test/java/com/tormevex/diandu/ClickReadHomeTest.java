/*
 * Exercises the point-reading home fragment inside a bare FragmentActivity. home() attaches the
 * fragment, runs the pending transaction so its view exists, and waits until the list adapter
 * reports three rows. The first test adds books, checks that the first grade row holds three book
 * cells, then taps the row and a cell and checks the activity and extras each starts. The second
 * test empties the home adapter and a category adapter while they are on screen, then counts the
 * children laid out.
 */
package com.tormevex.diandu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calmetra.echild.R;
import com.calmetra.echild.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The point-reading home, books grouped by grade, up to three a row. */
@RunWith(RobolectricTestRunner.class)
public class ClickReadHomeTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** The point-reading home shown on the activity, its list loaded. */
    private static ListView home(FragmentActivity activity) {
        XiaoxueJiaoCaiClickReadFragment fragment = new XiaoxueJiaoCaiClickReadFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // commit() only schedules the transaction; without running it here, getView() on the next
        // line would still be null.
        activity.getSupportFragmentManager().executePendingTransactions();
        ListView list = (ListView) fragment.getView().findViewById(R.id.list);
        // two grades and the blank footer
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
        return list;
    }

    @Test
    public void booksGroupByGradeThreeARowMoreOpensPublishersABookItsPages() {
        // With these two first-grade books added, the first grade row holds three book cells; the
        // cell at index 1 is the book that the tap further down expects to have id 102.
        Books.addBook(103, "一年级", "北师大版");
        Books.addBook(104, "一年级", "北师大版");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView list = home(activity);
        View first = Books.row(list, 0);
        assertEquals("一年级", Books.text(first, R.id.title));
        ViewGroup books = (ViewGroup) first.findViewById(R.id.bookContainer);
        assertEquals(3, books.getChildCount());
        assertEquals("英语一年级上册（外研版）", Books.text(books.getChildAt(1), R.id.title));
        assertEquals("二年级", Books.text(Books.row(list, 1), R.id.title));

        // The row's item view opens the grade's category activity, which carries the grade name as
        // the "category" extra.
        first.findViewById(R.id.item).performClick();
        Intent more = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(XiaoxueJiaoCaiDianDuByCategoryActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("一年级", more.getStringExtra("category"));

        books.getChildAt(1).performClick();
        // getNextStartedActivity consumes intents in order, so this returns the book cell's intent
        // and not the category intent again.
        Intent pages = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(XiaoxuePageActicleActivity.class.getName(), pages.getComponent().getClassName());
        assertEquals(102, ((DianDu) pages.getSerializableExtra("book")).getId());
    }

    @Test
    public void bookListsEmptiedWhileShownLeaveEmptyLists() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView list = home(activity);
        ((XiaoXueJiaoCaiClickReadAdapter<?>) Books.adapter(list)).addDatas(null);
        // a touch after using keys lays the rows out again
        list.onTouchModeChanged(true);
        // With the data cleared, only the footer counted in home() is still laid out.
        assertEquals(1, list.getChildCount());

        ListView books = new ListView(activity);
        XiaoxueDianDuCategoryAdapter<DianDu> adapter = new XiaoxueDianDuCategoryAdapter<DianDu>(activity, Books.grade("一年级"));
        books.setAdapter(adapter);
        activity.setContentView(books);
        // setContentView lays the list out later, so this waits for the two first-grade book rows
        // before clearing.
        TestSupport.waitFor(() -> books.getChildCount() == 2);
        adapter.clear();
        books.onTouchModeChanged(true);
        // Unlike the home list, nothing is left after clear(): zero children once the rows are
        // laid out again.
        assertEquals(0, books.getChildCount());
    }
}
