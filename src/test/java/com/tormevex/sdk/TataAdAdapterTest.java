/*
 * Checks that the album list puts the slot's native ad among its articles and reports it. setUp
 * loads the ad configs from the server and blocks until they arrive, so that the list can find
 * where the ad goes. The test opens an album, waits for three articles plus the ad, reads the ad's
 * views, and expects an impression ping and a click ping. It also expects the click to open
 * TataBrowser.
 */
package com.tormevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.echild.TestSupport;
import com.tormevex.base.AdMgr;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.listen.ListenFileListActivity;
import com.tormevex.listen.ListenForwardHelper;
import com.tormevex.listen.R;
import com.tormevex.sdk.common.TataBrowser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A list shows the slot's ad at its configured position; its showing and a click are reported. */
@RunWith(RobolectricTestRunner.class)
public class TataAdAdapterTest {

    @Before
    public void setUp() {
        Ads.setUp();
        // One-element array so the anonymous listener can set a flag that the wait below reads. A
        // failure leaves it false.
        final boolean[] loaded = new boolean[1];
        AdMgr.getAdMgr().loadAdConfigsFromServer(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object request, String msg) {
            }

            @Override
            public void onComplete(Object request, Object result) {
                loaded[0] = true;
            }
        });
        TestSupport.waitFor(() -> loaded[0]);
    }

    @Test
    public void anAlbumListShowsTheAdAtItsPosition() {
        // The slot id is the one the album list uses for its ad in this setup.
        Ads.put("YOUR_AD_UNIT_ID", "title", "Sing Along Club", "text", "Songs for kids", "clk",
                "http://club.example/", "creativeid", "a5");
        Activity from = TestSupport.from();
        ListenForwardHelper.toListenListFileActivity(from, 201L, "Twinkle Twinkle 儿歌", null);
        ListenFileListActivity albums = TestSupport.started(from, ListenFileListActivity.class);
        ListAdapter list = ((ListView) albums.findViewById(R.id.xListView)).getAdapter();
        // three articles and, at position 2 of the configured 2, 8, 14, the ad
        TestSupport.waitFor(() -> list.getCount() == 4);

        // getView renders the ad row. Its title and subtitle come from the ad's title and text
        // values.
        View ad = list.getView(2, null, null);
        assertEquals("Sing Along Club", ((TextView) ad.findViewById(R.id.title)).getText().toString());
        assertEquals("Songs for kids", ((TextView) ad.findViewById(R.id.subtitle)).getText().toString());
        Ads.pings("type", "imp", 1);
        // Position 3 is still an article, so the ad is inserted and pushes later items down
        // instead of replacing one.
        assertEquals(ListenActicle.class, list.getItem(3).getClass());

        ad.performClick();
        Ads.pings("type", "clk", 1);
        // The browser start happens later, so wait with peek, which leaves the intent queued for
        // the next line to read.
        TestSupport.waitFor(() -> shadowOf(Ads.app()).peekNextStartedActivity() != null);
        assertEquals(TataBrowser.class.getName(), shadowOf(Ads.app()).getNextStartedActivity().getComponent().getClassName());
    }
}
