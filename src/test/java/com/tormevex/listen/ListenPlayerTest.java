/*
 * Plays album 201's articles through Listening.play, which opens ListenerBrowserActivity. It
 * checks ListenMgr's static state: its player's data source, the position, the playing flag and
 * the current article. Pause and stop reach ListenService as intents, so tests call
 * Listening.runService() before checking their effect, and time moves only through
 * TestSupport.advance. Covers pause and resume, seeking, next and previous, a downloaded copy
 * played from disk, playing on to the album's end and stopping there, and the limits at the first
 * and last article.
 */
package com.tormevex.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calmetra.echild.TestSupport;
import com.tormevex.ebase.data.ListenActicle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/** The player on ListenMgr and ListenService, and the rules of play order, pause and stop. */
@RunWith(RobolectricTestRunner.class)
public class ListenPlayerTest {

    private Activity from;
    private List<ListenActicle> album;

    @Before
    public void setUp() {
        Listening.setUp();
        from = TestSupport.from();
        album = Listening.album(201);
    }

    /**
     * Returns the source that the shadowed ListenMgr.mp was last given. Streamed articles use the
     * mp3 URL, and downloaded ones use the local file.
     */
    private static DataSource source() {
        return shadowOf(ListenMgr.mp).getDataSource();
    }

    @Test
    public void playsPausesSeeksAndStepsThroughTheAlbum() {
        ListenerBrowserActivity player = Listening.play(from, album.get(0));
        assertEquals(DataSource.toDataSource(album.get(0).getMp3path()), source());
        // Two seconds of play let the screen fill in its title and source labels.
        TestSupport.advance(2000);
        assertEquals("Twinkle Twinkle Little Star", ((TextView) player.findViewById(R.id.titleText)).getText().toString());
        assertEquals("在线播放", ((TextView) player.findViewById(R.id.sourceText)).getText().toString());
        Button play = (Button) player.findViewById(R.id.playBtn);
        assertEquals("暂停", play.getText().toString());

        // While playing, the button pauses. After the service runs, the position is at least the
        // 2000 ms already played.
        play.performClick();
        Listening.runService();
        assertFalse(ListenMgr.isPlaying());
        int pausedAt = ListenMgr.getPlayPosition();
        assertTrue(pausedAt >= 2000);
        // Resuming continues from the paused position instead of restarting at 0.
        play.performClick();
        Listening.waitPlaying(album.get(0));
        assertEquals(pausedAt, ListenMgr.getPlayPosition());

        SeekBar seek = (SeekBar) player.findViewById(R.id.playProgress);
        // The listener is called with fromUser true, as a drag would call it, and progress 300
        // lands at 7500 ms.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 300, true);
        TestSupport.idle();
        assertEquals(7500, ListenMgr.getPlayPosition());

        player.findViewById(R.id.nextBtn).performClick();
        Listening.waitPlaying(album.get(1));
        assertEquals(DataSource.toDataSource(album.get(1).getMp3path()), source());
        player.findViewById(R.id.prevBtn).performClick();
        Listening.waitPlaying(album.get(0));
    }

    @Test
    public void aDownloadedArticlePlaysFromDiskWithItsAlbumAsPlaylist() {
        // A downloaded article is played from FileDownload's local file and sets isLocal, even
        // right after another album's article. next then moves within this article's own album.
        Listening.download(album.get(0));
        Listening.play(from, Listening.album(202).get(0));
        ListenerBrowserActivity player = Listening.play(from, album.get(0));
        assertEquals(DataSource.toDataSource(FileDownload.getFile(album.get(0).getMp3path())), source());
        assertTrue(ListenerBrowserActivity.isLocal);
        TestSupport.advance(500);
        assertEquals("本地播放", ((TextView) player.findViewById(R.id.sourceText)).getText().toString());

        player.findViewById(R.id.nextBtn).performClick();
        Listening.waitPlaying(album.get(1));
    }

    @Test
    public void theAlbumPlaysOnToItsEndAndStopsThere() {
        // From the second article, 10 s of play run it to its end, and the third starts on its
        // own.
        ListenerBrowserActivity player = Listening.play(from, album.get(1));
        TestSupport.advance(10000);
        Listening.waitPlaying(album.get(2));
        // On the last article, next only shows the last-article toast. When that article ends,
        // playback stops and the current article stays the third.
        player.findViewById(R.id.nextBtn).performClick();
        assertEquals("已经是最后一篇了", ShadowToast.getTextOfLatestToast());
        TestSupport.advance(10000);
        assertFalse(ListenMgr.isPlaying());
        assertEquals(album.get(2).getId(), ListenMgr.listenActicle.getId());

        // On the first article, prev only shows the first-article toast, and play goes on.
        ListenMgr.startPlay(player, album.get(0));
        Listening.waitPlaying(album.get(0));
        player.findViewById(R.id.prevBtn).performClick();
        assertEquals("已经是第一篇了", ShadowToast.getTextOfLatestToast());
        assertTrue(ListenMgr.isPlaying());
    }

    @Test
    public void pauseKeepsThePlaceAndStopStartsOver() {
        Listening.play(from, album.get(0));
        TestSupport.advance(3000);
        // pausePlay sends ListenService an intent whose type is PLAY_PAUSE. Nothing changes until
        // runService handles it, and the position then stays at the 3000 ms reached.
        ListenMgr.pausePlay(from);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(ListenMgr.PLAY_PAUSE, sent.getStringExtra("type"));
        Listening.runService();
        assertFalse(ListenMgr.isPlaying());
        assertEquals(3000, ListenMgr.getPlayPosition());

        // Stop drops the position, so starting the same article again begins at 0.
        ListenMgr.stopPlay(from);
        Listening.runService();
        assertFalse(ListenMgr.isPlaying());
        ListenMgr.startPlay(from, album.get(0));
        Listening.waitPlaying(album.get(0));
        assertEquals(0, ListenMgr.getPlayPosition());
    }
}
