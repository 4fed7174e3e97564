package com.tormevex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmetra.echild.TestSupport;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = ETApplication.class)
public class AdMgrTest {

    /** Records what SuperDataMan.handle hands back on the main thread. */
    static class Result implements HttpModuleHandleListener {
        /**
         * Holds null until a callback fires; the tests poll it through TestSupport.waitFor.
         */
        final AtomicReference<String> outcome = new AtomicReference<String>();

        @Override
        public void onFail(Object request, String msg) {
            outcome.set("fail " + msg);
        }

        @Override
        public void onComplete(Object request, Object result) {
            outcome.set("ok");
        }
    }

    @Test
    public void loadsSlotPositionsFromServerIntoPrefs() {
        TestSupport.server();
        // The positions are empty after the reset, so the values checked later can only come from
        // this load.
        assertTrue(AdMgr.getAdMgr().getRadioListPos().isEmpty());
        Result result = new Result();
        AdMgr.getAdMgr().loadAdConfigsFromServer(result);
        TestSupport.waitFor(() -> result.outcome.get() != null);
        assertEquals("ok", result.outcome.get());
        // One response fills two lists: radio list slots 3 and 10, and listen-file slots 2, 8 and
        // 14.
        assertEquals(Arrays.asList(3, 10), AdMgr.getAdMgr().getRadioListPos());
        assertEquals(Arrays.asList(2, 8, 14), AdMgr.getAdMgr().getListenFile());
    }

    @Test
    public void httpErrorReachesOnFail() {
        TestSupport.server();
        Result result = new Result();
        // The server answers 404 for the unknown handler name, and SuperDataMan hands this to
        // onFail as "HTTP 404".
        new SuperDataMan().handle("http://ads.example/api/api.s?h=NoSuchHandler", new HashMap<String, String>(), result, null);
        TestSupport.waitFor(() -> result.outcome.get() != null);
        assertEquals("fail HTTP 404", result.outcome.get());
    }
}
