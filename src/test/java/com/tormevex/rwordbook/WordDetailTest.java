/*
 * Opens the word detail screen through its static open and checks what it shows and does once the
 * answer arrives: the meaning, UK and US phonetics, numbered examples, favouring into and out of
 * the local word book, sound through the shared audio player, and the web dictionary page. setUp
 * reseeds the data, resets the word book and waits for the examples panel, so every test starts
 * with apple shown. Further detail screens are opened from the same launching activity.
 */
package com.tormevex.rwordbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calmetra.echild.TestSupport;
import com.tormevex.base.AudioMgr;
import com.tormevex.base.WebActivity;
import com.tormevex.rtranslate.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** A word's detail: meaning, phonetics and sound, word book add/remove, examples, web dictionary. */
@RunWith(RobolectricTestRunner.class)
public class WordDetailTest {

    /**
     * The launching activity, kept so tests can open more detail screens from it and check what it
     * starts.
     */
    private Activity me;
    private WordBookDetailActivity activity;

    @Before
    public void setUp() {
        Words.setUp();
        me = TestSupport.from();
        WordBookDetailActivity.open("apple", me);
        activity = TestSupport.started(me, WordBookDetailActivity.class);
        // Waiting on the examples panel makes each test start after apple's answer is on screen.
        TestSupport.waitFor(() -> activity.findViewById(R.id.demoPanel).getVisibility() == View.VISIBLE);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsMeaningPhoneticsAndExamples() {
        assertEquals("apple", text(R.id.word));
        assertEquals("n. 苹果", text(R.id.wordMeans));
        assertEquals("英/ˈæpl/", text(R.id.wordSpell));
        assertEquals("美/ˈæpəl/", text(R.id.wordUsSpell));
        // Examples are numbered from 1, each English line followed by its translation; trim drops
        // the surrounding whitespace.
        assertEquals("1. I eat an apple every day.\n我每天吃一个苹果。\n2. The apple is red.\n这个苹果是红的。",
                text(R.id.demoText).trim());
    }

    @Test
    public void favorAddsAndRemovesTheWord() {
        View favor = activity.findViewById(R.id.favorBtn);
        // The first tap adds the word: the stored meaning ends with a newline, and the button's
        // background switches to the delete drawable.
        favor.performClick();
        assertTrue(WordBookSQLDataMan.getDbDataManager().isExistWordBook("apple"));
        assertEquals("n. 苹果\n", WordBookSQLDataMan.getDbDataManager().listWordBooks().get(0).getMeans());
        assertEquals(R.drawable.rtranslate_ic_quick_query_del_pressed, shadowOf(favor.getBackground()).getCreatedFromResId());
        // The second tap removes the word and leaves the book empty.
        favor.performClick();
        assertFalse(WordBookSQLDataMan.getDbDataManager().isExistWordBook("apple"));
        assertEquals(0, WordBookSQLDataMan.getDbDataManager().listWordSize());
    }

    @Test
    public void aWordFromALineKeepsTheLineAndNewsWhenFavoured() {
        // apple's answer is kept from the look-up in setUp and shows at once; book waits for the dictionary
        for (String word : new String[] {"apple", "book"}) {
            // Each pass opens a detail from a WordBook carrying a sentence and news id 7, waits
            // for a meaning and then favours it.
            WordBook fromLine = new WordBook();
            fromLine.setWord(word);
            fromLine.setLine("My " + word + " is red.");
            fromLine.setNewsId(7L);
            WordBookDetailActivity.open(fromLine, me);
            WordBookDetailActivity detail = TestSupport.started(me, WordBookDetailActivity.class);
            // length() of a TextView is the length of its text, so this waits for any meaning at
            // all.
            TestSupport.waitFor(() -> ((TextView) detail.findViewById(R.id.wordMeans)).length() > 0);
            detail.findViewById(R.id.favorBtn).performClick();
        }
        List<WordBook> saved = WordBookSQLDataMan.getDbDataManager().listWordBooks();
        // Two rows, one per pass; the looked-up answer must not replace the sentence or news id
        // passed in.
        assertEquals(2, saved.size());
        for (WordBook wordBook : saved) {
            assertEquals("My " + wordBook.getWord() + " is red.", wordBook.getLine());
            assertEquals(Long.valueOf(7), wordBook.getNewsId());
        }
    }

    @Test
    public void aWordWithAnAccentIsLookedUp() {
        // Adds a word with an accented letter to the words collection, with both phonetics and one
        // meaning, so the lookup must handle a non-ASCII key.
        Map<String, Object> cafe = new HashMap<>();
        cafe.put("word", "café");
        cafe.put("uk", "ˈkæfeɪ");
        cafe.put("us", "kæˈfeɪ");
        cafe.put("explains", Arrays.asList("n. 咖啡馆"));
        StandInServer.start().store.add("words", cafe);
        WordBookDetailActivity.open("café", me);
        WordBookDetailActivity detail = TestSupport.started(me, WordBookDetailActivity.class);
        // Read with no wait after the start, unlike the loop above.
        assertEquals("n. 咖啡馆", ((TextView) detail.findViewById(R.id.wordMeans)).getText().toString());
    }

    @Test
    public void playsTheBritishAndAmericanSounds() {
        // The UK button and then the US button must each set the shared player's source to the
        // word's sound URL, type 1 and then type 2.
        activity.findViewById(R.id.readBtn).performClick();
        playing("http://dict.youdao.com/dictvoice?audio=apple&type=1");
        activity.findViewById(R.id.readUsBtn).performClick();
        playing("http://dict.youdao.com/dictvoice?audio=apple&type=2");
    }

    private static void playing(String url) {
        // The shadow player records its source as a DataSource, so the URL is converted before
        // comparing.
        TestSupport.waitFor(() -> DataSource.toDataSource(url).equals(shadowOf(AudioMgr.getMediaPlayer()).getDataSource()));
    }

    @Test
    public void opensTheWebDictionary() {
        activity.findViewById(R.id.dictBtn).performClick();
        // getNextStartedActivity returns the next started intent and removes it from the queue.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The word travels as the q parameter of the page URL.
        assertEquals("http://m.youdao.com/dict?le=eng&q=apple", web.getStringExtra("url"));
    }

    @Test
    public void anUnknownWordOpensNothing() {
        // A word missing from the seed data: only the toast appears, and the null check shows that
        // the launcher queued no intent.
        WordBookDetailActivity.open("zzzq", me);
        TestSupport.waitFor(() -> "无法查看详情".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(me).getNextStartedActivity());
    }
}
