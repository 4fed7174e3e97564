/*
 * Creates a fresh AndroidHttpClient with the given connect and read timeout and any JVM proxy
 * applied.
 */
package com.tormevex.base.http;

import android.net.http.AndroidHttpClient;

public class HttpClient {

    public static AndroidHttpClient getHttpClient(int timeoutMs) {
        AndroidHttpClient client = AndroidHttpClient.newInstance("echild");
        HttpClientUtils.setTimeout(client, timeoutMs);
        return client;
    }
}
