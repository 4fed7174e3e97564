package com.tormevex.appupdate;

import static org.junit.Assert.assertEquals;

import com.calmetra.echild.TestSupport;
import com.tormevex.base.http.HttpModuleHandleListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /**
     * Turns whichever callback fires into a string, and runs the main looper until one of them has
     * fired.
     */
    private static String check() {
        final String[] outcome = new String[1];
        AppUpdate.checkUpdate(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object request, String msg) {
                outcome[0] = "fail " + msg;
            }

            @Override
            public void onComplete(Object request, Object result) {
                outcome[0] = "update " + ((AppUpdate) result).getVerCode();
            }
        });
        TestSupport.waitFor(() -> outcome[0] != null);
        return outcome[0];
    }

    @Test
    public void failedCheckReachesOnFail() {
        TestSupport.server().store().all("appupdates").clear();
        assertEquals("fail code 404", check());
        // Resetting the server restores the seeded update record.
        TestSupport.server();
        assertEquals("update 2", check());
    }
}
