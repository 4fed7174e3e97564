/*
 * Covers the textbook screens backed by XiaoxueDataMan. The edition list shows each edition's
 * textbooks: tapping the edition opens its screen and records the category, and tapping a textbook
 * opens its articles with the textbook's code. The category grid starts on a saved edition, and
 * its switch dialog replaces both the title and the grid. The edition screen stays empty until a
 * pull refresh loads it. The article list opens the listening or follow-read screen according to
 * each article's category.
 */
package com.tormevex.diandu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.calmetra.echild.R;
import com.calmetra.echild.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** Textbook editions, a saved edition's grid with its switch, and a textbook's articles. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    /**
     * Class name of the article list screen, which several tests expect to be started.
     */
    static final String ARTICLES = XiaoxueCategoryActicleActivity.class.getName();

    @Before
    public void setUp() {
        // Each test begins with TestSupport.server(), ahead of any list loading.
        TestSupport.server();
    }

    /**
     * Fragments are hosted in a bare FragmentActivity. executePendingTransactions makes the commit
     * happen at once, so getView is not null when returned.
     */
    private static View show(FragmentActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        return fragment.getView();
    }

    @Test
    public void editionsShowTheirTextbooksMoreOpensTheEditionATextbookItsArticles() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView list = (ListView) show(activity, new XiaoxueJiaoCaiFragment()).findViewById(R.id.list);
        // Three editions are seeded. Row 1 is the second, whose book container holds one tile per
        // textbook.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
        View row = Books.row(list, 1);
        assertEquals("外研版三起点", Books.text(row, R.id.title));
        ViewGroup books = (ViewGroup) row.findViewById(R.id.bookContainer);
        assertEquals("三年级下册", Books.text(books.getChildAt(1), R.id.title));

        // Tapping the edition itself opens its own screen, and the chosen category is kept in
        // XiaoxueDataMan.
        row.findViewById(R.id.item).performClick();
        assertEquals(XiaoxueJiaoCaiByCategoryActivity.class.getName(), Books.started(activity));
        assertEquals("外研版三起点", XiaoxueDataMan.getDataMan().getJiaocaiCategory());

        // Tapping a textbook tile opens the article list, passing the textbook's code as the
        // "code" extra.
        books.getChildAt(0).performClick();
        Intent articles = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ARTICLES, articles.getComponent().getClassName());
        assertEquals("wysq3a", articles.getStringExtra("code"));
    }

    @Test
    public void editionsEmptiedWhileShownLeaveAnEmptyList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView list = (ListView) show(activity, new XiaoxueJiaoCaiFragment()).findViewById(R.id.list);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
        ((XiaoXueJiaoCaiAdapter<?>) Books.adapter(list)).addDatas(null);
        // a touch after using keys lays the rows out again
        list.onTouchModeChanged(true);
        // After the adapter is emptied and the rows are laid out again, a single child view
        // remains.
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void theGridShowsTheSavedEditionAndTheDialogSwitchesIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View root = show(activity, new XiaoxueCategoryFragment());
        GridView grid = (GridView) root.findViewById(R.id.list);
        // The grid shows the saved edition's two textbooks.
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("人教版一起点", Books.text(root, R.id.titleText));
        assertEquals("一年级下册", Books.text(Books.row(grid, 1), R.id.title));

        root.findViewById(R.id.switchBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView options = (ListView) dialog.findViewById(R.id.xListView);
        assertEquals(2, options.getAdapter().getCount());
        // Picking option 1 changes the title and grid at once, so the checks need no wait.
        Books.click(options, 1);
        assertEquals("外研版三起点", Books.text(root, R.id.titleText));
        assertEquals("三年级上册", Books.text(Books.row(grid, 0), R.id.title));

        // Tapping a grid tile opens the article list.
        Books.row(grid, 0).performClick();
        assertEquals(ARTICLES, Books.started(activity));
    }

    @Test
    public void theEditionScreenShowsItsCacheAndLoadsOnPull() {
        Activity from = TestSupport.from();
        XiaoxueForwardHelper.toXiaoxueCategoryActivity(from, "人教版一起点", "人教版一起点");
        XiaoxueJiaoCaiByCategoryActivity activity = TestSupport.started(from, XiaoxueJiaoCaiByCategoryActivity.class);
        GridView grid = (GridView) activity.findViewById(R.id.list);
        // The grid is empty on arrival, and only onRefresh fills it with the edition's two
        // textbooks.
        assertEquals(0, grid.getAdapter().getCount());
        activity.onRefresh();
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("一年级上册", Books.text(Books.row(grid, 0), R.id.title));
    }

    @Test
    public void aTextbookListsItsArticlesAndAListeningOneOpensItsScreen() {
        Activity from = TestSupport.from();
        XiaoxueForwardHelper.toSimpleCategoryActicleActivity(from, "rjyq1b", "一年级下册");
        XiaoxueCategoryActicleActivity activity = TestSupport.started(from, XiaoxueCategoryActicleActivity.class);
        assertEquals("一年级下册", Books.text(activity.getWindow().getDecorView(), R.id.titleText));
        ListView list = (ListView) activity.findViewById(R.id.xListView);
        // The textbook rjyq1b lists three articles. Row 2 is in the listening category, and row 1
        // is a follow-read article.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
        View row = Books.row(list, 2);
        assertEquals("Alphabet Chant", Books.text(row, R.id.title));
        assertEquals("听力", Books.text(row, R.id.category));

        Books.click(list, 2);
        // Opening the listening screen happens asynchronously, so the test waits for a started
        // activity.
        TestSupport.waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(com.tormevex.listen.ListenerBrowserActivity.class.getName(), Books.started(activity));
        // a follow-read article opens the follow-read player, which lists its sentences
        Books.click(list, 1);
        Activity player = TestSupport.started(activity, com.tormevex.readfollow.FollowReadBrowserActivity.class);
        TestSupport.waitFor(() -> TestSupport.texts(player.getWindow().getDecorView()).contains("Look at the cat."));
    }

    @Test
    public void aTextbookWithTwoArticlesListsThem() {
        // Article 2011 is removed from the store before rjyq1a opens, and the textbook then lists
        // two articles.
        StandInServer.start().store().remove("xiaoxue_articles", "id", 2011);
        Activity from = TestSupport.from();
        XiaoxueForwardHelper.toSimpleCategoryActicleActivity(from, "rjyq1a", "一年级上册");
        XiaoxueCategoryActicleActivity activity = TestSupport.started(from, XiaoxueCategoryActicleActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.xListView);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Row Row Row Your Boat", Books.text(Books.row(list, 0), R.id.title));
    }
}
