/*
 * Builds the word list menu screen after reseeding, waits for its three adapter rows, and then
 * drives download, opening and the remember screen. A list opens only after its download shows the
 * success toast. Opening passes the started intent to a new remember activity. That screen hides
 * meanings until the not-remembered button is tapped and counts remembered words per list in
 * XiaoxueDataMan. Its restart button relaunches it with the same menu.
 */
package com.tormevex.rwordbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.echild.TestSupport;
import com.tormevex.diandu.XiaoxueDataMan;
import com.tormevex.rtranslate.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Word lists from the server, download and open one; remember its words. */
@RunWith(RobolectricTestRunner.class)
public class WordListsTest {

    private WordBookMenuActivity menus;
    private ListView list;

    @Before
    public void setUp() {
        Words.setUp();
        menus = Robolectric.buildActivity(WordBookMenuActivity.class).setup().get();
        list = (ListView) menus.findViewById(R.id.topicList);
        // Three adapter rows, yet the cache check below finds two menus; the menu rows used here
        // are 1 and 2.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
    }

    private View row(int position) {
        // getChildAt counts laid-out child views, which match adapter positions only while the
        // list is not scrolled.
        return list.getChildAt(position);
    }

    /** Downloads the first list ("grade3") and opens it in the remember screen. */
    private WordBookRememberActivity openGrade3() {
        // Taps the row's own download button, not the row itself.
        row(1).findViewById(R.id.worddownload).performClick();
        // The download finishes later, so the test waits for the success toast.
        TestSupport.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        // A click on the row then opens the list, and the intent started by the menu screen builds
        // the remember activity.
        list.performItemClick(row(1), 1, 0);
        Intent started = shadowOf(menus).getNextStartedActivity();
        return Robolectric.buildActivity(WordBookRememberActivity.class, started).setup().get();
    }

    private static String text(WordBookRememberActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheMenusAndOpensOnlyDownloadedOnes() {
        assertTrue(TestSupport.texts(list).contains("三年级上册单词\n动物单词"));
        // Before any download, a row click only shows a toast and starts nothing.
        list.performItemClick(row(1), 1, 0);
        assertEquals("请先下载单词库", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(menus).getNextStartedActivity());

        WordBookRememberActivity remember = openGrade3();
        // Once downloaded, the list's download button hides, while the other list keeps its own.
        assertEquals(View.GONE, row(1).findViewById(R.id.worddownload).getVisibility());
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.worddownload).getVisibility());
        assertEquals("apple", text(remember, R.id.word));
        // the menus come from the device next time, before the server answers
        assertEquals(2, WordMenuDataMan.getDataMan().loadCacheWordMenus().size());
    }

    @Test
    public void remembersWordsRevealsMeaningsAndRestarts() {
        WordBookRememberActivity a = openGrade3();
        // The meaning starts hidden.
        assertEquals(View.GONE, a.findViewById(R.id.wordMeans).getVisibility());
        a.findViewById(R.id.unRememberedBtn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.wordMeans).getVisibility());
        assertEquals("n. 苹果", text(a, R.id.wordMeans));
        // Once the meaning is shown, the same button's label changes, and a second tap moves on to
        // the next word.
        assertEquals("下一个", text(a, R.id.unRememberedBtn));
        a.findViewById(R.id.unRememberedBtn).performClick();
        assertEquals("book", text(a, R.id.word));

        // a double tap records the word once and moves on by one
        a.findViewById(R.id.rememberedBtn).performClick();
        // Second of two quick taps; advancing 100 ms lets the delayed step run, and the checks
        // show one word recorded and one step taken.
        a.findViewById(R.id.rememberedBtn).performClick();
        TestSupport.advance(100);
        assertEquals("school", text(a, R.id.word));
        assertEquals(1, XiaoxueDataMan.getDataMan().getRememberedWordsCount("grade3"));
        a.findViewById(R.id.rememberedBtn).performClick();
        TestSupport.advance(100);
        // school is recorded, so the count reaches 2 of the list's 3 words, and the restart button
        // appears after the last word.
        assertEquals(2, XiaoxueDataMan.getDataMan().getRememberedWordsCount("grade3"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.restartBtn).getVisibility());

        a.findViewById(R.id.restartBtn).performClick();
        // Restart finishes this screen and starts a new one whose menu still carries all three
        // words.
        assertTrue(a.isFinishing());
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(3, ((WordBookMenu) again.getSerializableExtra("menu")).getWordBooks().size());
    }

    @Test
    public void moreOpensTheWordsDetail() {
        WordBookRememberActivity a = openGrade3();
        // Reveals apple's meaning before more is pressed.
        a.findViewById(R.id.unRememberedBtn).performClick();
        a.findViewById(R.id.moreBtn).performClick();
        // peek leaves the intent in the queue, so the wait can poll it; get then takes it.
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(WordBookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The passed word book carries the US phonetic, so the detail screen gets more than the
        // bare word.
        assertEquals("美/ˈæpəl/", ((WordBook) detail.getSerializableExtra("wordBook")).getSpellUS());
    }
}
