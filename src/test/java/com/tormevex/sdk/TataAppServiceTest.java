/*
 * Checks that clicking an ad whose click URL points at an app file downloads that file through the
 * download service. The test stores a 20000-byte file on the test server and gives the ad download
 * options that point at a temporary folder. It clicks the ad, runs the queued service command, and
 * waits for the download entry found under the URL. It then compares the saved file byte for byte
 * and checks the start toast.
 */
package com.tormevex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calmetra.echild.TestSupport;
import com.tormevex.sdk.common.NativeIndividualDownloadOptions;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.other.ApkFileNameHelper;
import com.tormevex.sdk.other.NativeDownloadManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** A click on an ad that links straight to an app file downloads it in the download service. */
@RunWith(RobolectricTestRunner.class)
public class TataAppServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        Ads.setUp();
    }

    @Test
    public void directLinkDownloadsTheAppFromTheServer() throws Exception {
        // The first and last bytes are set, so a file that is cut short or shifted fails the byte
        // comparison.
        byte[] app = new byte[20000];
        app[0] = 'P';
        app[19999] = 'K';
        // Returns the URL the test server serves the file at; that URL is also the ad's click URL
        // and the entry's key.
        String url = Ads.server.store.putFile("puzzles.apk", "application/vnd.android.package-archive", app);
        NativeIndividualDownloadOptions options = new NativeIndividualDownloadOptions();
        options.setApkDownloadPath(folder.getRoot().getPath() + "/");
        Ads.put("games", "title", "Puzzles", "clk", url, "creativeid", "g1");
        NativeResponse ad = Ads.load("games", options);

        ad.handleClick(null, Ads.app());
        TataNativeBrowserTest.runService();
        NativeDownloadManager.DownloadEntry entry = NativeDownloadManager.getInstance().findById(url);
        // isFinished only tells that the download ended; isComplete then tells success from
        // failure.
        TestSupport.waitFor(entry::isFinished);

        assertTrue(entry.isComplete());
        assertEquals(20000, entry.getTotal());
        // The saved file's path is the options' download folder plus the name ApkFileNameHelper
        // derives from the URL.
        File apk = new File(options.getApkFilePath(ApkFileNameHelper.getApkName(url)));
        assertArrayEquals(app, Files.readAllBytes(apk.toPath()));
        assertEquals("开始下载...", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
