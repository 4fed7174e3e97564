package com.tormevex.sdk.other;

import android.net.Uri;

public class UrlUtils {

    /** A direct link points at the app package itself (an .apk), not at a page. */
    public static boolean isDirectLink(String url) {
        if (url == null) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        return path != null && path.toLowerCase().endsWith(".apk");
    }
}
