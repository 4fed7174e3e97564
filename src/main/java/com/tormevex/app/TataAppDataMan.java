/*
 * Fetches the recommended-app list for this product and keeps the raw JSON array in preferences,
 * so getCachedApps can rebuild the last list without a request. The converter passed to handle
 * checks the answer's code, stores the datas part and parses it; getCachedApps parses the stored
 * copy. Both use the same parse through the app-wide Gson.
 */
package com.tormevex.app;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tormevex.base.ETMan;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The recommended-app list from the server; the last list received is kept for the next start. */
public class TataAppDataMan extends SuperDataMan {
    private static final String CACHE_KEY = "tata_apps";
    private static TataAppDataMan instance;

    /**
     * Created on first call; synchronized so concurrent first calls still share one instance.
     */
    public static synchronized TataAppDataMan getInstance() {
        if (instance == null) {
            instance = new TataAppDataMan();
        }
        return instance;
    }

    public void loadApps(HttpModuleHandleListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pr", UserConfig.product);
        handle("http://ads.example/api/api.s?h=QueryTataAppHandler", params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                JsonObject result = ETMan.getMananger().getGson().fromJson(json, JsonObject.class);
                // Any code but 200 throws before savePref, so a bad answer never replaces the
                // cached list.
                if (result.get("code").getAsInt() != 200) {
                    throw new IllegalStateException("code " + result.get("code"));
                }
                // toString turns the datas element back into JSON text, which is both what gets
                // cached and what gets parsed.
                String datas = result.get("datas").toString();
                savePref(CACHE_KEY, datas);
                return parse(datas);
            }
        });
    }

    /** Null when no list was received yet. */
    public List<AppInfo> getCachedApps() {
        String datas = getPref(CACHE_KEY, "");
        // The empty default means no list was stored yet; then null is returned rather than an
        // empty list.
        return datas.length() == 0 ? null : parse(datas);
    }

    private static List<AppInfo> parse(String datas) {
        Gson gson = ETMan.getMananger().getGson();
        return gson.fromJson(datas, new TypeToken<List<AppInfo>>() {
        }.getType());
    }
}
