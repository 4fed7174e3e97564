/*
 * Covers KnowThingsAct opened from the know-things grid through the shared Cards helpers. The
 * first test checks the page's texts and its four-item grid, and that an item or the study button
 * starts StudyActivity, with or without a start position. The second subscribes and unsubscribes,
 * checking both the page and the home courses grid. The third opens a cached set after its server
 * row is removed, and an unknown set that gets only a server-error toast.
 */
package com.tormevex.diandu.knowthings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.calmetra.echild.R;
import com.calmetra.echild.TestSupport;
import com.calmetra.echild.cache.DianDuDao;
import com.calmetra.echild.data.KnowThings;
import com.tormevex.diandu.KnowThingsAct;
import com.tormevex.diandu.StudyActivity;
import com.tormevex.diandu.XiaoxueDataMan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** A set from the know-things grid opens its page; subscribe, study, the item grid. */
@RunWith(RobolectricTestRunner.class)
public class KnowThingsPageTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void aSetFromTheGridOpensItsPageAndItsCardsStartTheStudy() {
        KnowThingsAct page = Cards.page("动物");
        String shown = TestSupport.texts(page.getWindow().getDecorView());
        // Texts come in view order: the set's title, the subscribe button, the study button, then
        // the description.
        assertTrue(shown, shown.startsWith("动物\n订阅本课\n开始学习\n认识可爱的动物，跟着读一读。"));
        GridView items = (GridView) page.findViewById(R.id.content_view);
        // The set has four items; one grid cell is shown for each.
        assertEquals(4, items.getAdapter().getCount());

        // Clicking item 2 starts StudyActivity with position 2 and the whole set, whose third item
        // has the English text "duck".
        items.performItemClick(null, 2, 2);
        Intent study = shadowOf(page).getNextStartedActivity();
        assertEquals(StudyActivity.class.getName(), study.getComponent().getClassName());
        assertEquals(2, study.getIntExtra("position", -1));
        assertEquals("duck", ((KnowThings) study.getSerializableExtra("knowThings")).getDatas().get(2).enText);
        page.findViewById(R.id.btn_study).performClick();
        // The study button starts at the set's start, so no position extra is sent.
        assertFalse(shadowOf(page).getNextStartedActivity().hasExtra("position"));
    }

    @Test
    public void subscribingShowsTheSetInTheHomeCoursesAndUnsubscribingTakesItOut() {
        // As in HomeCoursesTest, this makes the courses grid show favourites only.
        XiaoxueDataMan.getDataMan().setNewUser();
        KnowThingsAct page = Cards.page("颜色");
        TextView sub = (TextView) page.findViewById(R.id.btn_sub);
        sub.performClick();
        assertEquals("已订阅", sub.getText().toString());
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        assertTrue(DianDuDao.getInstance().isKnowThingsFavorite(3));
        // Cards.row waits until the courses grid shows the set with its progress, 1 of its 4
        // items.
        Cards.row(Cards.home(false), "颜色认知 学习：1/4");

        // A new page from the same intent must read the subscription back from the DAO and show it
        // as subscribed.
        KnowThingsAct again = Robolectric.buildActivity(KnowThingsAct.class, page.getIntent()).setup().get();
        sub = (TextView) again.findViewById(R.id.btn_sub);
        assertEquals("已订阅", sub.getText().toString());
        sub.performClick();
        assertEquals("订阅本课", sub.getText().toString());
        assertFalse(DianDuDao.getInstance().isKnowThingsFavorite(3));
        // After unsubscribing, the courses grid no longer lists the set.
        assertFalse(Cards.rows(Cards.home(false)).contains("颜色"));
    }

    @Test
    public void aLoadedSetOpensFromItsCacheAndAnUnknownOneShowsAServerError() {
        KnowThingsAct page = Cards.page("水果");
        // Waits until set 1 is cached, then removes it from the server; opening it again still
        // starts the page, so the cache alone is enough.
        TestSupport.waitFor(() -> XiaoxueDataMan.getDataMan().loadCacheKnowThingsById("1") != null);
        StandInServer.start().store().remove("knowthings", "id", 1);
        KnowThingsAct.open((KnowThings) page.getIntent().getSerializableExtra("knowThings"), page);
        assertEquals(KnowThingsAct.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        KnowThings unknown = new KnowThings();
        unknown.setId(99);
        // Id 99 is neither cached nor on the server, so only the error toast appears.
        KnowThingsAct.open(unknown, page);
        TestSupport.waitFor(() -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }
}
