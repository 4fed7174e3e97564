/*
 * Checks TataBrowser, the in-SDK landing page browser. A click reports a click ping and starts
 * TataBrowser, which loads the click URL. Pressing back makes the sniffer send one visit report
 * with the page URL, the ad title and the slot. Sniffer script stored on the test server is
 * fetched after the click and injected into the loaded page.
 */
package com.tormevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calmetra.echild.TestSupport;
import com.tormevex.sdk.common.TataBrowser;
import com.tormevex.sdk.common.TataBrowserView;
import com.tormevex.sdk.nativeads.NativeResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** A clicked ad opens its landing page in the SDK's browser; the sniffer reports the time spent there. */
@RunWith(RobolectricTestRunner.class)
public class TataBrowserTest {

    @Before
    public void setUp() {
        Ads.setUp();
    }

    @Test
    public void clickOpensTheLandingPageAndBackReportsTheVisit() {
        Ads.put("news", "title", "Sunny Kids Camp", "clk", "http://camp.example/join", "creativeid", "c7", "bid", "b1");
        NativeResponse ad = Ads.load("news", null);

        ad.handleClick(null, Ads.app());
        // The click is reported before the browser opens, and its start is asynchronous, hence the
        // wait that follows.
        Ads.pings("type", "clk", 1);
        TestSupport.waitFor(() -> shadowOf(Ads.app()).peekNextStartedActivity() != null);
        Intent started = shadowOf(Ads.app()).getNextStartedActivity();
        assertEquals(TataBrowser.class.getName(), started.getComponent().getClassName());

        ActivityController<TataBrowser> controller = Robolectric.buildActivity(TataBrowser.class, started).setup();
        ViewGroup content = (ViewGroup) controller.get().findViewById(android.R.id.content);
        // The browser view is the first child of the content view, and its WebView is read through
        // the mWebView field.
        WebView web = ((TataBrowserView) content.getChildAt(0)).mWebView;
        assertEquals("http://camp.example/join", shadowOf(web).getLastLoadedUrl());

        // Key up, not key down, is what ends the visit here. It produces exactly one report on the
        // sniffer path.
        controller.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Map<String, Object> visit = Ads.pings("path", "/api/push/youdao", 1).get(0);
        assertEquals("http://camp.example/join", visit.get("lp"));
        assertEquals("Sunny Kids Camp", visit.get("t"));
        assertEquals("news", visit.get("slotId"));
    }

    @Test
    public void theLandingPageScriptIsFetchedAndPutIntoTheLoadedPage() {
        // A sniffer_js record on the test server supplies the script. getSnifferJs stays empty
        // until the fetch started by the click has stored it.
        Map<String, Object> js = new java.util.HashMap<String, Object>();
        js.put("js", "window.sniffer.submit('seen')");
        Ads.server.store.add("sniffer_js", js);
        Ads.put("news", "title", "Camp", "clk", "http://camp.example/join", "creativeid", "c8");
        Ads.load("news", null).handleClick(null, Ads.app());
        TestSupport.waitFor(() -> !TataBrowser.getSnifferJs(Ads.app()).isEmpty());
        assertEquals("window.sniffer.submit('seen')", TataBrowser.getSnifferJs(Ads.app()));

        TataBrowser browser = Robolectric.buildActivity(TataBrowser.class, shadowOf(Ads.app()).getNextStartedActivity())
                .setup().get();
        WebView web = ((TataBrowserView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0)).mWebView;
        // Simulates the page finishing loading. The browser then loads the stored script as a
        // javascript: URL, which becomes the last loaded URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://camp.example/join");
        assertEquals("javascript:window.sniffer.submit('seen')", shadowOf(web).getLastLoadedUrl());
    }
}
