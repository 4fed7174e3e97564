/*
 * Drives ImageClickReadTabActivity for book 101, which is fetched afresh in setUp. open() starts
 * the reader at the first page and runs the main looper so its pages are built, and tap() sends a
 * press and release at one point. The tests cover the page counter and last position, line anchors
 * hit in image coordinates, the audio played for a line, the cycle of play modes, the next line
 * while a page repeats, recreation of the reader and its scores, and a book the server lacks.
 * AudioLoader and AnchorImageView are also tested on their own, without the reader.
 */
package com.tormevex.diandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calmetra.echild.R;
import com.calmetra.echild.TestSupport;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.diandu.view.Anchor;
import com.tormevex.diandu.view.AnchorImageView;
import com.tormevex.diandu.view.AudioLoader;
import com.tormevex.diandu.view.DianDuPageUtils;
import com.tormevex.readfollow.FollowReadDataMan;
import com.tormevex.readfollow.FollowReadDownloadMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The book reader: pages, counter, last page, line anchors, play modes. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /**
     * Book 101 with its three pages, read from the server before each test.
     */
    private DianDu book;

    @Before
    public void setUp() {
        TestSupport.server();
        book = Books.book("101");
    }

    private ImageClickReadTabActivity open(Activity from) {
        ImageClickReadTabActivity.open(book, book.getPages().get(0), from);
        ImageClickReadTabActivity reader = TestSupport.started(from, ImageClickReadTabActivity.class);
        // The looper is run so the pager and its fragments exist before a test reads them.
        TestSupport.idle();
        return reader;
    }

    /**
     * A press and a release 50 ms later at the same point, which the view treats as a tap rather
     * than a drag.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void pagesSwipeWithTheirCounterAndTheBookReopensAtTheLastPage() {
        Activity from = TestSupport.from();
        ImageClickReadTabActivity reader = open(from);
        TextView progress = (TextView) reader.findViewById(R.id.progressText);
        // The counter is 1-based: page index 0 of 3 shows as "1/3".
        assertEquals("1/3", progress.getText().toString());
        assertTrue(TestSupport.texts(reader.findViewById(R.id.tabs)).contains("Unit 2 Colours"));
        ((ViewPager) reader.findViewById(R.id.pager)).setCurrentItem(2);
        assertEquals("3/3", progress.getText().toString());
        // Moving to index 2 shows "3/3", and index 2 is saved as the last position in the
        // background, so this polls.
        TestSupport.waitFor(() -> XiaohaiDataMan.getDataMan().getLastPos(101) == 2);
        reader.findViewById(R.id.closeBtn).performClick();
        assertTrue(reader.isFinishing());

        // The reader is opened at the first page again, but the saved last position sends it to
        // index 2.
        ImageClickReadTabActivity again = open(from);
        assertEquals("3/3", ((TextView) again.findViewById(R.id.progressText)).getText().toString());
        assertEquals(2, ((ViewPager) again.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void tappingALinePlaysItsAudioAndShowsItsChineseText() {
        final List<DataSource> played = new ArrayList<DataSource>();
        // Records every data source a player is given, each with a duration of 100 ms, so the test
        // can see what was played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        ImageClickReadTabActivity reader = open(TestSupport.from());
        ImageClickReadFragment page = (ImageClickReadFragment) reader.adapter.getItem(0);
        AnchorImageView image = (AnchorImageView) page.getView().findViewById(R.id.anchor_iv);
        TestSupport.idle();
        // Anchor coordinates are given for a 640-wide image, so the tap is scaled to the view; if
        // the view were 320 wide, scale 0.5 would put the tap at (50, 190).
        float scale = image.getWidth() / 640f;
        tap(image, 100 * scale, 380 * scale);
        TextView cn = (TextView) reader.findViewById(R.id.cnText);
        assertEquals(View.VISIBLE, cn.getVisibility());
        assertEquals("嗨！我叫萨拉。", cn.getText().toString());
        // the line's audio is fetched and played
        TestSupport.waitFor(() -> played.size() > 0);
        // The played source is the local path the download manager gives for the line's URL, so
        // the audio is fetched before it plays.
        assertEquals(DataSource.toDataSource(FollowReadDownloadMgr.getAudioPath("http://files.example/files/dd/10112.mp3")),
                played.get(0));
    }

    @Test
    public void thePlayModeButtonCyclesNoRepeatLineAndPage() {
        ImageClickReadTabActivity reader = open(TestSupport.from());
        View mode = reader.findViewById(R.id.playModel);
        // Each click moves to the next mode, starting from the default: line repeat (1), page
        // repeat (2), then no repeat (0), each with its toast.
        String[] toasts = {"单句循环", "本页循环", "无循环"};
        int[] values = {1, 2, 0};
        for (int i = 0; i < 3; i++) {
            mode.performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            int want = values[i];
            // The chosen mode is saved to this preference in the background, so the test polls for
            // each value.
            TestSupport.waitFor(() -> SuperDataMan.getPref("xiaoxue_diandu_playmodel", -1) == want);
        }
    }

    @Test
    public void repeatingAPageGoesOnToTheNextLineAndWrapsAround() {
        DianDuPage page = book.getPages().get(0);
        AudioLoader loader = new AudioLoader(book, page);
        // After the first line the next is 10112, the second line; after the second line it is
        // 10111 again, so page repeat wraps to the page's start.
        loader.setLastLine(page.getLines().get(0));
        assertEquals(10112, loader.getNext().getId());
        loader.setLastLine(page.getLines().get(1));
        assertEquals(10111, loader.getNext().getId());
    }

    @Test
    public void aTapHitsTheAnchorOfItsLineAndNothingOutsideThem() {
        Activity activity = TestSupport.from();
        AnchorImageView image = new AnchorImageView(activity);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(image, new FrameLayout.LayoutParams(10, 10));
        DianDuPage page = book.getPages().get(1);
        image.setAnchors(DianDuPageUtils.getAnchors(page));
        // Gives the parent and image sizes; a 320-wide view against a 640-wide image is the scale
        // 0.5 used below.
        image.setParentWidthHeight(320, 600, 640, 900);
        final AtomicReference<Anchor> hit = new AtomicReference<Anchor>();
        image.setOnAnchorClickListener((anchor, which, x, y) -> hit.set(anchor));
        // scale 0.5: the second line's box is x 30-290, y 160-220
        tap(image, 40, 200);
        assertNotNull(hit.get());
        assertEquals("给我看绿色。", hit.get().getLine().toCnTextStr());
        hit.set(null);
        // y 140 lies above the box, which starts at 160, and no other anchor covers the point, so
        // nothing is hit.
        tap(image, 40, 140);
        assertNull(hit.get());
    }

    @Test
    public void theReaderComesBackAfterItIsRecreatedAndScoresTheShownPage() {
        ImageClickReadTabActivity reader = open(TestSupport.from());
        // A second reader from the same intent; recreate() destroys and rebuilds it, and the page
        // counter must come back at "1/3".
        ActivityController<ImageClickReadTabActivity> again = Robolectric.buildActivity(ImageClickReadTabActivity.class,
                reader.getIntent()).setup();
        again.recreate();
        reader = again.get();
        TestSupport.idle();
        assertEquals("1/3", ((TextView) reader.findViewById(R.id.progressText)).getText().toString());
        reader.updateScores("Hello Mike", "Hello! I'm Mike.", reader.cnText, 10111);
        AnchorImageView shown = (AnchorImageView) reader.currentTab.getView().findViewById(R.id.anchor_iv);
        assertEquals(81, (int) shown.getScoresMap().get(10111));
    }

    @Test
    public void aSavedPagePastTheEndOfTheBookOpensItsFirstPage() {
        // Index 5 is past the last page (index 2 of 3), so the reader falls back to the first
        // page.
        XiaohaiDataMan.getDataMan().saveLastPos(101, 5);
        ImageClickReadTabActivity reader = open(TestSupport.from());
        assertEquals("1/3", ((TextView) reader.findViewById(R.id.progressText)).getText().toString());
    }

    @Test
    public void aVoiceStoppedWhileItPreparesDoesNotStart() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer player = FollowReadDataMan.getDataMan().getMediaPlayer();
        player.reset();
        // The stop comes straight after the start, while the 3000 ms clip is still being prepared.
        DianDuAudioMgr.startPlayVoice("/sdcard/voice.mp3", null);
        DianDuAudioMgr.stop();
        // Lets time pass so that a prepare finishing late would get its chance to start the
        // player.
        TestSupport.pass(500);
        assertNotEquals(ShadowMediaPlayer.State.STARTED, Shadows.shadowOf(player).getState());
    }

    @Test
    public void aBookTheServerDoesNotHaveDoesNotOpen() {
        Activity from = TestSupport.from();
        DianDu missing = new DianDu();
        missing.setId(999);
        // Id 999 is unknown to the server, so the reader shows the server-error toast and no
        // activity is started.
        ImageClickReadTabActivity.open(missing, from);
        TestSupport.waitFor(() -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Books.started(from));
    }
}
