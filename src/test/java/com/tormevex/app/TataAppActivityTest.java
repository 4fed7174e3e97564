package com.tormevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.calmetra.echild.TestSupport;
import com.tormevex.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TataAppActivityTest {

    private TataAppActivity open() {
        Activity from = Robolectric.setupActivity(Activity.class);
        TataAppActivity.start(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(TataAppActivity.class, intent).setup().get();
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.xListView);
    }

    @Test
    public void listsServerAppsAndOpensThem() {
        TestSupport.server();
        TataAppActivity activity = open();
        TestSupport.waitFor(() -> activity.adapter.getCount() == 2);
        String texts = TestSupport.texts(activity.getWindow().getDecorView());
        assertTrue(texts, texts.contains("宝宝识字\n看图认字，边玩边学"));
        // type 0 opens its page in the web screen
        list(activity).performItemClick(null, 1, 1);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://kids.example/apps/erge.html", web.getStringExtra("url"));
        // type 1 asks before downloading
        list(activity).performItemClick(null, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }
}
