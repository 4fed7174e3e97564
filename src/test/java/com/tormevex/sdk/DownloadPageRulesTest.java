/*
 * Checks the rules of an app ad's download page through its JS bridge, using the page, network and
 * service helpers in TataNativeBrowserTest. On a mobile network, a download starts only after the
 * user confirms a prompt. The bridge reports the ad's fields and whether a package is installed.
 * An ad that has no download fields gets a page that closes at once. Each test starts from
 * Ads.setUp and downloads into its own temporary folder.
 */
package com.tormevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import com.calmetra.echild.TestSupport;
import com.tormevex.sdk.common.TataNativeBrowser;
import com.tormevex.sdk.nativeads.NativeResponse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Rules of the download page: off wifi the download asks first; the bridge's answers; no page without one. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPageRulesTest {

    /**
     * Gives each test an empty download directory, which is deleted afterwards, so files from one
     * test cannot satisfy another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        Ads.setUp();
    }

    @Test
    public void offWifiTheDownloadStartsOnlyWhenConfirmed() {
        // A connected mobile network makes isNetworkConnected true and isWifi false, which is the
        // case where startDownload must prompt instead of starting.
        TataNativeBrowserTest.setWifi(false);
        TataNativeBrowser.JsBridge bridge = TataNativeBrowserTest.openPage("http://files.example/files/quiz.apk",
                folder.getRoot().getPath());
        assertTrue(bridge.isNetworkConnected());
        assertFalse(bridge.isWifi());

        // The first start is declined: the prompt must close without sending any command to the
        // download service.
        bridge.startDownload();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("目前您处于非wifi环境中，是否\n继续下载？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertFalse(ask.isShowing());
        // getNextStartedService consumes what it returns, so null here means the decline queued no
        // service start.
        assertNull(shadowOf(Ads.app()).getNextStartedService());

        // The second start is confirmed, so a start command is queued; runService takes it and
        // runs the download service.
        bridge.startDownload();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        TataNativeBrowserTest.runService();
        // Waits until no thread named tata-download is left, so the download ends inside this test
        // and not during the next one.
        TestSupport.waitFor(() -> !TataNativeBrowserTest.downloading());
        TestSupport.idle();
    }

    @Test
    public void theBridgeTellsTheAdsValuesAndWhetherAnAppIsInstalled() {
        TataNativeBrowser.JsBridge bridge = TataNativeBrowserTest.openPage("http://files.example/files/quiz.apk",
                folder.getRoot().getPath());
        // Only requires these four keys to be present; the list may hold more.
        assertTrue(bridge.getNativeKeys().containsAll(java.util.Arrays.asList("title", "text", "iconimage", "mainimage")));
        assertEquals("http://files.example/files/quiz.apk", bridge.getUrl());
        assertFalse(bridge.isAppInstall("com.quiz.time"));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.quiz.time";
        // isAppInstall turns true once the package is registered, so the bridge checks the package
        // manager on each call instead of keeping an earlier answer.
        shadowOf(Ads.app().getPackageManager()).installPackage(installed);
        assertTrue(bridge.isAppInstall("com.quiz.time"));
    }

    @Test
    public void anAdWithoutADownloadPageShowsNoPage() {
        // Unlike the ad in openPage, this one has no appUrl or packagename, and the page it opens
        // must finish during setup.
        Ads.put("apps", "title", "Quiz", "clk", "http://apps.example/quiz");
        NativeResponse ad = Ads.load("apps", null);
        TataNativeBrowser.open(Ads.app(), ad.getClickDestinationUrl(), ad);
        TataNativeBrowser page = Robolectric.buildActivity(TataNativeBrowser.class,
                shadowOf(Ads.app()).getNextStartedActivity()).setup().get();
        assertTrue(page.isFinishing());
    }
}
