package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes of listening (ListenDataMan on reading.example): the category index, an album with its articles,
 * one article by id. Seed collections: "listen_menus" (albums, with "category") and "listen_acticles"
 * (with "menuId"); the audio files their "mp3path" names are served by files.example.
 */
final class ListenRoutes {
    private ListenRoutes() {
    }

    static void register(final StandInServer s) {
        final Store store = s.store;
        // listXiaoXueCategoryIndex: one title per album: its name, category, image, and the album id as "code".
        s.on("reading.example", "/api/api.s?h=QueryListenCategoryIndexHandler", req -> {
            List<Object> out = new ArrayList<Object>();
            synchronized (store) {
                for (Map<String, Object> menu : store.all("listen_menus")) {
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("title", menu.get("menuName"));
                    item.put("category", menu.get("category"));
                    item.put("code", String.valueOf(((Number) menu.get("id")).longValue()));
                    item.put("imgUrl", menu.get("imgUrl"));
                    out.add(item);
                }
            }
            return Response.ok("datas", out);
        });
        // listActicleByMenu (param menuId): the album under "menu" (num = its article count), its articles under "datas".
        s.on("reading.example", "/api/api.s?h=QueryListenActicleByMenuHandler", req -> {
            String menuId = req.param("menuId", "");
            Map<String, Object> menu = store.find("listen_menus", "id", menuId);
            if (menu == null) {
                return Response.error(404, "no album " + menuId);
            }
            List<Map<String, Object>> las = store.findAll("listen_acticles", "menuId", menuId);
            @SuppressWarnings("unchecked")
            Map<String, Object> m = (Map<String, Object>) Store.view(menu);
            m.put("num", las.size());
            return Response.ok("menu", m, "datas", Store.view(las));
        });
        // loadActicleById (param id): the article under "data".
        s.on("reading.example", "/api/api.s?h=QueryListenActicleByIdHandler", req -> {
            Map<String, Object> la = store.find("listen_acticles", "id", req.param("id", ""));
            return la == null ? Response.error(404, "no article") : Response.ok("data", Store.view(la));
        });
    }
}
