package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes of the ad SDK. The ad server (ads.adserver.example) answers a slot's ads from the "ads" collection
 * (records with "slot" and the ad's fields: title, text, mainimage, clk, creativeid, appUrl, ...; none by
 * default): request sq = n gets the slot's n-th ad, with impression and click tracking urls back to this
 * server. Tracking pings (impressions and clicks, conversion and stats pings of conv.youdao.com and
 * ads.adnetwork.example) are kept in "ad_pings". The landing-page script of conv.adtrack.example is the
 * "js" of the first "sniffer_js" record (none by default).
 */
final class SdkRoutes {
    private SdkRoutes() {
    }

    static void register(final StandInServer s) {
        final Store store = s.store;
        s.on("ads.adserver.example", "/ads/native.s", req -> {
            String slot = req.param("id", "");
            int sq = Integer.parseInt(req.param("sq", "0"));
            List<Map<String, Object>> ads = store.findAll("ads", "slot", slot);
            List<Object> out = new ArrayList<Object>();
            if (sq < ads.size()) {
                @SuppressWarnings("unchecked")
                Map<String, Object> ad = (Map<String, Object>) Store.view(ads.get(sq));
                ad.remove("slot");
                String track = "http://ads.adserver.example/ads/track.s?slot=" + slot + "&creativeid=" + ad.get("creativeid");
                ad.put("imptracker", track + "&type=imp");
                ad.put("clktracker", track + "&type=clk");
                out.add(ad);
            }
            return Response.json(Collections.singletonMap("ads", out));
        });
        Handler ping = req -> {
            Map<String, Object> rec = new LinkedHashMap<String, Object>(req.params);
            rec.put("host", req.host);
            rec.put("path", req.path);
            store.add("ad_pings", rec);
            return Response.text(200, "ok");
        };
        s.on("ads.adserver.example", "/ads/track.s", ping);
        s.on("conv.youdao.com", "/api/push/youdao", ping);
        s.on("ads.adnetwork.example", "/ads/cvt.s", ping);
        s.on("conv.adtrack.example", "/js/sdk/track.js", req -> {
            List<Map<String, Object>> js = store.all("sniffer_js");
            synchronized (store) {
                return js.isEmpty() ? null : new Response(200, "application/javascript",
                        String.valueOf(js.get(0).get("js")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        });
    }
}
