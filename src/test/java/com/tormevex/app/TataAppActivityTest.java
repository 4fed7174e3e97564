package com.tormevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.calmetra.echild.TestSupport;
import com.tormevex.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TataAppActivityTest {

    private TataAppActivity open() {
        Activity from = TestSupport.from();
        TataAppActivity.start(from);
        return TestSupport.started(from, TataAppActivity.class);
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.xListView);
    }

    @Test
    public void listsServerAppsAndOpensThem() {
        StandInServer server = TestSupport.server();
        TataAppActivity activity = open();
        // The list arrives from the server in the background, so the test waits until the adapter
        // holds both seeded apps.
        TestSupport.waitFor(() -> activity.adapter.getCount() == 2);
        String texts = TestSupport.texts(activity.getWindow().getDecorView());
        assertTrue(texts, texts.contains("宝宝识字\n看图认字，边玩边学"));
        // type 0 opens its page in the web screen
        list(activity).performItemClick(null, 1, 1);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://kids.example/apps/erge.html", web.getStringExtra("url"));
        // type 1 asks before downloading
        list(activity).performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The download ends with a toast ending in the app name plus ".apk", and it is also
        // reported to the server as a stat log with the id "tata-app-download".
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("/宝宝识字.apk"));
        TestSupport.waitFor(() -> server.store().find("stat_logs", "id", "tata-app-download") != null);
        // installed, but with no screen to launch
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.calmetra.shizi";
        // Registering the package with the shadow package manager makes the app count as
        // installed. It declares no activity, so the click starts no screen.
        shadowOf(activity.getPackageManager()).installPackage(installed);
        list(activity).performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedLoadKeepsCachedListAndClearListEmptiesIt() {
        TestSupport.server();
        TataAppActivity first = open();
        TestSupport.waitFor(() -> first.adapter.getCount() == 2);
        // The one-element array lets the lambda keep the screen opened inside offline(). offline()
        // points the proxy at a closed port, so this screen's load fails.
        TataAppActivity[] second = new TataAppActivity[1];
        TestSupport.offline(() -> second[0] = open(),
                () -> "当前列表没有内容".equals(second[0].descText.getText().toString()));
        // After the failed load, the second screen still holds both apps cached by the first,
        // while its description text reports the list as empty.
        assertEquals(2, second[0].adapter.getCount());
        second[0].clearList();
        assertEquals(0, list(second[0]).getCount());
    }
}
