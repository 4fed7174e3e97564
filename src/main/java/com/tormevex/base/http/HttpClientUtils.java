package com.tormevex.base.http;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientUtils {

    /** Sets connect and read timeouts, and routes the client through the JVM's http proxy when one is set. */
    public static void setTimeout(HttpClient client, int timeoutMs) {
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
        HttpConnectionParams.setSoTimeout(params, timeoutMs);
        // An unset or empty http.proxyHost keeps the route direct. proxyPort defaults to 80, and a
        // non-numeric value throws NumberFormatException.
        String host = System.getProperty("http.proxyHost");
        if (host != null && host.length() > 0) {
            int port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
            params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, port));
        }
    }
}
