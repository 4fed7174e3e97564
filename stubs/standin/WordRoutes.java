package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes of messages and words. Messages (MsgDataMan on comment.example): seed "messages", each with
 * the receiver's "toOpenId". Word lists (WordMenuDataMan on reading.example): "word_menus" and their
 * "words" (by "menu"). The word look-ups (TranslateDataMan, SpeakDataMan, the word screens):
 * dict.youdao.com jsonresult and dictvoice over "words", fanyi.youdao.com tran over "word_examples".
 */
final class WordRoutes {
    private WordRoutes() {
    }

    static void register(final StandInServer s) {
        final Store store = s.store;
        // receiveMsgsFromUI (openId, types = comma-separated categories): that user's messages of those kinds not yet
        // received; each is handed over once, and the kinds not asked for wait.
        s.on("comment.example", "/api/api.s?h=QueryMsgHandler", req -> {
            List<String> types = java.util.Arrays.asList(req.param("types", "").split(","));
            List<Object> out = new ArrayList<Object>();
            synchronized (store) {
                for (Map<String, Object> m : store.findAll("messages", "toOpenId", req.param("openId", ""))) {
                    if (types.contains(String.valueOf(m.get("category"))) && m.put("_received", true) == null) {
                        out.add(Store.view(m));
                    }
                }
            }
            return Response.ok("datas", out);
        });
        // listWordMenus: every word list (code, title, imgUrl).
        s.on("reading.example", "/api/api.s?h=QueryWordMenuHandler", req -> Response.ok("datas", Store.view(store.all("word_menus"))));
        // listMenuWords (code): the list's words as the app keeps them (word, means, spell, spellUS).
        s.on("reading.example", "/api/api.s?h=QueryMenuWordsHandler", req -> {
            if (store.find("word_menus", "code", req.param("code", "")) == null) {
                return Response.error(404, "no word list");
            }
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> w : store.findAll("words", "menu", req.param("code", ""))) {
                Map<String, Object> wb = new LinkedHashMap<String, Object>();
                wb.put("word", w.get("word"));
                wb.put("means", String.join("\n", strings(w.get("explains"))));
                wb.put("spell", "英/" + w.get("uk") + "/");
                wb.put("spellUS", "美/" + w.get("us") + "/");
                out.add(wb);
            }
            return Response.ok("datas", out);
        });
        // queryWord (q): {"basic": {uk-phonetic, us-phonetic, explains}}; {} for a word not in the dictionary.
        s.on("dict.youdao.com", "/jsonresult", req -> {
            Map<String, Object> w = word(store, req.param("q", ""));
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            if (w != null) {
                Map<String, Object> basic = new LinkedHashMap<String, Object>();
                basic.put("uk-phonetic", w.get("uk"));
                basic.put("us-phonetic", w.get("us"));
                basic.put("explains", w.get("explains"));
                out.put("basic", basic);
            }
            return Response.json(out);
        });
        // dictvoice (audio = the word, type 1 British / 2 American): a short clip for a known word.
        s.on("dict.youdao.com", "/dictvoice", req -> word(store, req.param("audio", "")) == null ? null
                : Response.bytes("audio/mpeg", Media.silentMp3(20)));
        // queryWordDemo (q): the word's example sentences with their translations.
        s.on("fanyi.youdao.com", "/appapi/tran", req -> {
            List<Object> sentences = new ArrayList<Object>();
            for (Map<String, Object> e : store.findAll("word_examples", "word", req.param("q", "").toLowerCase())) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("orgSent", e.get("orgSent"));
                item.put("tranSent", e.get("tranSent"));
                sentences.add(item);
            }
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            out.put("sentences", sentences);
            return Response.json(out);
        });
    }

    private static Map<String, Object> word(Store store, String q) {
        return store.find("words", "word", q.toLowerCase());
    }

    private static List<String> strings(Object list) {
        List<String> out = new ArrayList<String>();
        for (Object o : (List<?>) list) {
            out.add(String.valueOf(o));
        }
        return out;
    }
}
