package com.tormevex.sdk.other;

import android.text.TextUtils;

import com.tormevex.sdk.nativeads.NativeResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps references to {@link NativeResponse} objects keyed by their click destination url,
 * and maps the advertised apps' package names to those urls.
 */
public class NativeResponseCache {
    /**
     * getInstance is not synchronized, so first use should come from one thread.
     */
    private static NativeResponseCache instance;

    private Map<String, NativeResponse> responsesByKey = new HashMap<String, NativeResponse>();
    private Map<String, String> urlsByPackageName = new HashMap<String, String>();


    private NativeResponseCache() {
    }

    public static NativeResponseCache getInstance() {
        if (instance == null) {
            instance = new NativeResponseCache();
        }
        return instance;
    }

    /**
     * Class method proxy for instance putResponse.
     *
     * @param nativeResponse A {@link NativeResponse} to cache.
     */
    public static void cacheResponse(NativeResponse nativeResponse) {
        if (nativeResponse != null) {
            String url = nativeResponse.getClickDestinationUrl();
            NativeResponseCache.getInstance().putResponse(url, nativeResponse);
        }
    }


    /**
     * Class method proxy for instance findResponse.
     *
     * @param key A key to one of the {@link NativeResponse} objects in this cache.
     */
    public static NativeResponse getCachedResponse(String key) {
        return NativeResponseCache.getInstance().findResponse(key);
    }


    private void putResponse(String url, NativeResponse response) {
        responsesByKey.put(url, response);
    }

    /**
     * Given an identifier of a cached {@link NativeResponse}, then find that cached reference.
     *
     * @param key The identifier for a cached {@link NativeResponse}.
     * @return A reference to a {@link NativeResponse}.
     */
    private NativeResponse findResponse(String key) {
        return responsesByKey.get(key);
    }


    /**
     * An empty package name or url is skipped so neither map holds an empty key.
     */
    public static void cachePackageName(String packageName, String url) {
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(url))
            NativeResponseCache.getInstance().putPackageName(packageName, url);
    }

    /**
     * A package name with no stored url gives null.
     */
    public static NativeResponse getResponseByPackageName(String packageName) {
        String url = NativeResponseCache.getInstance().findUrlForPackageName(packageName);
        return url == null ? null : getCachedResponse(url);
    }

    private void putPackageName(String packageName, String url) {
        urlsByPackageName.put(packageName, url);
    }

    private String findUrlForPackageName(String packageName) {
        return urlsByPackageName.get(packageName);
    }


}
