/*
 * Checks how NativeDownloadManager retries a failed app download. setUp clicks an ad whose click
 * URL is GONE; no file is stored for it, and failOnce expects the download to fail. A retry is a
 * new start command for the download service, seen through getNextStartedService while the clock
 * is advanced. Tests cover the ten-second delay, the limit on attempts, waiting while offline, a
 * retry requested from the page, and an entry that has no URL.
 */
package com.tormevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.calmetra.echild.TestSupport;
import com.tormevex.sdk.common.NativeIndividualDownloadOptions;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.other.NativeDownloadManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Rules of the app download: a failed download is tried again ten seconds later, while attempts last and once online. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {

    /**
     * Serves as both the ad's click URL and the key of its download entry.
     */
    private static final String GONE = "http://files.example/files/gone.apk";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private NativeDownloadManager.DownloadEntry entry;

    @Before
    public void setUp() {
        Ads.setUp();
        NativeIndividualDownloadOptions options = new NativeIndividualDownloadOptions();
        options.setApkDownloadPath(folder.getRoot().getPath() + "/");
        Ads.put("games", "title", "Gone", "clk", GONE, "creativeid", "g2");
        NativeResponse ad = Ads.load("games", options);
        ad.handleClick(null, Ads.app());
        // Entries are looked up by download URL. This one is shared with the tests, which drive
        // its attempt count and state.
        entry = NativeDownloadManager.getInstance().findById(GONE);
    }

    /**
     * Runs the queued start command, waits for the download thread to end, and checks that the
     * entry stopped and the failure toast was shown.
     */
    private void failOnce() {
        TataNativeBrowserTest.runService();
        TestSupport.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("tata-download")));
        assertFalse(entry.isRunning());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Advances the clock, then takes the next queued service start. Because that call consumes the
     * start, each check only sees starts made since the previous one.
     */
    private static boolean serviceStartedWithin(long millis) {
        TestSupport.advance(millis);
        return shadowOf(Ads.app()).getNextStartedService() != null;
    }

    @Test
    public void aFailedDownloadIsTriedAgainAfterTenSecondsUntilAttemptsRunOut() {
        failOnce();
        // 9990 ms and then 10 ms more add up to 10000 ms: nothing starts a moment before ten
        // seconds, and a retry starts right at ten seconds.
        assertFalse(serviceStartedWithin(9990));
        assertEquals(true, serviceStartedWithin(10));

        // Ten more attempts use up the limit, so a retry scheduled now must start nothing, even
        // after twenty seconds.
        for (int i = 1; i <= 10; i++) {
            entry.incrementAttempts();
        }
        NativeDownloadManager.getInstance().scheduleRetry(Ads.app(), entry);
        assertFalse(serviceStartedWithin(20000));
    }

    @Test
    public void offlineTheRetryWaitsForTheNetwork() {
        failOnce();
        ConnectivityManager cm = (ConnectivityManager) Ads.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the retry stays pending for 30 s. Once wifi returns it starts
        // within the next 10 s.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(serviceStartedWithin(30000));
        TataNativeBrowserTest.setWifi(true);
        assertEquals(true, serviceStartedWithin(10000));
    }

    @Test
    public void aRetryAskedForOnTheDownloadPageIsNotRepeatedByItself() {
        // Discards the start command from the click in setUp, so that the command failOnce runs is
        // the one sent by retryDownload.
        shadowOf(Ads.app()).getNextStartedService();
        NativeDownloadManager.getInstance().retryDownload(Ads.app(), GONE);
        failOnce();
        // A retry the page asked for must not be followed by an automatic retry ten seconds after
        // it fails.
        TestSupport.advance(10000);
        assertNull(shadowOf(Ads.app()).getNextStartedService());
    }

    @Test
    public void anEntryWithoutAUrlLeavesLaterDownloadsWorking() {
        // This ad has no click URL. Creating an entry for it must not stop a later ad's click from
        // creating its own entry.
        Ads.put("links", "title", "No link", "creativeid", "g3");
        NativeDownloadManager.getInstance().getOrCreateEntry(Ads.app(), "g3", Ads.load("links", null));
        Ads.put("puzzles", "title", "Puzzles", "clk", "http://files.example/files/puzzles2.apk", "creativeid", "g4");
        Ads.load("puzzles", null).handleClick(null, Ads.app());
        assertNotNull(NativeDownloadManager.getInstance().findById("http://files.example/files/puzzles2.apk"));
    }
}
