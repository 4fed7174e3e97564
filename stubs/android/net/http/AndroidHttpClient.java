package android.net.http;

import android.content.Context;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Stands in for android.net.http.AndroidHttpClient (Android's legacy Apache HTTP library, which
 * android-all 35 lacks): a DefaultHttpClient with newInstance and close. It uses the JVM's
 * http.proxyHost/http.proxyPort when set.
 */
public final class AndroidHttpClient extends DefaultHttpClient {

    private AndroidHttpClient(String userAgent) {
        if (userAgent != null) {
            getParams().setParameter("http.useragent", userAgent);
        }
        String host = System.getProperty("http.proxyHost");
        if (host != null && host.length() > 0) {
            int port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
            getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, port));
        }
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    /**
     * The context is ignored here; Android's client uses it for its SSL session cache.
     */
    public static AndroidHttpClient newInstance(String userAgent, Context context) {
        return new AndroidHttpClient(userAgent);
    }

    public void close() {
        getConnectionManager().shutdown();
    }
}
