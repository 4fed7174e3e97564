/*
 * Tests that StatisticsManager keeps a log in its queue database while uploads fail and sends it
 * along with the next one that succeeds. The manager and a second StatisticsDB opened on the same
 * file, queue.db, share that database, so the test reads the queue count directly. Failure is
 * forced by setting the JVM property http.proxyPort to 1, and the finally block restores it.
 */
package com.tormevex.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.calmetra.echild.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {

    @Test
    public void failedUploadKeepsLogsQueuedUntilTheNextUpload() throws Exception {
        final StandInServer server = TestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        final StatisticsManager manager = new StatisticsManager(app, "queue.db");
        final StatisticsDB queue = new StatisticsDB(app.openOrCreateDatabase("queue.db", Context.MODE_PRIVATE, null));
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            // push is retried until it returns true.
            TestSupport.waitFor(() -> manager.push("{\"kind\":\"first\"}"));
            TestSupport.waitFor(() -> queue.count() == 1);
            // Gives a failed upload time to act; the log must still be queued afterward.
            Thread.sleep(300);
            assertEquals(1, queue.count());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        manager.push("{\"kind\":\"second\"}");
        TestSupport.waitFor(() -> server.store().find("stat_logs", "kind", "second") != null);
        // Exactly one first log reaches the server, sent together with the second.
        assertEquals(1, server.store().findAll("stat_logs", "kind", "first").size());
        TestSupport.waitFor(() -> queue.count() == 0);
        assertNull(server.store().find("stat_logs", "kind", "third"));
    }
}
