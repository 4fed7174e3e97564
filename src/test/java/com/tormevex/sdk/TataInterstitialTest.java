/*
 * Checks TataInterstitial and the full-screen TataInterstitialActivity it starts. setUp registers
 * a local receiver for the four interstitial actions and records each action's suffix in order.
 * show() loads an interstitial, waits until it is ready, shows it and builds the started screen.
 * The tests cover the close button, back, a click inside the HTML, a skip button that appears
 * after one second on splash ads, and image ads wrapped in a link. tearDown unregisters the
 * receiver and destroys every interstitial that was shown.
 */
package com.tormevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.calmetra.echild.TestSupport;
import com.tormevex.sdk.common.TataBrowser;
import com.tormevex.sdk.nativeads.TataInterstitial;
import com.tormevex.sdk.nativeads.TataInterstitialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** A loaded interstitial ad shows full screen; close, skip, back and a click on it; show and dismiss are broadcast. */
@RunWith(RobolectricTestRunner.class)
public class TataInterstitialTest {

    /**
     * Action suffixes in the order they were received, compared as strings such as [show,
     * dismiss].
     */
    private final List<String> heard = new ArrayList<String>();
    /**
     * Every interstitial passed to show(), so tearDown can destroy each one.
     */
    private final List<TataInterstitial> shown = new ArrayList<TataInterstitial>();
    private BroadcastReceiver listener;

    @Before
    public void setUp() {
        Ads.setUp();
        IntentFilter filter = new IntentFilter();
        // All four actions share one prefix. The receiver removes it, so only the suffix is
        // recorded.
        for (String action : new String[] {"show", "dismiss", "back", "click"}) {
            filter.addAction("com.tormevex.action.interstitial." + action);
        }
        listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction().substring("com.tormevex.action.interstitial.".length()));
            }
        };
        LocalBroadcastManager.getInstance(Ads.app()).registerReceiver(listener, filter);
    }

    /** The broadcast manager outlives the test: its receivers go. */
    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(Ads.app()).unregisterReceiver(listener);
        for (TataInterstitial interstitial : shown) {
            interstitial.destroy();
        }
    }

    /** Loads the slot's interstitial and shows it; returns the started screen. */
    private ActivityController<TataInterstitialActivity> show(TataInterstitial interstitial) {
        // Recorded before loading, so the interstitial is destroyed even when a later step fails.
        shown.add(interstitial);
        interstitial.load(null);
        // show() is only called once the ad is ready. Showing it queues the start of the screen,
        // which is read on the next line.
        TestSupport.waitFor(interstitial::isReady);
        interstitial.show();
        Intent started = shadowOf(Ads.app()).getNextStartedActivity();
        assertEquals(TataInterstitialActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<TataInterstitialActivity> controller =
                Robolectric.buildActivity(TataInterstitialActivity.class, started).setup();
        // Runs posted work such as the show broadcast before the caller checks heard.
        TestSupport.idle();
        return controller;
    }

    /**
     * Returns the child at index of the closeable layout. The tests treat its last child as the
     * close button.
     */
    static ImageView button(TataInterstitialActivity screen, int index) {
        return (ImageView) screen.mCloseableLayout.getChildAt(index);
    }

    @Test
    public void showsTheAdWithCloseButtonAndBroadcastsShowAndDismiss() {
        // An HTML ad. Its Html-Response-Body value is the markup the screen loads.
        Ads.put("pause", "creativeid", "i1", "clk", "http://camp.example/", "Html-Response-Body", "<p>Summer camp</p>");
        TataInterstitial interstitial = new TataInterstitial(Ads.app(), "pause");
        interstitial.setShowCloseButton(true);
        ActivityController<TataInterstitialActivity> controller = show(interstitial);
        TataInterstitialActivity screen = controller.get();

        // The markup is loaded with loadDataWithBaseURL, so the data of the last such load must
        // contain the ad body.
        assertTrue(shadowOf(screen.mHtmlInterstitialWebView).getLastLoadDataWithBaseURL().data.contains("<p>Summer camp</p>"));
        assertEquals("[show]", heard.toString());
        Ads.pings("type", "imp", 1);
        ImageView close = button(screen, screen.mCloseableLayout.getChildCount() - 1);
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        assertTrue(screen.isFinishing());
        // Closing only finishes the screen. Dismiss is heard only after the screen goes through
        // pause, stop and destroy.
        controller.pause().stop().destroy();
        TestSupport.idle();
        assertEquals("[show, dismiss]", heard.toString());
    }

    @Test
    public void backClosesTheAdAndAClickOnItOpensItsPage() {
        Ads.put("pause", "creativeid", "i2", "clk", "http://camp.example/", "Html-Response-Body", "<a href='yd://imageClick'>Camp</a>");
        TataInterstitial interstitial = new TataInterstitial(Ads.app(), "pause");
        TataInterstitialActivity screen = show(interstitial).get();

        shadowOf(screen.mHtmlInterstitialWebView).getWebViewClient()
                .shouldOverrideUrlLoading(screen.mHtmlInterstitialWebView, "yd://imageClick");
        TestSupport.idle();
        Ads.pings("type", "clk", 1);
        TestSupport.waitFor(() -> shadowOf(Ads.app()).peekNextStartedActivity() != null);
        assertEquals(TataBrowser.class.getName(), shadowOf(Ads.app()).getNextStartedActivity().getComponent().getClassName());

        // onKeyDown returns true, meaning back was handled. The order [show, click, back] has no
        // dismiss because the screen is never destroyed here.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        TestSupport.idle();
        assertEquals("[show, click, back]", heard.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSkipButtonComesAfterASecondInTheCloseButtonsPlace() {
        Ads.put("splash", "creativeid", "i3", "Html-Response-Body", "<p>Hello</p>");
        TataInterstitial interstitial = new TataInterstitial(Ads.app(), "splash");
        interstitial.setSplash(true);
        interstitial.setShowCloseButton(true);
        interstitial.setShowSkipButton(true);
        TataInterstitialActivity screen = show(interstitial).get();
        int children = screen.mCloseableLayout.getChildCount();
        // The close button starts hidden on this splash ad.
        assertEquals(View.GONE, button(screen, children - 1).getVisibility());

        // At 900 ms there is no new child. At 1000 ms one child is added, so the skip button
        // appears at one second.
        TestSupport.advance(900);
        assertEquals(children, screen.mCloseableLayout.getChildCount());
        TestSupport.advance(100);
        assertEquals(children + 1, screen.mCloseableLayout.getChildCount());

        // a splash ad ignores back; skip closes it
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.idle();
        assertFalse(screen.isFinishing());
        // The child at the close button's index is now visible and works as skip: clicking it
        // finishes the screen.
        ImageView skip = button(screen, children - 1);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anImageAdShowsItsPictureAsALink() {
        // An image ad. The picture is stored on the test server at the mainimage URL.
        Ads.put("pause", "creativeid", "i4", "mainimage", "http://files.example/files/ads/bear.png");
        Ads.server.store.putFile("ads/bear.png", "image/png", android.util.Base64.decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC", 0));
        TataInterstitialActivity screen = show(new TataInterstitial(Ads.app(), "pause")).get();
        // The image is fetched before the page is built, so wait until some HTML has been loaded.
        TestSupport.waitFor(() -> shadowOf(screen.mHtmlInterstitialWebView).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(screen.mHtmlInterstitialWebView).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<a href=\"yd://imageClick\"><img"));
        assertTrue(page.contains("src=\"data:image/png;base64,"));
    }
}
