package com.tormevex.sdk;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.calmetra.echild.TestSupport;
import com.tormevex.sdk.common.NativeIndividualDownloadOptions;
import com.tormevex.sdk.nativeads.NativeErrorCode;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Test help for the ad SDK: ads put on the stand-in ad server and loaded through TataNative, and its pings. */
final class Ads {
    private Ads() {
    }

    /**
     * Set anew by setUp for each test; the helpers below read and fill its store.
     */
    static StandInServer server;

    static void setUp() {
        server = TestSupport.server();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Puts an ad (key, value, ...) in the slot on the ad server. */
    static void put(String slot, Object... keyValues) {
        // A linked map keeps insertion order: the slot first, then the pairs as given.
        Map<String, Object> ad = new LinkedHashMap<String, Object>();
        ad.put("slot", slot);
        // Read in pairs: an odd count throws on the last key, and a key that is not a String fails
        // the cast.
        for (int i = 0; i < keyValues.length; i += 2) {
            ad.put((String) keyValues[i], keyValues[i + 1]);
        }
        server.store.add("ads", ad);
    }

    /** The slot's next ad, loaded from the ad server with the given download options (or none). */
    static NativeResponse load(String slot, NativeIndividualDownloadOptions options) {
        // One-element arrays let the listener hand its result to the waiting thread, since
        // captured locals must be effectively final.
        final NativeResponse[] ad = new NativeResponse[1];
        final NativeErrorCode[] error = new NativeErrorCode[1];
        TataNative loader = new TataNative(app(), slot, new TataNative.TataNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeResponse nativeResponse) {
                ad[0] = nativeResponse;
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                error[0] = errorCode;
            }
        });
        loader.setmNativeIndividualDownloadOptions(options);
        loader.makeRequest(null);
        // Waits for either callback; a failure then fails the test with its error code instead of
        // returning null.
        TestSupport.waitFor(() -> ad[0] != null || error[0] != null);
        assertNull(error[0]);
        return ad[0];
    }

    /** Installs an app, with a launcher screen if launchable. */
    static void install(String packageName, boolean launchable) {
        PackageInfo installed = new PackageInfo();
        installed.packageName = packageName;
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        packages.installPackage(installed);
        // Without a launcher activity the package is installed but has no screen to start.
        if (launchable) {
            ComponentName home = new ComponentName(packageName, packageName + ".Home");
            packages.addActivityIfNotPresent(home);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(home, filter);
        }
    }

    /** The pings the stand-in got whose param matches, after waiting for count of them. */
    static List<Map<String, Object>> pings(String param, String value, int count) {
        // Waits for at least count matches, then copies the list; the copy may hold more than
        // count if further pings came in.
        TestSupport.waitFor(() -> server.store.findAll("ad_pings", param, value).size() >= count);
        return new ArrayList<Map<String, Object>>(server.store.findAll("ad_pings", param, value));
    }
}
