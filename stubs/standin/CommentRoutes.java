package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes of the comment API (CommentDataMan on comment.example) and of the file upload (FileUploadUtil on
 * upload.example, files.example, filesystem.example). Comments live in the collection "comments", one record
 * per comment with its target (targetId, source), author (fromId) and the comment it answers (toTargetId).
 * Seed collection "comment_targets" (targetId, source, title, imgUrl) gives the title and picture of a target.
 */
final class CommentRoutes {
    private static final String API = "/api/api.s?h=";
    private static final List<String> NUMBERS = Arrays.asList("contentType", "createTime", "targetParentId",
            "speakTime", "ups", "scores", "replyCount", "length");

    private CommentRoutes() {
    }

    static void register(final StandInServer s) {
        final Store store = s.store;
        final String host = "comment.example";
        // listComment: the comments on one target, oldest first, "size" from "from".
        s.on(host, API + "QueryCommentHandler", req -> {
            List<Map<String, Object>> all = onTarget(store, req.param("targetId"), req.param("source"));
            return Response.ok("datas", Store.view(page(all, req)));
        });
        // listLastestComment: the newest "size" comments on a target, and how many it has.
        s.on(host, API + "QueryLastestCommentHandler", req -> {
            List<Map<String, Object>> all = onTarget(store, req.param("targetId"), req.param("source"));
            int size = Integer.parseInt(req.param("size", "5"));
            List<Map<String, Object>> last = new ArrayList<>(all.subList(Math.max(0, all.size() - size), all.size()));
            return Response.ok("datas", Store.view(last), "count", all.size());
        });
        s.on(host, API + "QueryCommentSummaryHandler", req ->
                Response.ok("count", onTarget(store, req.param("targetId"), req.param("source")).size()));
        // addComment: the posted Comment's fields; the target's title and picture are added from comment_targets.
        s.on(host, API + "InsertCommentHandler", req -> {
            Map<String, Object> c = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : req.params.entrySet()) {
                if (e.getKey().equals("h") || e.getKey().equals("id") || e.getKey().equals("returnComments")) {
                    continue;
                }
                c.put(e.getKey(), NUMBERS.contains(e.getKey()) ? (Object) Long.parseLong(e.getValue()) : e.getValue());
            }
            if (empty(c.get("content")) && empty(c.get("imgUrl")) && empty(c.get("speakUrl"))) {
                return Response.error(400, "empty comment");
            }
            Map<String, Object> target = target(store, c.get("targetId"), c.get("source"));
            if (target != null) {
                c.put("title", target.get("title"));
                c.put("targetTitle", target.get("title"));
                c.put("targetImgUrl", target.get("imgUrl"));
            }
            return Response.ok("data", Store.view(store.add("comments", c)));
        });
        // The like count of one comment, up (type=add) or down (type=minus), never below 0.
        s.on(host, API + "UpsCommentHandler", req -> {
            Map<String, Object> c = store.find("comments", "id", req.param("id"));
            if (c == null) {
                return Response.error(404, "no comment " + req.param("id"));
            }
            synchronized (store) {
                long ups = number(c.get("ups")) + ("add".equals(req.param("type")) ? 1 : -1);
                c.put("ups", Math.max(0, ups));
            }
            return Response.ok("ups", c.get("ups"));
        });
        s.on(host, API + "DeleteCommentHandler", req ->
                store.remove("comments", "id", req.param("id")) > 0 ? Response.ok() : Response.error(404, "no comment"));
        // listMyComment: what one user wrote (openId, or userId for another user's page).
        s.on(host, API + "QueryMyCommentHandler", req -> Response.ok("datas", Store.view(page(byUser(store,
                req.param("openId"), req.param("source")), req))));
        s.on(host, API + "QueryHisCommentHandler", req -> Response.ok("datas", Store.view(page(byUser(store,
                req.param("userId"), req.param("source")), req))));
        // listToMyComment: others' answers to the comments of openId, of one source.
        s.on(host, API + "QueryToMyCommentHandler", req -> {
            String me = req.param("openId");
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (store) {
                for (Map<String, Object> c : store.all("comments")) {
                    Map<String, Object> answered = store.find("comments", "id", c.get("toTargetId"));
                    if (answered != null && Store.same(answered.get("fromId"), me) && !Store.same(c.get("fromId"), me)
                            && of(c, req.param("source"))) {
                        out.add(c);
                    }
                }
            }
            return Response.ok("datas", Store.view(page(out, req)));
        });
        // listDetailComment: one comment under "data", with every answer in its thread as "returnComments".
        s.on(host, API + "QueryDetailCommentHandler", req -> {
            Map<String, Object> c = store.find("comments", "id", req.param("commentId"));
            if (c == null) {
                return Response.error(404, "no comment " + req.param("commentId"));
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> data = (Map<String, Object>) Store.view(c);
            data.put("returnComments", Store.view(thread(store, c.get("id"))));
            return Response.ok("data", data);
        });
        // FileUploadUtil.uploadSubmit: each file part is stored; its URL comes back under the part's name.
        for (String h : new String[]{"upload.example", "files.example", "filesystem.example",
                "filesystem.appserver.example"}) {
            s.on(h, "/filesystem/file.s", req -> {
                if (req.files.isEmpty()) {
                    return Response.error(400, "no file");
                }
                Map<String, Object> out = Response.envelope(200, "ok");
                String user = req.param("userId", "0");
                for (Request.FilePart f : req.files.values()) {
                    String name = "upload/" + user + "/" + System.nanoTime() + "-" + f.fileName;
                    out.put(f.fieldName, store.putFile(name, contentType(f.fileName), f.bytes));
                }
                return Response.json(out);
            });
        }
    }

    private static List<Map<String, Object>> onTarget(Store store, String targetId, String source) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : store.findAll("comments", "targetId", targetId)) {
            if (Store.same(c.get("source"), source)) {
                out.add(c);
            }
        }
        return byTime(out);
    }

    private static List<Map<String, Object>> byUser(Store store, String userId, String source) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : store.findAll("comments", "fromId", userId)) {
            if (of(c, source)) {
                out.add(c);
            }
        }
        return byTime(out);
    }

    /** Whether a comment belongs to the source asked for (any, when none is named). */
    private static boolean of(Map<String, Object> c, String source) {
        return source == null || source.isEmpty() || "null".equals(source) || Store.same(c.get("source"), source);
    }

    /** The answers to a comment, and the answers to those, oldest first. */
    private static List<Map<String, Object>> thread(Store store, Object id) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> answer : store.findAll("comments", "toTargetId", id)) {
            out.add(answer);
            out.addAll(thread(store, answer.get("id")));
        }
        return byTime(out);
    }

    private static Map<String, Object> target(Store store, Object targetId, Object source) {
        for (Map<String, Object> t : store.findAll("comment_targets", "targetId", targetId)) {
            if (Store.same(t.get("source"), source)) {
                return t;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> all, Request req) {
        int from = Math.min(all.size(), Integer.parseInt(req.param("from", "0")));
        int size = Integer.parseInt(req.param("size", "20"));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static List<Map<String, Object>> byTime(List<Map<String, Object>> l) {
        l.sort(Comparator.comparingLong((Map<String, Object> c) -> number(c.get("createTime")))
                .thenComparingLong(c -> number(c.get("id"))));
        return l;
    }

    private static boolean empty(Object o) {
        return o == null || String.valueOf(o).isEmpty();
    }

    private static long number(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : o == null ? 0 : Long.parseLong(String.valueOf(o));
    }

    private static String contentType(String fileName) {
        String n = fileName.toLowerCase();
        if (n.endsWith(".wav")) {
            return "audio/wav";
        }
        if (n.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : "application/octet-stream";
    }
}
