/*
 * Checks what happens when a package is added after an app ad was clicked. The click records the
 * ad. The package-added broadcast then reaches the receiver the application registered, which
 * sends an install report with the package, its version and the slot, and opens the ad's deeplink.
 * Installing a package that no ad advertised starts no activity.
 */
package com.tormevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.calmetra.echild.TestSupport;
import com.tormevex.sdk.nativeads.NativeResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** When an advertised app is installed, the install is reported and the app opens at the ad's deeplink. */
@RunWith(RobolectricTestRunner.class)
public class TataTrackerReceiverTest {

    @Before
    public void setUp() {
        Ads.setUp();
    }

    @Test
    public void installOfAnAdvertisedAppIsReportedAndOpensItsDeeplink() {
        // The ad names the package and the deeplink that are expected after the install.
        Ads.put("apps", "title", "Quiz Time", "clk", "http://apps.example/quiz", "creativeid", "c3", "bid", "b3",
                "appname", "Quiz Time", "packagename", "com.quiz.time", "deeplink", "quiz://home");
        NativeResponse ad = Ads.load("apps", null);
        ad.handleClick(null, Ads.app());
        TestSupport.waitFor(() -> shadowOf(Ads.app()).peekNextStartedActivity() != null);
        // Consumes the page the click opened, so the next started activity can only come from the
        // install.
        shadowOf(Ads.app()).getNextStartedActivity();

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.quiz.time";
        // The versionName is reported as appVersion.
        installed.versionName = "2.1";
        shadowOf(Ads.app().getPackageManager()).installPackage(installed);
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.quiz.time";
        home.activityInfo.name = "com.quiz.time.Home";
        Intent deeplink = new Intent(Intent.ACTION_VIEW, Uri.parse("quiz://home"));
        // Makes the deeplink resolvable to an activity of the installed package, so it can be
        // launched.
        shadowOf(Ads.app().getPackageManager()).addResolveInfoForIntent(deeplink, home);

        // the system's broadcast reaches the receiver the application registered
        Ads.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.quiz.time")));
        TestSupport.idle();

        // One report on this path holds the package, version, IDS and slot of the advertised app.
        Map<String, Object> report = Ads.pings("path", "/api/push/youdao", 1).get(0);
        assertEquals("com.quiz.time", report.get("pkgName"));
        assertEquals("2.1", report.get("appVersion"));
        assertEquals("0", report.get("IDS"));
        assertEquals("apps", report.get("slotId"));
        assertEquals(Uri.parse("quiz://home"), shadowOf(Ads.app()).getNextStartedActivity().getData());
    }

    @Test
    public void installOfAnAppNoAdAdvertisedOpensNothing() {
        // No ad advertised this package, so its install must start no activity.
        Ads.install("com.other.game", true);
        Ads.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.game")));
        TestSupport.idle();
        assertNull(shadowOf(Ads.app()).getNextStartedActivity());
    }
}
