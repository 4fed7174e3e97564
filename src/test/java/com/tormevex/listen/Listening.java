package com.tormevex.listen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;

import com.calmetra.echild.TestSupport;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.ebase.data.ListenActicle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

/** Shared steps of the listening tests. */
final class Listening {

    private Listening() {
    }

    /**
     * Fresh seed data; every audio source lasts 10 s and prepares at once; players throw on calls in a wrong
     * state as a device does; downloads are allowed on the test's mobile network.
     */
    static void setUp() {
        TestSupport.server();
        // 10000 is each clip's length in ms and 0 its prepare delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // This is registered before the new MediaPlayer below, so that player also gets the
        // emulated invalid-state behavior.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // A new static player per test keeps state from leaking across tests, and the new player
        // needs the buffering listener again.
        ListenMgr.mp = new MediaPlayer();
        ListenMgr.mp.setOnBufferingUpdateListener(ListenMgr.bufferingListener);
        // This is cleared so waitPlaying never matches an article from an earlier test.
        ListenMgr.listenActicle = null;
        SuperDataMan.savePref(SuperDataMan.SETTING_2G, true);
    }

    /** Robolectric only records startService/stopService: this runs them on ListenService. */
    static boolean runService() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        boolean ran = false;
        Intent i;
        while ((i = app.getNextStartedService()) != null) {
            // Each started intent gets a fresh service, created and then given the command with
            // flags 0 and start id 1.
            Robolectric.buildService(ListenService.class, i).create().startCommand(0, 1);
            ran = true;
        }
        // Stops run after all starts, so a start and a stop queued together end stopped.
        while ((i = app.getNextStoppedService()) != null) {
            Robolectric.buildService(ListenService.class, i).create().destroy();
            ran = true;
        }
        // This is true if any intent ran.
        return ran;
    }

    /** The album's articles as the server gives them. */
    @SuppressWarnings("unchecked")
    static List<ListenActicle> album(long menuId) {
        // One slot serves either callback, holding a failure message or the list; the wait ends on
        // whichever comes first.
        final Object[] out = new Object[1];
        ListenDataMan.getListenDataMan().listActicleByMenu(menuId, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object request, String msg) {
                out[0] = msg;
            }

            @Override
            public void onComplete(Object request, Object result) {
                out[0] = result;
            }
        });
        // A null result never ends the wait.
        TestSupport.waitFor(() -> out[0] != null);
        return (List<ListenActicle>) out[0];
    }

    /** Opens the player on la and waits until the article plays. */
    static ListenerBrowserActivity play(Activity from, ListenActicle la) {
        ListenerBrowserActivity.open(la, from);
        ListenerBrowserActivity player = TestSupport.started(from, ListenerBrowserActivity.class);
        waitPlaying(la);
        return player;
    }

    /** Runs what the app asks of the service until la plays. */
    static void waitPlaying(ListenActicle la) {
        TestSupport.waitFor(() -> {
            // Each poll runs the queued service intents first, so a request sent meanwhile is
            // handled.
            runService();
            return ListenMgr.isPlaying() && la.getId().equals(ListenMgr.listenActicle.getId());
        });
    }

    static void download(ListenActicle la) {
        DownloadUtils.download(la, RuntimeEnvironment.getApplication());
        // The download is done when the file exists on disk, not when the download call returns.
        TestSupport.waitFor(() -> FileDownload.isExistFile(la.getMp3path()));
    }
}
