/*
 * Checks when the market-rating prompt comes back. After a "later" tap, the next request builds a
 * new dialog. After a "like" tap, the store page of the app's package opens and later requests
 * build no dialog.
 */
package com.tormevex.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.calmetra.echild.TestSupport;
import com.tormevex.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MarketScoresDialogTest {

    @Test
    public void promptShowsUntilLikedOrHated() {
        Activity activity = TestSupport.from();
        MarketUtils.showMarketScoresDialog(activity);
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.delayBtn).performClick();
        assertFalse(first.isShowing());
        // "later" records nothing, so the prompt comes again
        MarketUtils.showMarketScoresDialog(activity);
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        second.findViewById(R.id.likeBtn).performClick();
        // The like button starts an activity whose data is the market URI of the package.
        assertEquals("market://details?id=com.calmetra.echild", shadowOf(activity).getNextStartedActivity().getDataString());
        MarketUtils.showMarketScoresDialog(activity);
        // The latest dialog is still the second one, so the third request created none; a fresh
        // dialog would fail assertSame.
        assertSame(second, ShadowDialog.getLatestDialog());
    }
}
