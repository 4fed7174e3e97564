/*
 * Checks the picture test that StudyTestActivity shows once StudyActivity is stepped past its last
 * card. The screens run under Robolectric against the server from TestSupport.server(). Each test
 * reaches the test screen through the test helper, then reads the progress label, the word button
 * and the sounds collected in played. The last test hosts a StudyTestFragment on its own in a bare
 * FragmentActivity, to check the judge callbacks in the order they fire.
 */
package com.tormevex.diandu.knowthings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.calmetra.echild.R;
import com.calmetra.echild.TestSupport;
import com.calmetra.echild.config.SoundConfig;
import com.calmetra.echild.data.KnowThingsItem;
import com.tormevex.diandu.StudyActivity;
import com.tormevex.diandu.StudyTestActivity;
import com.tormevex.diandu.StudyTestFragment;
import com.tormevex.readfollow.FollowReadDownloadMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/** The picture test after the last card. */
@RunWith(RobolectricTestRunner.class)
public class PictureTestTest {

    /**
     * Sounds reported by Cards.sounds(). Checks look them up with contains and indexOf, so the
     * DataSource built for the expected file must equal the recorded one.
     */
    private List<DataSource> played;

    @Before
    public void setUp() {
        TestSupport.server();
        played = Cards.sounds();
    }

    /**
     * Opens the set's study screen and clicks next once per card, and TestSupport.started returns
     * the StudyTestActivity that the study screen starts. With cards equal to the set's size, the
     * last click goes past the final card. For example, test("动物", 4) moves 1/4 to 2/4, 3/4 and
     * 4/4, and the fourth click leaves the last card.
     */
    private static StudyTestActivity test(String set, int cards) {
        StudyActivity study = Cards.study(set);
        for (int i = 0; i < cards; i++) {
            study.findViewById(R.id.btn_next).performClick();
        }
        return TestSupport.started(study, StudyTestActivity.class);
    }

    /**
     * The progress label reads question/total, such as "1/4".
     */
    private static String progress(StudyTestActivity test) {
        return ((TextView) test.findViewById(R.id.progressText)).getText().toString();
    }

    @Test
    public void eachCardIsAskedWithItsWordAndARightPictureMovesOn() {
        StudyTestActivity test = test("动物", 4);
        String[] words = {"cat", "dog", "duck", "panda"};
        int[] options = {R.id.option1, R.id.option2, R.id.option3, R.id.option4};
        // For each question, the progress label, the English word on the voice button and the
        // word's English sound must all match before any option is tried.
        for (int q = 0; q < 4; q++) {
            assertEquals(q + 1 + "/4", progress(test));
            assertEquals(words[q], ((TextView) test.findViewById(R.id.btn_voice)).getText().toString());
            // The sound is matched by the local path that FollowReadDownloadMgr maps the URL to,
            // not by the URL itself.
            DataSource voice = DataSource.toDataSource(
                    FollowReadDownloadMgr.getAudioPath("http://files.example/files/kt/animal/" + words[q] + "_en.mp3"));
            TestSupport.waitFor(() -> played.contains(voice));
            // Tries options in order until one is accepted, which means the progress label moves
            // on or, on the last question, the screen finishes. Each click that leaves both
            // unchanged must have raised the retry toast. The loop has no bound of its own, so one
            // of the four options must be right or option index 4 is read.
            for (int i = 0; progress(test).equals(q + 1 + "/4") && !test.isFinishing(); i++) {
                test.findViewById(options[i]).performClick();
                if (progress(test).equals(q + 1 + "/4") && !test.isFinishing()) {
                    assertEquals("答错了，再试一次", ShadowToast.getTextOfLatestToast());
                }
            }
        }
        // The fourth right answer finishes the screen, and the completion toast is the last one
        // shown.
        assertTrue(test.isFinishing());
        assertEquals("测试完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTestComesBackAfterTheScreenIsRecreated() {
        // A second StudyTestActivity is built from the intent the study screen sent, so that a
        // controller is at hand for recreate.
        ActivityController<StudyTestActivity> test = Robolectric.buildActivity(StudyTestActivity.class,
                test("动物", 4).getIntent()).setup();
        // After recreate the screen must be back at its first question, so whatever it rebuilds
        // from must give the same order as before.
        test.recreate();
        assertEquals("1/4", progress(test.get()));
        assertEquals("cat", ((TextView) test.get().findViewById(R.id.btn_voice)).getText().toString());
    }

    @Test
    public void theAlphabetTestSaysItsPromptBeforeTheLetter() {
        // Only the first question's sounds are checked here, the set's prompt and then its first
        // letter.
        test("字母", 4);
        DataSource prompt = DataSource.toDataSource(SoundConfig.ALPHABET_PROMPT_URI);
        DataSource letter = DataSource.toDataSource(FollowReadDownloadMgr.getAudioPath("http://files.example/files/kt/letter/a_en.mp3"));
        // The prompt is awaited first and the clock is moved 200 ms before waiting on the letter.
        // The indexOf comparison then proves the prompt was recorded earlier.
        TestSupport.waitFor(() -> played.contains(prompt));
        TestSupport.advance(200);
        TestSupport.waitFor(() -> played.contains(letter));
        assertTrue(played.indexOf(prompt) < played.indexOf(letter));
    }

    @Test
    public void twoWrongAnswersBringTheHintAndARightOneNoMore() {
        // An item with only enText set is enough for the fragment. The four pictures keep their
        // given order, and dog.png is third and is passed as the answer, so option3 is the right
        // one.
        KnowThingsItem item = new KnowThingsItem();
        item.enText = "dog";
        StudyTestFragment fragment = StudyTestFragment.newInstance(item,
                new LinkedHashSet<String>(Arrays.asList("a.png", "b.png", "dog.png", "c.png")), "dog.png", false);
        // Each callback appends one word, so the whole call order is checked in one assertion at
        // the end.
        final StringBuilder heard = new StringBuilder();
        fragment.setOnJudgeListener(new StudyTestFragment.OnJudgeListener() {
            public void onTrue() {
                heard.append("right ");
            }

            public void onWrong() {
                heard.append("wrong ");
            }

            // The listener answers the hint callback by calling spotlignt on the fragment.
            public void onTiped() {
                heard.append("hint ");
                fragment.spotlignt();
            }
        });
        // The fragment goes into the host's content view, and idle runs the pending transaction so
        // that its option views exist before the clicks.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        TestSupport.idle();
        View root = host.getWindow().getDecorView();
        // The first wrong answer gives one wrong callback and no hint text yet.
        root.findViewById(R.id.option1).performClick();
        assertFalse(TestSupport.texts(root).contains("答案在这"));
        // The second wrong answer gives wrong and then hint, and the hint text is now on screen.
        root.findViewById(R.id.option2).performClick();
        assertTrue(TestSupport.texts(root).contains("答案在这"));
        // option3 gives right. option4 after it still reports wrong, but brings no further hint,
        // which makes the expected "wrong wrong hint right wrong ".
        root.findViewById(R.id.option3).performClick();
        root.findViewById(R.id.option4).performClick();
        assertEquals("wrong wrong hint right wrong ", heard.toString());
    }
}
