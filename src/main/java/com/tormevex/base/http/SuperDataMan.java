/*
 * Preference helpers wrap one private SharedPreferences file from the application instance. handle
 * turns a map, list or bean into form pairs with toPairs, POSTs them through post on a TaskMgr
 * thread, and runs the optional converter on that same thread. toMain then posts onComplete or
 * onFail to the main looper, each given back the original params object.
 */
package com.tormevex.base.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tormevex.base.ETApplication;
import com.tormevex.base.ETMan;
import com.tormevex.base.TaskMgr;
import com.tormevex.base.UserConfig;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the data managers: app preferences, and form POST requests run on a pool thread whose
 * converted result is handed to the listener on the main thread.
 */
public class SuperDataMan {

    /**
     * Preference keys of user settings, read and written through the getPref and savePref
     * overloads.
     */
    public static final String SETTING_PLAY_BACKGROUND = "setting_play_background";
    public static final String SETTING_PLAY_CLOSE = "setting_play_close";
    public static final String SETTING_PUSH = "setting_push";
    public static final String SETTING_2G = "setting_2g";
    private static final String MARKET_SCORES_DONE = "market_scores_done";

    private static final String PREFS_NAME = "echild_prefs";
    /**
     * Created lazily in toMain under the class lock, so it is made once and tied to the main
     * looper whichever thread posts first.
     */
    private static Handler mainHandler;

    /**
     * Looked up on each call; ETApplication.getInstance() must return a live application before
     * any preference access.
     */
    private static SharedPreferences prefs() {
        return ETApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getPref(String key, String def) {
        return prefs().getString(key, def);
    }

    public static boolean getPref(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static int getPref(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static long getPref(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void savePref(String key, String value) {
        // commit writes to disk before returning, so every saver blocks its caller; the returned
        // success flag is dropped.
        prefs().edit().putString(key, value).commit();
    }

    public static void savePref(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public static void savePref(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public static void savePref(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    /** The rate-the-app prompt may show until the user has liked or declined it once. */
    public static boolean canToMarketScores() {
        // A missing key reads as false, so a fresh install may show the prompt.
        return !getPref(MARKET_SCORES_DONE, false);
    }

    public static void setToMarketScores() {
        savePref(MARKET_SCORES_DONE, true);
    }

    /** Adds the parameters every API request carries. */
    public void fullRequestParams(List<NameValuePair> params) {
        // Appends rather than replaces: calling twice on the same list sends pr and ver twice.
        params.add(new BasicNameValuePair("pr", UserConfig.product));
        params.add(new BasicNameValuePair("ver", String.valueOf(UserConfig.verCode)));
    }

    /**
     * POSTs params (a Map, a List of NameValuePair or a bean) form-encoded to url. The body goes
     * through convert (when given) on the pool thread; onComplete gets its result, onFail an
     * I/O error, an HTTP error status or an exception from convert.
     */
    public void handle(final String url, final Object params, final HttpModuleHandleListener listener,
                       final IHttpJsonConvert convert) {
        // The whole request, converter included, runs on a TaskMgr thread; handle returns at once.
        TaskMgr.getTaskMgr().executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = post(url, toPairs(params));
                    // Without a converter the raw body string is the result.
                    final Object result = convert != null ? convert.convert(body) : body;
                    toMain(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                // The params object is passed back as the request argument.
                                listener.onComplete(params, result);
                            }
                        }
                    });
                } catch (final Exception e) {
                    toMain(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                // String.valueOf turns a null message into the text "null" instead
                                // of passing null.
                                listener.onFail(params, String.valueOf(e.getMessage()));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * synchronized keeps two pool threads from each creating a handler.
     */
    private static synchronized void toMain(Runnable r) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }

    private static List<NameValuePair> toPairs(Object params) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // Null params send an empty form.
        if (params == null) {
            return pairs;
        }
        if (params instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) params).entrySet()) {
                // Entries with null values are left out; keys and values go as their toString
                // text, e.g. 5 becomes "5".
                if (e.getValue() != null) {
                    pairs.add(new BasicNameValuePair(String.valueOf(e.getKey()), String.valueOf(e.getValue())));
                }
            }
        } else if (params instanceof List) {
            for (Object o : (List<?>) params) {
                // Each element must be a NameValuePair; any other element throws
                // ClassCastException, which handle reports through onFail.
                pairs.add((NameValuePair) o);
            }
        } else {
            // Any other object becomes a Gson tree; only a JSON object yields pairs, so a bare
            // string or number sends an empty form.
            JsonElement tree = ETMan.getMananger().getGson().toJsonTree(params);
            if (tree.isJsonObject()) {
                JsonObject obj = tree.getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                    JsonElement v = e.getValue();
                    // JSON null fields are skipped, as null map values are.
                    if (v.isJsonNull()) {
                        continue;
                    }
                    // Primitives go as their text; nested objects and arrays go as JSON text, e.g.
                    // an int list field becomes [1,2].
                    pairs.add(new BasicNameValuePair(e.getKey(),
                            v.isJsonPrimitive() ? v.getAsString() : v.toString()));
                }
            }
        }
        return pairs;
    }

    private static String post(String url, List<NameValuePair> pairs) throws Exception {
        // Builds name=value pairs joined by &, both URL-encoded as UTF-8; a null value is sent as
        // an empty string.
        StringBuilder form = new StringBuilder();
        for (NameValuePair p : pairs) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting waits up to 15 s, each read up to 20 s.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            // Closing the stream finishes the body before the status is asked for.
            out.close();
            int code = conn.getResponseCode();
            // Status 400 or above becomes an exception, so that body is never read and the
            // listener gets onFail with text such as "HTTP 404".
            if (code >= 400) {
                throw new Exception("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            // Runs on success and failure alike.
            conn.disconnect();
        }
    }
}
