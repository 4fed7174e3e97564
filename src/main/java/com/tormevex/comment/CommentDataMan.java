/*
 * Client for a remote comment service. Each public request method builds a query URL and passes it
 * to the inherited handle method, with a listener and a converter that turns the response text
 * into the result object the listener receives. Local preferences keep per-comment up-vote flags
 * and the highest book message id seen, so later calls rely on earlier successful responses. One
 * lazily created shared instance also holds a registry of comment handlers keyed by type. Most
 * converters swallow parse errors and return an empty or default result instead of failing.
 */
package com.tormevex.comment;

import android.text.TextUtils;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ReflectionUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentDataMan extends SuperDataMan {

    private static CommentDataMan commentDataMan;

    /**
     * Synchronized so that concurrent first callers still create only one instance. The private
     * constructor keeps other code from making its own.
     */
    public static synchronized CommentDataMan getCommentDataMan() {
        if (commentDataMan == null) {
            commentDataMan = new CommentDataMan();
        }
        return commentDataMan;
    }

    private CommentDataMan() {
    }


    /**
     * Registering a type that is already present replaces the earlier handler. Looking up an
     * unregistered type returns null.
     */
    private Map<String, CommentHandler> commentHandlers = new HashMap<>();

    public void registerCommentHandler(String type, CommentHandler commentHandler) {
        this.commentHandlers.put(type, commentHandler);
    }

    public CommentHandler getCommentHandler(String type) {
        return this.commentHandlers.get(type);
    }


    /**
     * Each comment has its own flag under the key "comment_ups_" plus the id, so id 42 uses
     * "comment_ups_42". A value of 1 means up-voted; 0 or a missing key (read with default 0)
     * means not.
     */
    public boolean isUps(String commentId) {
        int ups = this.getPref("comment_ups_" + commentId, 0);
        return ups == 1;
    }

    public void cancelUps(String commentId) {
        this.savePref("comment_ups_" + commentId, 0);
    }

    public void setUps(String commentId) {
        this.savePref("comment_ups_" + commentId, 1);
    }

    /**
     * Sends a "minus" vote. The local flag is cleared only in onComplete, so a failed request
     * leaves the flag as it was, and failures are otherwise ignored. The converter ignores the
     * body and returns "ok".
     */
    public void cancelUpComment(final String id) {
        Map<String, String> params = new HashMap<>();
        this.handle("http://comment.example/api/api.s?h=UpsCommentHandler" + "&id=" + id + "&type=minus", params, new HttpModuleHandleListener() {

            @Override
            public void onComplete(Object params, Object obj) {
                // getCommentDataMan returns this same shared instance, so this clears the flag in
                // the preferences this object reads.
                CommentDataMan.getCommentDataMan().cancelUps(id);

            }

            @Override
            public void onFail(Object params, String errorString) {

            }
        }, new IHttpJsonConvert() {

            @Override
            public Object convert(String json) {
                return "ok";
            }
        });
    }

    /**
     * Mirror of cancelUpComment: the local flag is set to 1 only after the server reports
     * completion.
     */
    public void addUpComment(final String id) {
        Map<String, String> params = new HashMap<>();
        this.handle("http://comment.example/api/api.s?h=UpsCommentHandler" + "&id=" + id + "&type=add", params, new HttpModuleHandleListener() {

            @Override
            public void onComplete(Object params, Object obj) {
                CommentDataMan.getCommentDataMan().setUps(id);
            }

            @Override
            public void onFail(Object params, String errorString) {

            }
        }, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                return "ok";
            }
        });
    }

    /**
     * The converter always yields "ok", so the caller can tell success from failure only by which
     * listener callback fires.
     */
    public void deleteComment(String id, HttpModuleHandleListener listener) {
        Map<String, String> params = new HashMap<>();
        this.handle("http://comment.example/api/api.s?h=DeleteCommentHandler" + "&id=" + id, params, listener, new IHttpJsonConvert() {

            @Override
            public Object convert(String json) {
                return "ok";
            }
        });
    }

    /**
     * Requests a fixed page of 10 notes starting at offset from. A response that fails to parse
     * yields an empty list, not an error.
     */
    public void listMyBookNote(int from, HttpModuleHandleListener listener) {
        Map<String, String> params = new HashMap<>();
        this.handle("http://comment.example/api/api.s?h=QueryMyBookNoteHandler" + "&from=" + from + "&size=" + 10, params, listener, new IHttpJsonConvert() {

            @Override
            @SuppressWarnings("unchecked")
            public Object convert(String json) {
                List<Comment> list = new ArrayList<Comment>();
                try {
                    // Gson is parsing into a raw HashMap, so JSON numbers arrive as Double and
                    // nested objects as maps. ReflectionUtil then builds the Comment list from
                    // that map.
                    HashMap<String, Object> map = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
                    list = ReflectionUtil.fillMapByReflect(Comment.class, map);

                } catch (Exception e) {
                }
                return list;
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void listMyComment(String openId, String loginType, String source, HttpModuleHandleListener listener, String userId) {
        String url = "http://comment.example/api/api.s?h=QueryMyCommentHandler" + "&openId=" + openId + "&source=" + source + "&loginType=" + loginType + "&from=0&size=100";
        // A given user id lists that user's comments instead of the current user's
        if (!TextUtils.isEmpty(userId) && !"null".equals(userId)) {
            url = "http://comment.example/api/api.s?h=QueryHisCommentHandler" + "&userId=" + userId + "&source=" + source + "&from=0&size=100";


        }


        this.handle(url, new HashMap<String, String>(), listener, new IHttpJsonConvert() {

            @Override
            public Object convert(String json) {
                List<Comment> list = new ArrayList<Comment>();
                try {
                    HashMap<String, Object> map = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
                    list = ReflectionUtil.fillMapByReflect(Comment.class, map);
                } catch (Exception e) {

                }
                return list;
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void listToMyComment(String openId, String loginType, String source, HttpModuleHandleListener listener) {
        // Same paging and parsing as listMyComment, but asks for comments addressed to the current
        // user.
        this.handle("http://comment.example/api/api.s?h=QueryToMyCommentHandler" + "&openId=" + openId + "&source=" + source + "&loginType=" + loginType + "&from=0&size=100", new HashMap<String, String>(), listener, new IHttpJsonConvert() {

            @Override
            public Object convert(String json) {
                List<Comment> list = new ArrayList<Comment>();
                try {
                    HashMap<String, Object> map = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
                    list = ReflectionUtil.fillMapByReflect(Comment.class, map);
                } catch (Exception e) {

                }
                return list;
            }
        });
    }

    /**
     * Holds the highest message id returned by listLastestBookMsg, so the next pull can ask only
     * for newer messages.
     */
    final void saveLastBookMsgId(Long id) {
        this.savePref("book_msg_last_pull_id", id);
    }

    /**
     * Defaults to 0 before anything is saved, so the first pull sends lastId=0.
     */
    private Long getLastBookMsgId() {
        return this.getPref("book_msg_last_pull_id", 0l);
    }

    /**
     * A null or empty list returns at once, and the listener is never called. Ids are joined with
     * commas and null entries skipped, so ids 5, null, 9 give "5,9". If every entry is null, the
     * request is still sent with an empty ids value.
     */
    public void pullCommentUps(final List<Comment> comments, HttpModuleHandleListener listener) {
        if (comments == null || comments.size() < 1) {
            return;
        }
        boolean first = true;
        StringBuilder ids = new StringBuilder("");
        for (int i = 0; i < comments.size(); i++) {
            try {
                Comment comment = comments.get(i);
                if (comment != null) {
                    // The first flag keeps a leading comma out of the joined ids.
                    if (first) {
                        ids.append(comment.getId());
                        first = false;
                    } else {
                        ids.append(",").append(comment.getId());
                    }
                }
            } catch (Exception e) {

            }
        }


        this.handle("http://comment.example/api/api.s?h=QueryUpsCommentHandler" + "&ids=" + ids.toString(), new HashMap<String, String>(), listener, new IHttpJsonConvert() {

            @Override
            @SuppressWarnings("unchecked")
            public Object convert(String json) {
                // Result maps each comment id string to its up-vote count. A missing "data" object
                // or any parse error leaves it empty.
                Map<String, Integer> map = new HashMap<>();
                try {
                    HashMap<String, Object> response = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
                    Map<String, Double> data = (Map<String, Double>) response.get("data");
                    if (data != null) {
                        for (Map.Entry<String, Double> item : data.entrySet()) {
                            // Gson delivers the counts as Double. Each one goes through its string
                            // form and is truncated to int, so 3.0 becomes 3.
                            map.put(item.getKey(), (int) Double.parseDouble(String.valueOf(item.getValue())));
                        }
                    }
                } catch (Exception e) {

                }
                return map;
            }
        });
    }

    public void listLastestBookMsg(HttpModuleHandleListener listener) {
        // Captured before the request so that the converter compares returned ids against the
        // value in use when the call was made.
        final Long lastid = this.getLastBookMsgId();
        this.handle("http://comment.example/api/api.s?h=QueryBookLastestCommentHandler" + "&lastId=" + lastid, new HashMap<String, String>(), listener, new IHttpJsonConvert() {

            @Override
            @SuppressWarnings("unchecked")
            public Object convert(String json) {
                List<Comment> list = new ArrayList<Comment>();
                try {
                    HashMap<String, Object> map = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
                    list = ReflectionUtil.fillMapByReflect(Comment.class, map);
                    // Keeps the larger of the old mark and every returned id. With lastid 100 and
                    // returned ids 103 and 101, it saves 103. An empty list saves 100 again.
                    Long maxid = lastid;

                    if (list != null) {
                        for (Comment comment : list) {
                            maxid = Math.max(maxid, Long.valueOf(comment.getId()));
                        }
                    }
                    // Saved inside the converter, so the mark is already advanced before the
                    // listener receives the list.
                    saveLastBookMsgId(maxid);
                } catch (Exception e) {
                    // Unlike the other converters, this one rethrows, for example when an id is
                    // not numeric. The saved mark is then not updated.
                    throw new IllegalStateException(e);
                }
                return list;
            }
        });
    }

    /**
     * Reads the single comment from the response's "data" object. The result is null when parsing
     * throws.
     */
    public void listDetailComment(Long commentId, HttpModuleHandleListener listener) {
        this.handle("http://comment.example/api/api.s?h=QueryDetailCommentHandler" + "&commentId=" + commentId, new HashMap<String, String>(), listener, new IHttpJsonConvert() {

            @Override
            @SuppressWarnings("unchecked")
            public Object convert(String json) {
                Comment comment = null;
                try {
                    HashMap<String, Object> response = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
                    comment = ReflectionUtil.fillObjectByReflect(Comment.class, (Map<String, Object>) response.get("data"));
                } catch (Exception e) {

                }
                return comment;
            }
        });
    }

    /**
     * Fixed window: the first 200 comments for the target.
     */
    public void listComment(Long targetId, String source, HttpModuleHandleListener listener) {
        this.handle("http://comment.example/api/api.s?h=QueryCommentHandler" + "&targetId=" + targetId + "&source=" + source + "&from=0&size=200", new HashMap<String, String>(), listener, new IHttpJsonConvert() {

            @Override
            @SuppressWarnings("unchecked")
            public Object convert(String json) {
                List<Comment> list = new ArrayList<Comment>();
                try {
                    HashMap<String, Object> map = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
                    list = ReflectionUtil.fillMapByReflect(Comment.class, map);
                } catch (Exception e) {
                }
                return list;
            }
        });
    }

    /**
     * Same query and parsing as the overload above, with a window chosen by the caller.
     */
    public void listComment(Long targetId, String source, int from, int size, HttpModuleHandleListener listener) {
        this.handle("http://comment.example/api/api.s?h=QueryCommentHandler" + "&targetId=" + targetId + "&source=" + source + "&from=" + from + "&size=" + size, new HashMap<String, String>(), listener, new IHttpJsonConvert() {

            @Override
            @SuppressWarnings("unchecked")
            public Object convert(String json) {
                List<Comment> list = new ArrayList<Comment>();
                try {
                    HashMap<String, Object> map = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
                    list = ReflectionUtil.fillMapByReflect(Comment.class, map);
                } catch (Exception e) {
                }
                return list;
            }
        });
    }

    /**
     * Returns a two-element array: the list of up to 5 newest comments, then the total from the
     * top-level "count" field.
     */
    public void listLastestComment(Long targetId, String source, HttpModuleHandleListener listener) {
        this.handle("http://comment.example/api/api.s?h=QueryLastestCommentHandler" + "&targetId=" + targetId + "&source=" + source + "&from=0&size=5", new HashMap<String, String>(), listener, new IHttpJsonConvert() {

            @Override
            @SuppressWarnings("unchecked")
            public Object convert(String json) {
                List<Comment> list = new ArrayList<Comment>();
                int commentCount = 0;
                try {
                    HashMap<String, Object> map = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
                    list = ReflectionUtil.fillMapByReflect(Comment.class, map);

                    // The same text is parsed a second time with org.json to read the count. A
                    // null or absent "count" gives 0. If the Gson step above throws, this step is
                    // skipped and the count stays 0.
                    JSONObject jo = new JSONObject(json);
                    commentCount = jo.isNull("count") ? 0 : jo.getInt("count");
                } catch (Exception e) {
                }
                return new Object[]{list, commentCount};
            }
        });
    }

    public void listCommentSummary(Long targetId, String source, HttpModuleHandleListener listener) {
        this.handle("http://comment.example/api/api.s?h=QueryCommentSummaryHandler" + "&targetId=" + targetId + "&source=" + source, new HashMap<String, String>(), listener, new IHttpJsonConvert() {

            @Override
            @SuppressWarnings("unchecked")
            public Object convert(String json) {
                // Returned as a string. The result stays "0" when "count" is missing or not an
                // int, because getInt throws and the exception is caught.
                String count = "0";
                try {
                    JSONObject jo = new JSONObject(json);
                    count = jo.getInt("count") + "";
                } catch (Exception e) {
                }
                return count;
            }
        });
    }

    /**
     * targetIds is sent as given, so the caller must supply the joined id list. The raw response
     * text reaches the listener unparsed.
     */
    public void listCommentStatByTargetId(String targetIds, HttpModuleHandleListener listener) {
        this.handle("http://comment.example/api/api.s?h=QueryCommentStatHandler" + "&ids=" + targetIds, new HashMap<String, String>(), listener, new IHttpJsonConvert() {

            @Override
            public Object convert(String json) {
                return json;
            }
        });
    }

    public void addComment(Comment comment, HttpModuleHandleListener listener) {
        // The Comment object itself is passed in the params position, in place of a string map.
        this.handle("http://comment.example/api/api.s?h=InsertCommentHandler", comment, listener, new IHttpJsonConvert() {

            @SuppressWarnings("unchecked")
            @Override
            public Object convert(String json) {
                HashMap<String, Object> response = null;
                try {
                    response = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
                } catch (Exception e) {
                    // A parse failure becomes an empty map rather than an error, so the listener
                    // still gets a map.
                    response = new HashMap<String, Object>();
                }

                return response;
            }
        });
    }
}
