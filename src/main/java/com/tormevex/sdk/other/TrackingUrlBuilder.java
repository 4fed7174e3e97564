/*
 * Subclasses build a tracking url step by step: initUrlString first, then addParam calls, then
 * getFinalUrlString.
 */
package com.tormevex.sdk.other;

import android.net.Uri;

/** Builds a tracking url: http://host/path?k=v&... with the values url-encoded. */
public abstract class TrackingUrlBuilder {
    private StringBuilder url;

    public abstract String generateUrlString(String baseHostUrl);

    protected void initUrlString(String host, String path) {
        url = new StringBuilder("http://").append(host).append(path).append('?');
    }

    protected void addParam(String key, String value) {
        if (url.charAt(url.length() - 1) != '?') {
            url.append('&');
        }
        // Keys go in as they are; a null value becomes an empty one.
        url.append(key).append('=').append(Uri.encode(value == null ? "" : value));
    }

    protected void setUdid(String udid) {
        addParam("udid", udid);
    }

    protected void setApiVersion(String apiVersion) {
        addParam("av", apiVersion);
    }

    protected String getFinalUrlString() {
        return url.toString();
    }
}
