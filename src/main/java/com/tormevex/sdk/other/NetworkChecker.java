/*
 * Answers network questions for the SDK and holds the request headers set by applyHeader for
 * UrlOpener to read.
 */
package com.tormevex.sdk.other;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tormevex.base.util.AndroidUtils;

public class NetworkChecker {

    /**
     * Null until applyHeader is first called; each later call replaces it.
     */
    private static ClientHeaders clientHeaders;

    public static boolean isNetworkConnected(Context context) {
        return AndroidUtils.isNetworkConnected(context);
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only an active, connected wifi network counts; a missing connectivity service gives
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The headers later requests of the SDK carry (see UrlOpener). */
    public static void applyHeader(Context context, ClientHeaders headers) {
        clientHeaders = headers;
    }

    /**
     * Package-private; returns null before any applyHeader call.
     */
    static ClientHeaders getClientHeaders() {
        return clientHeaders;
    }
}
