/*
 * Seeds three saved words on two days with the word book state reset, opens the tab activity
 * through its forward helper, and reads the text of the pager. The default tab must group words
 * under initials, with letter case not splitting a group. The day tab must group them by date,
 * newest day first. Tapping a row must start the detail screen carrying that word.
 */
package com.tormevex.rwordbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.calmetra.echild.TestSupport;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.rtranslate.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The word book's two tabs over the saved words. */
@RunWith(RobolectricTestRunner.class)
public class WordBookTest {

    /**
     * A fixed instant keeps the dates independent of when the test runs; NEWER is 2 × 24 ×
     * 3,600,000 ms later, two days, so the two fall on different dates.
     */
    private static final long OLDER = 1700000000000L;
    private static final long NEWER = OLDER + 2 * 24 * 3600000L;

    private WordBookTabActivity activity;

    private static void save(String word, String means, long time) {
        WordBook wb = new WordBook();
        wb.setWord(word);
        wb.setMeans(means);
        wb.setTime(time);
        WordBookSQLDataMan.getDbDataManager().saveWordbook(wb);
    }

    @Before
    public void setUp() {
        Words.setUp();
        save("school", "n. 学校", OLDER);
        save("apple", "n. 苹果", NEWER);
        // Ant starts with an uppercase letter and shares school's day, so both the letter grouping
        // and the day grouping get a second case.
        save("Ant", "n. 蚂蚁", OLDER);
        Activity me = TestSupport.from();
        WordBookForwardHelper.toWordBookActivity(me);
        activity = TestSupport.started(me, WordBookTabActivity.class);
        TestSupport.idle();
    }

    private String page() {
        return TestSupport.texts(activity.findViewById(R.id.socialpager));
    }

    @Test
    public void byCharacterListsTheWordsAToZUnderTheirLetters() {
        assertEquals(3, WordBookSQLDataMan.getDbDataManager().listWordSize());
        // Ant and apple share group A despite their case, with Ant before apple; startsWith leaves
        // the following page's text unchecked.
        assertTrue(page().startsWith("A\nAnt\nn. 蚂蚁\napple\nn. 苹果\nS\nschool\nn. 学校\n"));
    }

    @Test
    public void byDayListsThemNewestDayFirst() {
        activity.findViewById(R.id.webTab).performClick();
        TestSupport.idle();
        // both pages are alive; the second one follows the first
        String byDay = page().substring(page().indexOf("n. 学校\n") + 6);
        // Within the older day school comes before Ant, so entries of one day are not sorted by
        // letter.
        assertEquals(TimeUtil.getDate(NEWER) + "\napple\nn. 苹果\n" + TimeUtil.getDate(OLDER) + "\nschool\nn. 学校\nAnt\nn. 蚂蚁\n", byDay);
    }

    @Test
    public void aTappedWordOpensItsDetail() {
        ListView list = (ListView) activity.findViewById(R.id.socialpager).findViewById(R.id.wordList);
        // Row 1 is expected to be apple, the second word in letter order.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordBookDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("apple", ((WordBook) started.getSerializableExtra("wordBook")).getWord());
    }
}
