package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes of the follow-read sentences (FollowReadDataMan on readapi.example) and of the reader panel's report of a
 * scored recording (XiaoxueDataMan.updateTranslate on reading.example). Seed collection "follow_reads": sentences
 * with their source (fromId, source), English and Chinese text and audio. Reports go to "translates". The
 * recordings of a sentence are comments (CommentRoutes) with targetId = the sentence id, source "followread".
 */
final class ReadFollowRoutes {
    private ReadFollowRoutes() {
    }

    static void register(final StandInServer s) {
        final Store store = s.store;
        final String api = "/appapi/api.s?h=";
        // listFollowReads: the sentences of one source (id = its fromId), in order; content encrypted as the app
        // decodes it.
        s.on("readapi.example", api + "QueryNewFollowReadHandler", req -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> f : store.findAll("follow_reads", "fromId", req.param("id", ""))) {
                if (Store.same(f.get("source"), req.param("source", ""))) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> v = (Map<String, Object>) Store.view(f);
                    v.put("content", StandInServer.encrypt(String.valueOf(f.get("content"))));
                    out.add(v);
                }
            }
            return Response.ok("datas", out);
        });
        // detailFollowRead: one sentence under "data", as stored.
        s.on("readapi.example", api + "QueryDetailFollowReadHandler", req -> {
            Map<String, Object> f = store.find("follow_reads", "id", req.param("id", ""));
            return f == null ? Response.error(404, "no follow-read") : Response.ok("data", Store.view(f));
        });
        // updateTranslate: the app URL-encodes each value before the form encoding, so they are decoded once more.
        s.on("reading.example", "/api/api.s?h=UpdateTranslateHandler", req -> {
            Map<String, Object> t = new LinkedHashMap<String, Object>();
            for (String k : new String[]{"content", "result", "speakUrl", "translate"}) {
                t.put(k, URLDecoder.decode(req.param(k, ""), StandardCharsets.UTF_8));
            }
            return Response.ok("data", Store.view(store.add("translates", t)));
        });
    }
}
