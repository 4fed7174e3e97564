package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Routes the app's start calls: the know-things lists of the home tab and the update check. */
final class StartRoutes {
    private StartRoutes() {
    }

    static void register(final StandInServer s) {
        final Store store = s.store;
        // XiaoxueDataMan.listKnowThings: every know-things set.
        s.on("kids.example", "/api/api.s?h=RecognitionCoursesHandler",
                req -> Response.ok("datas", Store.view(new ArrayList<Object>(store.all("knowthings")))));
        // XiaoxueDataMan.loadPreCourse: the sets a product starts with (seed field "_defaultFor").
        s.on("kids.example", "/api/api.s?h=DefaultRecognitionCoursesHandler", req -> {
            List<Object> out = new ArrayList<Object>();
            synchronized (store) {
                for (Map<String, Object> k : store.all("knowthings")) {
                    Object d = k.get("_defaultFor");
                    if (d instanceof List && ((List<?>) d).contains(req.param("product"))) {
                        out.add(Store.view(k));
                    }
                }
            }
            return Response.ok("datas", out);
        });
        // Update check (params product, verCode): the newest release of the product, as "data";
        // code 304 when the caller's verCode is already that one or newer, 404 when the product has none.
        s.on("kids.example", "/api/api.s?h=QueryAppUpdateHandler", req -> {
            Map<String, Object> newest = null;
            for (Map<String, Object> r : store.findAll("appupdates", "product", req.param("product", ""))) {
                if (newest == null || verCode(r) > verCode(newest)) {
                    newest = r;
                }
            }
            if (newest == null) {
                return Response.error(404, "no release");
            }
            String mine = req.param("verCode");
            if (mine != null && mine.matches("\\d+") && Long.parseLong(mine) >= verCode(newest)) {
                return Response.error(304, "已是最新版本");
            }
            return Response.ok("data", Store.view(newest));
        });
    }

    private static long verCode(Map<String, Object> r) {
        return ((Number) r.get("verCode")).longValue();
    }
}
