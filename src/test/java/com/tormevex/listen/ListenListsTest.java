/*
 * Covers the download list and favourite list screens opened through ListenForwardHelper, and the
 * SettingListActivity page that counts them and spins its avatar while an article plays. It also
 * checks that an album id unknown to the server leaves an empty list with its empty message. It
 * also checks that downloads need Wi-Fi unless the SETTING_2G preference is on. Each test starts
 * from Listening.setUp(), with album 201's articles in album and TestSupport.from() as the sender.
 */
package com.tormevex.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.echild.SettingListActivity;
import com.calmetra.echild.TestSupport;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.ListenMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The download list and the favourite list, as the "Me" page opens them. */
@RunWith(RobolectricTestRunner.class)
public class ListenListsTest {

    private Activity from;
    private List<ListenActicle> album;

    @Before
    public void setUp() {
        Listening.setUp();
        from = TestSupport.from();
        album = Listening.album(201);
    }

    @Test
    public void theDownloadListShowsTheDownloadsAndPlaysOne() {
        // One download gives exactly one entry, and the screen's texts, matched with a newline
        // after each, show it right after the screen title.
        Listening.download(album.get(1));
        assertEquals(1, ListenDataMan.getListenDataMan().getDownloadListenSize());
        ListenForwardHelper.toListenDownloadListActivity(from, 16, "我的下载");
        ListenDownloadListActivity downloads = TestSupport.started(from, ListenDownloadListActivity.class);
        String shown = TestSupport.texts(downloads.getWindow().getDecorView());
        assertTrue(shown, shown.startsWith("我的下载\nRow Row Row Your Boat\n"));

        ListView list = (ListView) downloads.findViewById(R.id.xListView);
        // A null view is enough for performItemClick here, and the player's acticle extra is
        // matched to the download by id.
        list.performItemClick(null, 0, 0);
        Intent player = shadowOf(downloads).getNextStartedActivity();
        assertEquals(album.get(1).getId(), ((ListenActicle) player.getSerializableExtra("acticle")).getId());
    }

    @Test
    public void theFavouriteListShowsTheAlbumsAndOpensOne() {
        // Both steps are needed: the id goes into the favourite set, and the album's menu, loaded
        // from ListenDataMan, is saved under the same id. The list then shows the name and the
        // count of three articles.
        ListenMenuDataMan.getDataMan().addFavor("201");
        ListenMenuDataMan.getDataMan().saveMenu("201", ListenDataMan.getListenDataMan().loadListenMenu(201L));
        ListenForwardHelper.toListenFavorListActivity(from);
        ListenFavorListActivity favors = TestSupport.started(from, ListenFavorListActivity.class);
        String shown = TestSupport.texts(favors.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Twinkle Twinkle 儿歌\n共3篇\n"));

        ((ListView) favors.findViewById(R.id.xListView)).performItemClick(null, 0, 0);
        // The album screen gets both the id as a long extra and the menu object under menu.
        Intent album = shadowOf(favors).getNextStartedActivity();
        assertEquals(201L, album.getLongExtra("id", 0));
        assertEquals("Twinkle Twinkle 儿歌", ((ListenMenu) album.getSerializableExtra("menu")).getMenuName());

        // emptied, the adapter tells its list
        ListView list = (ListView) favors.findViewById(R.id.xListView);
        ((ListenAdapter) list.getAdapter()).clear();
        assertEquals(0, list.getCount());
    }

    @Test
    public void theMePageCountsThemAndItsAvatarSpinsWhileAnArticlePlays() {
        // One download and one favourite album give a count of 1 on each line of the page.
        Listening.download(album.get(0));
        ListenMenuDataMan.getDataMan().addFavor("201");
        ListenMenuDataMan.getDataMan().saveMenu("201", ListenDataMan.getListenDataMan().loadListenMenu(201L));
        ActivityController<SettingListActivity> controller = Robolectric.buildActivity(SettingListActivity.class).setup();
        SettingListActivity me = controller.get();
        String shown = TestSupport.texts(me.getWindow().getDecorView());
        assertTrue(shown, shown.contains("我的听力( 1 )\n我的下载( 1 )\n"));

        // The avatar id comes from the app's R, not this module's, hence the full name.
        View avatar = me.findViewById(com.calmetra.echild.R.id.photoImage);
        // The page is paused and resumed so that it checks play state again. pausePlay only sends
        // ListenService an intent, so runService must handle it before the avatar's animation is
        // gone.
        Listening.play(from, album.get(0));
        controller.pause().resume();
        assertNotNull(avatar.getAnimation());
        ListenMgr.pausePlay(from);
        Listening.runService();
        controller.pause().resume();
        assertNull(avatar.getAnimation());
    }

    @Test
    public void anAlbumTheServerDoesNotHaveShowsAnEmptyList() {
        // Album 999 is not on the server, so the screen must end with the empty message and no
        // rows.
        ListenForwardHelper.toListenListFileActivity(from, 999L, "?", null);
        ListenFileListActivity files = TestSupport.started(from, ListenFileListActivity.class);
        TextView desc = (TextView) files.findViewById(R.id.desc);
        TestSupport.waitFor(() -> "当前列表没有内容".equals(desc.getText().toString()));
        assertEquals(0, ((ListView) files.findViewById(R.id.xListView)).getAdapter().getCount());
    }

    @Test
    public void downloadsWaitForWifiUnlessTheMobileSettingIsOn() {
        // With the mobile setting off and no Wi-Fi set as the active network, download refuses
        // with a toast and records nothing.
        SuperDataMan.savePref(SuperDataMan.SETTING_2G, false);
        DownloadUtils.download(album.get(0), from);
        assertEquals("当前网络不能下载，可在设置中打开2G/3G下载", ShadowToast.getTextOfLatestToast());
        assertFalse(ListenDataMan.getListenDataMan().containDownloadListen(album.get(0)));

        // Once a connected Wi-Fi network is active, the same article downloads fully, with the
        // setting still off.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Listening.download(album.get(0));
        assertEquals(100, DownloadMgr.getDownloadMgr().getProgress(album.get(0).getMp3path()));
    }
}
