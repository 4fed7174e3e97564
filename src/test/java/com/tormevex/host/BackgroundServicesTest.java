/*
 * Starts four background clients against the server from TestSupport.server() and checks their
 * results in the server's store and in their own state: host redirects, ad config, page stats and
 * the monitor transfer. The second test runs RedirectFetcher directly, once with the
 * host_redirects table cleared and once after another TestSupport.server() call, and checks what
 * ends up in the domain_redirect_urls preference.
 */
package com.tormevex.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmetra.echild.TestSupport;
import com.tormevex.base.AdMgr;
import com.tormevex.base.http.MonitorDataMan;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.stat.graph.StatGraph;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

    @Test
    public void servicesReachTheServer() {
        // The four calls finish later, so each result is awaited with waitFor rather than read at
        // once.
        final StandInServer server = TestSupport.server();
        HostRedirectMgr.getInstance().refreshRedirects();
        AdMgr.getAdMgr().loadAdConfigsFromServer(null);
        Map<String, String> params = new HashMap<String, String>();
        params.put("from", "me");
        StatGraph.doPageStat(RuntimeEnvironment.getApplication(), "share_qq", "book-7", params);
        MonitorDataMan.getDataMan().transfer("宝宝识字", "tata-app-download");

        // The ad config gives radio list positions 3 and 10 and listen positions 2, 8 and 14. The
        // listen list is read only after the radio wait has passed.
        TestSupport.waitFor(() -> "api2.reader.example".equals(HostRedirectMgr.getInstance().getHost()));
        TestSupport.waitFor(() -> AdMgr.getAdMgr().getRadioListPos().equals(Arrays.asList(3, 10)));
        assertEquals(Arrays.asList(2, 8, 14), AdMgr.getAdMgr().getListenFile());
        // Both kinds of stat go to the stat_logs table, told apart by their kind field. The
        // page_action row holds the params entry as a top-level from field, and the type and value
        // as xtype and xvalue.
        TestSupport.waitFor(() -> server.store().find("stat_logs", "kind", "monitor") != null
                && server.store().find("stat_logs", "kind", "page_action") != null);
        Map<String, Object> page = server.store().find("stat_logs", "kind", "page_action");
        assertEquals("me", page.get("from"));
        assertEquals("share_qq", page.get("xtype"));
        assertEquals("book-7", page.get("xvalue"));
        assertEquals("宝宝识字", server.store().find("stat_logs", "kind", "monitor").get("name"));
    }

    @Test
    public void redirectNotSavedUnlessCode200() {
        final StandInServer server = TestSupport.server();
        // With host_redirects empty, the server has no redirects to return.
        server.store().all("host_redirects").clear();
        new RedirectFetcher(HostRedirectMgr.getInstance()).run();
        // every config host is asked, the fixed IPs too (through the stand-in), and nothing is kept
        List<Map<String, Object>> asks = server.store().all("redirect_asks");
        assertEquals(4, asks.size());
        assertEquals("203.0.113.11", asks.get(3).get("host"));
        assertEquals("", SuperDataMan.getPref("domain_redirect_urls", ""));
        // The second run follows a fresh TestSupport.server() call and must save a list that names
        // the redirected host.
        TestSupport.server();
        new RedirectFetcher(HostRedirectMgr.getInstance()).run();
        assertTrue(SuperDataMan.getPref("domain_redirect_urls", "").contains("api2.reader.example"));
    }
}
