package standin;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes of the settings area and the app's background services: recommended apps and ad slot positions
 * (ads.example), the API host redirects of the config hosts (encrypted, as RedirectFetcher decodes them)
 * and the stat uploads (statserver.example), which are stored in "stat_logs".
 * Seed (seed/shell.json): "tata_apps" and "ad_slots" (field "_product"), "host_redirects".
 */
final class ShellRoutes {
    private ShellRoutes() {
    }

    static void register(final StandInServer s) {
        final Store store = s.store;
        // TataAppDataMan.loadApps (param pr): the apps recommended for that product.
        s.on("ads.example", "/api/api.s?h=QueryTataAppHandler",
                req -> Response.ok("datas", Store.view(store.findAll("tata_apps", "_product", req.param("pr", "")))));
        // AdMgr.loadAdConfigsFromServer (params ver, pr): the product's slots, named "key-product-verCode".
        s.on("ads.example", "/api/api.s?h=QuerySlotConfigHandler", req -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> slot : store.findAll("ad_slots", "_product", req.param("pr", ""))) {
                Map<String, Object> v = new LinkedHashMap<String, Object>();
                v.put("name", slot.get("key") + "-" + req.param("pr") + "-" + req.param("ver"));
                v.put("pos", slot.get("pos"));
                out.add(v);
            }
            return Response.ok("datas", out);
        });
        // RedirectFetcher: each config host answers the product's API hosts, encrypted; every ask is logged.
        for (String host : new String[]{"settings-a.example", "settings-b.example", "203.0.113.10", "203.0.113.11"}) {
            s.on(host, "/dushuapi/api.s?h=DSourceHandler", req -> {
                Map<String, Object> ask = new LinkedHashMap<String, Object>();
                ask.put("host", req.host);
                ask.put("pr", req.param("pr"));
                store.add("redirect_asks", ask);
                List<Map<String, Object>> hosts = store.findAll("host_redirects", "_product", req.param("pr", ""));
                Map<String, Object> answer = hosts.isEmpty() ? Response.envelope(404, "no redirect")
                        : Response.envelope(200, "ok", "datas", Store.view(hosts));
                return Response.bytes("text/plain", StandInServer.encrypt(Store.GSON.toJson(answer)).getBytes("UTF-8"));
            });
        }
        // StatisticsManager upload (form: logs = JSON array, appkey, client fields): each log is stored.
        s.on("statserver.example", "/stat/api.s?h=UKeepHandler", req -> {
            List<Map<String, Object>> logs = Store.GSON.fromJson(req.param("logs", "[]"),
                    new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
            for (Map<String, Object> log : logs) {
                log.put("_appkey", req.param("appkey"));
                log.put("_clientId", req.param("clientId"));
                store.add("stat_logs", log);
            }
            return Response.ok("count", logs.size());
        });
    }
}
