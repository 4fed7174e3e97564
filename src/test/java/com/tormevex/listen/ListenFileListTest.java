/*
 * Opens ListenFileListActivity for album 201 through ListenForwardHelper and checks its screen. It
 * covers the title and rows, a tap opening ListenerBrowserActivity, the row download and its
 * progress, the favourite toggle, the downloads and back buttons, and a pull that reloads the
 * list. setUp waits for the album's three articles, so each test starts with the list loaded. The
 * last test builds its own ListenFileListAdapter and reaches DownloadMgr's private progresses map
 * to check that a reused row view follows the article it now shows.
 */
package com.tormevex.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.echild.TestSupport;
import com.tormevex.ebase.data.ListenActicle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An album's articles: list, player, download, favourite, downloads, back, pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class ListenFileListTest {

    /**
     * Set in setUp for each test: the activity that sent the intent, the album screen it started,
     * and that screen's article list.
     */
    private Activity from;
    private ListenFileListActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        Listening.setUp();
        from = TestSupport.from();
        ListenForwardHelper.toListenListFileActivity(from, 201L, "Twinkle Twinkle 儿歌", null);
        activity = TestSupport.started(from, ListenFileListActivity.class);
        list = (ListView) activity.findViewById(R.id.xListView);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
    }

    /**
     * Adapter items are ListenActicle objects in list order.
     */
    private ListenActicle item(int position) {
        return (ListenActicle) list.getAdapter().getItem(position);
    }

    @Test
    public void listsTheArticlesAndOpensTheTappedOneInThePlayer() {
        assertEquals("Twinkle Twinkle 儿歌", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Row Row Row Your Boat", ((TextView) row.findViewById(R.id.title)).getText().toString());

        // The player receives the whole article as a serializable acticle extra, not just its id.
        list.performItemClick(row, 1, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListenerBrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2012L, (long) ((ListenActicle) started.getSerializableExtra("acticle")).getId());
    }

    @Test
    public void theRowButtonDownloadsTheArticleAndTheRowHidesIt() {
        View row = list.getAdapter().getView(0, null, list);
        // After the download, the file exists, ListenDataMan lists the article, and DownloadMgr
        // reports 100 under the article's mp3 path, which is the key progress is kept under.
        row.findViewById(R.id.downloadBtn).performClick();
        TestSupport.waitFor(() -> FileDownload.isExistFile(item(0).getMp3path()));
        assertTrue(ListenDataMan.getListenDataMan().containDownloadListen(item(0)));
        assertEquals(100, DownloadMgr.getDownloadMgr().getProgress(item(0).getMp3path()));
        // the screen's timer refreshes the rows' progress every second
        TestSupport.waitFor(() -> row.findViewById(R.id.downloadBtn).getVisibility() == View.GONE);
    }

    @Test
    public void favouriteAddsAndRemovesTheAlbum() {
        // The button's text switches between the add label and the remove label. Adding stores the
        // album under the string "201", so listFavorMenus gives its name and getFavorSize counts
        // 1.
        TextView favor = (TextView) activity.findViewById(R.id.favorBtn);
        assertEquals("添加收藏", favor.getText().toString());
        favor.performClick();
        assertEquals("取消收藏", favor.getText().toString());
        assertTrue(ListenMenuDataMan.getDataMan().isFavor("201"));
        assertEquals("Twinkle Twinkle 儿歌", ListenMenuDataMan.getDataMan().listFavorMenus().get(0).getMenuName());
        assertEquals(1, ListenDataMan.getListenDataMan().getFavorSize());

        // A second click undoes the label, the favourite and the count.
        favor.performClick();
        assertEquals("添加收藏", favor.getText().toString());
        assertFalse(ListenMenuDataMan.getDataMan().isFavor("201"));
        assertEquals(0, ListenDataMan.getListenDataMan().getFavorSize());
    }

    @Test
    public void opensItsDownloadsAndGoesBack() {
        // The downloads button only starts ListenDownloadListActivity, and back finishes the album
        // screen.
        activity.findViewById(R.id.downloadListBtn).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListenDownloadListActivity.class.getName(), started.getComponent().getClassName());
        activity.findViewById(R.id.backBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pullingTheListDownLoadsItAgain() {
        // A fourth article is added to album 201 on the server after the first load, so only a
        // reload can show it.
        Map<String, Object> added = new HashMap<String, Object>();
        added.put("menuId", 201);
        added.put("title", "Hickory Dickory Dock");
        added.put("mp3path", "http://files.example/files/listen/added.mp3");
        TestSupport.server().store().add("listen_acticles", added);
        // A down, move and up at x 100, from y 10 to y 400 over 100 ms, makes a pull down the
        // list. The list must then fetch again and show the new article fourth.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("Hickory Dickory Dock", item(3).getTitle());
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnArticlesProgress() throws Exception {
        // A separate adapter lets getView be called with a chosen convertView.
        ListenFileListAdapter adapter = new ListenFileListAdapter(activity, Listening.album(201));
        // An empty file at the first article's local path makes that article count as downloaded,
        // so its row has no progress to show.
        new FileOutputStream(FileDownload.getFile(adapter.getItem(0).getMp3path())).close();
        // The map is private, so reflection reaches it. 42 is put under the second article's path,
        // and the finally block removes it again so that DownloadMgr's shared state does not carry
        // into other tests.
        Field f = DownloadMgr.class.getDeclaredField("progresses");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, Integer> progresses = (Map<String, Integer>) f.get(DownloadMgr.getDownloadMgr());
        String downloading = adapter.getItem(1).getMp3path();
        progresses.put(downloading, 42);
        try {
            // A row built for position 1 shows the 42% from the map once refreshProgress runs.
            View row = adapter.getView(1, null, list);
            adapter.refreshProgress();
            TextView progress = (TextView) row.findViewById(R.id.downloadProgress);
            assertEquals("已下载：42%", progress.getText().toString());

            // The same view is reused for position 0, whose file exists, and its progress text
            // must be hidden. So refreshProgress has to follow the article the view is bound to
            // now.
            adapter.getView(0, row, list);
            adapter.refreshProgress();
            assertEquals(View.GONE, progress.getVisibility());
        } finally {
            progresses.remove(downloading);
        }
    }
}
