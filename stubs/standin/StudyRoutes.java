package standin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Routes of the study tab's screens. The day's articles (XiaoxueDataMan.listToday on reading.example,
 * shown by the video index): seed "today_articles". Line translation (TranslateDataMan.queryLine on
 * fanyi.youdao.com; the word look-ups are WordRoutes'): seed "translations" (q, trans).
 */
final class StudyRoutes {
    private StudyRoutes() {
    }

    static void register(final StandInServer s) {
        final Store store = s.store;
        // listToday: every article of the day.
        s.on("reading.example", "/api/api.s?h=XiaoxueQueryTodayHandler",
                req -> Response.ok("datas", Store.view(new java.util.ArrayList<Object>(store.all("today_articles")))));
        // queryLine (q): {"fanyi": {"trans"}} for a known line; {} for one the store doesn't hold.
        s.on("fanyi.youdao.com", "/appapi/translate", req -> {
            Map<String, Object> t = store.find("translations", "q", req.param("q", "").trim());
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            if (t != null) {
                Map<String, Object> fanyi = new LinkedHashMap<String, Object>();
                fanyi.put("trans", t.get("trans"));
                out.put("fanyi", fanyi);
            }
            return Response.json(out);
        });
    }
}
