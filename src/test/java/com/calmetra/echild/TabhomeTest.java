package com.calmetra.echild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.tormevex.base.AdMgr;
import com.tormevex.market.MarketScoresDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TabhomeTest {

    /**
     * setup() alone does not finish the startup, because the courses and the update check arrive
     * in the background. Waiting for both a dialog and the course text keeps the assertions from
     * running before either has landed. Call this only after the server has been reset.
     */
    private Tabhome launch() {
        Tabhome home = Robolectric.buildActivity(Tabhome.class).setup().get();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && TestSupport.texts(home.findViewById(R.id.fragment_container)).contains("认知"));
        return home;
    }

    @Test
    public void startShowsTheCoursesTheServerSentAndTheUpdate() {
        TestSupport.server();
        Tabhome home = launch();
        String shown = TestSupport.texts(home.findViewById(R.id.fragment_container));
        assertTrue(shown, shown.contains("水果认知") && shown.contains("动物认知"));
        // The latest dialog is the update prompt because the seeded server offers the version "新版本
        // 2". With no update records it is the rating dialog instead, as the next test shows.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(update.getWindow().getDecorView()).contains("新版本 2"));
        // the start also fetches the ad slot positions
        TestSupport.waitFor(() -> AdMgr.getAdMgr().getRadioListPos().equals(Arrays.asList(3, 10)));
    }

    @Test
    public void failedUpdateCheckShowsTheRatingPrompt() {
        StandInServer server = TestSupport.server();
        // The store is the lock for the server's collections, so the update records are cleared
        // under it. With no updates the check fails, and launch() then finds the rating prompt as
        // the latest dialog.
        synchronized (server.store) {
            server.store.all("appupdates").clear();
        }
        launch();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MarketScoresDialog);
    }

    @Test
    public void tabsAndModesShowTheirFragments() {
        TestSupport.server();
        Tabhome home = launch();
        // street_mode swaps in the child-mode fragment, and its content loads asynchronously. That
        // is why the test waits for its "颜色" text instead of idling once.
        home.findViewById(R.id.street_mode).performClick();
        TestSupport.waitFor(() -> home.childModeFragment.isVisible()
                && TestSupport.texts(home.childModeFragment.getView()).contains("颜色"));
        assertFalse(home.homeModeFragment.isVisible());
        home.findViewById(R.id.home_mode).performClick();
        TestSupport.idle();
        assertTrue(home.homeModeFragment.isVisible() && !home.childModeFragment.isVisible());

        home.findViewById(R.id.tab_fourth).performClick();
        TestSupport.idle();
        // The fourth tab sets currentTab to 3, so tab indexes count from zero. Leaving the first
        // tab hides the home-mode fragment.
        assertEquals(3, home.currentTab);
        assertFalse(home.homeModeFragment.isVisible());
        home.findViewById(R.id.tab_first).performClick();
        TestSupport.idle();
        assertTrue(home.homeModeFragment.isVisible());
    }
}
