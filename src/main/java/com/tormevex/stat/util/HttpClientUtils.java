/*
 * Points an Apache HttpClient at the system's default proxy host and port, read through
 * android.net.Proxy, but only when both are set.
 */
package com.tormevex.stat.util;

import android.content.Context;
import android.net.Proxy;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;

public class HttpClientUtils {

    /** Routes a client through the proxy the system names for the current network, if any. */
    public static class HttpApnSetting {
        private final Context context;

        public HttpApnSetting(Context context) {
            this.context = context;
        }

        public void setApn(HttpClient client) {
            String host = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            // A null host or a non-positive port (the API gives -1 when none is set) leaves the
            // client's route unchanged.
            if (host != null && port > 0) {
                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, port));
            }
        }
    }
}
