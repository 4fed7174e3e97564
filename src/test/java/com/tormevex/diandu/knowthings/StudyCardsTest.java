/*
 * Checks StudyActivity, the card screen for one set. It covers stepping with the next and previous
 * buttons, a fake swipe and the thumbnail strip, the Chinese and English sounds a card plays, the
 * strip's handle and the bottom margin it shifts, and the state after recreation. The last test
 * checks the card position kept per set through XiaohaiDataMan and reopening at it from the home
 * list. It also checks that going past the last card, by button or by swipe, finishes the screen
 * and starts StudyTestActivity.
 */
package com.tormevex.diandu.knowthings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calmetra.echild.R;
import com.calmetra.echild.TestSupport;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.diandu.StudyActivity;
import com.tormevex.diandu.StudyTestActivity;
import com.tormevex.diandu.XiaohaiDataMan;
import com.tormevex.readfollow.FollowReadDownloadMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/** The study cards of a set. */
@RunWith(RobolectricTestRunner.class)
public class StudyCardsTest {

    /**
     * Sounds reported by Cards.sounds(). hears() looks for local file paths in this list.
     */
    private List<DataSource> played;

    @Before
    public void setUp() {
        TestSupport.server();
        played = Cards.sounds();
    }

    private String progress(StudyActivity study) {
        return ((TextView) study.findViewById(R.id.progressText)).getText().toString();
    }

    /**
     * Waits until the local path that FollowReadDownloadMgr maps the URL to has been played, then
     * checks that the file exists. A pass therefore means the sound came from a local copy that is
     * on disk.
     */
    private void hears(String url) {
        String file = FollowReadDownloadMgr.getAudioPath(url);
        TestSupport.waitFor(() -> played.contains(DataSource.toDataSource(file)));
        assertTrue(new java.io.File(file).exists());
    }

    @Test
    public void cardsSwipeStepAndPlayTheirWords() {
        StudyActivity study = Cards.study("动物");
        View root = study.getWindow().getDecorView();
        // The set 动物 opens on card 1 of 4, and the usage hint is among the screen's texts.
        assertEquals("1/4", progress(study));
        assertTrue(TestSupport.texts(root).contains("点击此处中文发音，点击卡片英文发音~"));
        study.findViewById(R.id.btn_next).performClick();
        assertEquals("2/4", progress(study));
        study.findViewById(R.id.btn_last).performClick();
        assertEquals("1/4", progress(study));
        // A fake drag of 70% of the pager's width to the left counts as a swipe to the next page,
        // moving from 1/4 to 2/4.
        ViewPager pager = (ViewPager) study.findViewById(R.id.view_pager);
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        assertEquals("2/4", progress(study));

        // On card 2, tapping the Chinese word plays the _cn file and tapping the English word
        // plays the _en file.
        Cards.find(root, "狗").performClick();
        hears("http://files.example/files/kt/animal/dog_cn.mp3");
        Cards.find(root, "dog").performClick();
        hears("http://files.example/files/kt/animal/dog_en.mp3");

        // The strip is the first child of horizontal_list's first child, and its children are the
        // thumbnails in card order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) ((ViewGroup) study.findViewById(R.id.horizontal_list)).getChildAt(0)).getChildAt(0);
        // On card 2, thumbnail 1 is 92 dp wide. After the tap on thumbnail 3 moves to 4/4,
        // thumbnail 1 shrinks to 80 dp, so only the current card's thumbnail is wide. The jump
        // also plays the new card's English word.
        assertEquals(DensityUtil.dip2px(study, 92), strip.getChildAt(1).getLayoutParams().width);
        strip.getChildAt(3).performClick();
        assertEquals("4/4", progress(study));
        assertEquals(DensityUtil.dip2px(study, 80), strip.getChildAt(1).getLayoutParams().width);
        hears("http://files.example/files/kt/animal/panda_en.mp3");

        // margin is read as the baseline before the handle is first clicked. Showing the strip
        // adds 45 dp to the page layout's bottom margin, and hiding it takes exactly that back
        // off.
        View pageLayout = study.findViewById(R.id.pager_layout);
        int margin = ((FrameLayout.LayoutParams) pageLayout.getLayoutParams()).bottomMargin;
        study.findViewById(R.id.handle).performClick();
        assertEquals(View.VISIBLE, study.findViewById(R.id.horizontal_list).getVisibility());
        assertEquals(margin + DensityUtil.dip2px(study, 45), ((FrameLayout.LayoutParams) pageLayout.getLayoutParams()).bottomMargin);
        study.findViewById(R.id.handle).performClick();
        assertEquals(View.GONE, study.findViewById(R.id.horizontal_list).getVisibility());
        assertEquals(margin, ((FrameLayout.LayoutParams) pageLayout.getLayoutParams()).bottomMargin);
    }

    @Test
    public void theCardsComeBackAfterTheScreenIsRecreated() {
        // The cards are rebuilt through a controller from the study screen's intent so that
        // recreate can be called. The screen comes back on card 1, and its English word still
        // plays.
        ActivityController<StudyActivity> study = Robolectric.buildActivity(StudyActivity.class,
                Cards.study("动物").getIntent()).setup();
        study.recreate();
        View root = study.get().getWindow().getDecorView();
        assertEquals("1/4", progress(study.get()));
        Cards.find(root, "cat").performClick();
        hears("http://files.example/files/kt/animal/cat_en.mp3");
    }

    @Test
    public void theLastCardIsKeptPerSetAndGoingPastTheLastOpensTheTest() {
        // Two next clicks reach the third card of the set 水果. The kept position is awaited rather
        // than read at once, and it is index 2 under key 1, while getLastPos(1) stays 0, so the
        // two values are stored apart.
        StudyActivity study = Cards.study("水果");
        study.findViewById(R.id.btn_next).performClick();
        study.findViewById(R.id.btn_next).performClick();
        TestSupport.waitFor(() -> XiaohaiDataMan.getDataMan().getLastPosKnowthings(1) == 2);
        assertEquals(0, XiaohaiDataMan.getDataMan().getLastPos(1));

        // The home row shows the kept index 2 as card 3 of 5, and tapping it reopens the study
        // screen at 3/5.
        View course = Cards.row(Cards.home(false), "水果认知 学习：3/5");
        course.performClick();
        study = TestSupport.started((android.app.Activity) course.getContext(), StudyActivity.class);
        assertEquals("3/5", progress(study));
        // From 3/5, three next clicks go to 4/5, then 5/5, then past the end, which finishes the
        // study screen and starts the test screen.
        study.findViewById(R.id.btn_next).performClick();
        study.findViewById(R.id.btn_next).performClick();
        study.findViewById(R.id.btn_next).performClick();
        assertTrue(study.isFinishing());
        TestSupport.started(study, StudyTestActivity.class);

        // The set 颜色 is jumped to index 3 without animation and swiped left. This finishes the
        // screen only if index 3 is that set's last card.
        study = Cards.study("颜色");
        ViewPager pager = (ViewPager) study.findViewById(R.id.view_pager);
        pager.setCurrentItem(3, false);
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        assertTrue(study.isFinishing());
        TestSupport.started(study, StudyTestActivity.class);
    }
}
