/*
 * Checks TataNativeBrowser, the download page an app ad opens, through the JS bridge its WebView
 * exposes. openPage clicks an app ad, builds the started page, checks that it loaded the ad's
 * appUrl and returns the bridge. setWifi, runService and downloading are also used by other test
 * classes to control the network, run the queued download-service command, and tell whether a
 * download thread is alive. The tests start, pause and resume a download that the test server
 * holds back, then open the downloaded app. They also check that the bridge opens only the ad's
 * own package.
 */
package com.tormevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calmetra.echild.TestSupport;
import com.tormevex.sdk.common.NativeIndividualDownloadOptions;
import com.tormevex.sdk.common.TataAppService;
import com.tormevex.sdk.common.TataNativeBrowser;
import com.tormevex.sdk.nativeads.NativeResponse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.Response;

/** An app ad's download page; its JS bridge answers and starts, pauses and resumes the app's download. */
@RunWith(RobolectricTestRunner.class)
public class TataNativeBrowserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * requested opens once the test server receives the app request. release holds the response
     * back for up to 10 s, so the download can be paused while it is still running.
     */
    private static CountDownLatch requested;
    private static CountDownLatch release;

    @Before
    public void setUp() {
        Ads.setUp();
    }

    /** A download page opened by a click on an app ad whose app file is at apkUrl. */
    static TataNativeBrowser.JsBridge openPage(String apkUrl, String downloadPath) {
        NativeIndividualDownloadOptions options = new NativeIndividualDownloadOptions();
        options.setApkDownloadPath(downloadPath + "/");
        // clk is the app file and appUrl is the page the download page shows; packagename is the
        // only package the bridge treats as the ad's own.
        Ads.put("apps", "title", "Quiz Time", "text", "Number games", "clk", apkUrl, "appUrl",
                "http://apps.example/quiz", "creativeid", "c9", "appname", "Quiz Time", "packagename", "com.quiz.time");
        NativeResponse ad = Ads.load("apps", options);
        ad.handleClick(null, Ads.app());
        Intent started = shadowOf(Ads.app()).getNextStartedActivity();
        assertEquals(TataNativeBrowser.class.getName(), started.getComponent().getClassName());
        TataNativeBrowser page = Robolectric.buildActivity(TataNativeBrowser.class, started).setup().get();
        ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
        // The WebView is the second child of the first child of the page's root view.
        ViewGroup bars = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        WebView web = (WebView) bars.getChildAt(1);
        assertEquals("http://apps.example/quiz", shadowOf(web).getLastLoadedUrl());
        // The bridge is the JavaScript interface registered under the name youdaosdk.
        return (TataNativeBrowser.JsBridge) shadowOf(web).getJavascriptInterface("youdaosdk");
    }

    static void setWifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) Ads.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a connected one of type wifi or mobile.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** Runs the download service for the start command the app sent last. */
    static void runService() {
        // Consumes the next started-service intent, which must target TataAppService, and runs it
        // with flags 0 and start id 1.
        Intent command = shadowOf(Ads.app()).getNextStartedService();
        assertEquals(TataAppService.class.getName(), command.getComponent().getClassName());
        Robolectric.buildService(TataAppService.class, command).create().startCommand(0, 1);
    }

    static boolean downloading() {
        // Downloads run on threads named tata-download, so no such thread means no download is
        // running.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("tata-download"));
    }

    @Test
    public void bridgeAnswersAndStartsPausesAndResumesTheDownload() throws Exception {
        requested = new CountDownLatch(1);
        release = new CountDownLatch(1);
        Ads.server.on("slowapps.example", "/quiz.apk", req -> {
            requested.countDown();
            release.await(10, TimeUnit.SECONDS);
            return Response.bytes("application/vnd.android.package-archive", new byte[3000]);
        });
        setWifi(true);
        TataNativeBrowser.JsBridge bridge = openPage("http://slowapps.example/quiz.apk", folder.getRoot().getPath());
        assertTrue(bridge.isNetworkConnected());
        assertTrue(bridge.isWifi());
        assertEquals("Quiz Time", bridge.getNativeValue("title"));
        assertEquals("Number games", bridge.getNativeValue("text"));
        // Before any download, progress is -1 and isAppDownLoad is false.
        assertEquals(-1, bridge.getProgress());
        assertFalse(bridge.isAppDownLoad());

        bridge.startDownload();
        runService();
        // Pauses while the server still holds the request, then lets it finish. After the thread
        // ends, progress is back to -1 and nothing counts as downloaded.
        assertTrue(requested.await(10, TimeUnit.SECONDS));
        bridge.pauseDownload();
        release.countDown();
        TestSupport.waitFor(() -> !downloading());
        assertEquals(-1, bridge.getProgress());
        assertFalse(bridge.isAppDownLoad());

        // Starting again and running the new command downloads the full 3000 bytes, and progress
        // reaches 100.
        bridge.startDownload();
        runService();
        TestSupport.waitFor(() -> bridge.getProgress() == 100);
        assertTrue(bridge.isAppDownLoad());

        // The app is downloaded but not installed, so openApp starts a view intent with the
        // package-archive type, which is an install.
        bridge.openApp("com.quiz.time");
        Intent install = shadowOf(Ads.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void bridgeOpensTheAdsOwnAppAloneAndOnlyWithAScreenToLaunch() {
        TataNativeBrowser.JsBridge bridge = openPage("http://apps.example/quiz.apk", folder.getRoot().getPath());
        Ads.install("com.other.game", true);
        // The other package is installed, yet isAppInstall answers false and openApp starts
        // nothing, because it is not the ad's package.
        assertFalse(bridge.isAppInstall("com.other.game"));
        bridge.openApp("com.other.game");
        assertNull(shadowOf(Ads.app()).getNextStartedActivity());

        // The ad's own package is installed with false this time, and openApp still starts no
        // activity.
        Ads.install("com.quiz.time", false);
        bridge.openApp("com.quiz.time");
        assertNull(shadowOf(Ads.app()).getNextStartedActivity());
    }
}
