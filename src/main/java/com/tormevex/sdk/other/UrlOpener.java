/*
 * Sends the SDK's HTTP requests. buildGetRequest and createClient give an Apache request and
 * client for callers to run, while readUrl fetches a body with HttpURLConnection and openUrl does
 * so on a background thread and drops the body. The client's https scheme uses
 * SystemSslSocketFactory, which takes sockets from HttpsURLConnection's default factory and checks
 * the certificate's host after the handshake.
 */
package com.tormevex.sdk.other;

import android.content.Context;
import android.net.http.AndroidHttpClient;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.HttpURLConnection;
import java.net.ProxySelector;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;

/** Requests of the SDK: tracking pings and the landing-page script. */
public class UrlOpener {

    /** Throws IllegalArgumentException for a url that is no valid URI. */
    public static HttpGet buildGetRequest(String url, Context context) {
        HttpGet get = new HttpGet(url);
        // Headers set through NetworkChecker.applyHeader take priority; until then the device's
        // default user agent is used.
        ClientHeaders headers = NetworkChecker.getClientHeaders();
        String userAgent = headers != null ? headers.userAgent : DeviceInfo.getInstance(context).getUserAgent();
        // The fallback user agent can be null, and then no User-Agent header is set.
        if (userAgent != null) {
            get.setHeader("User-Agent", userAgent);
        }
        return get;
    }

    /** A client that takes the system's proxies (http and https) and the system's TLS settings. */
    public static AndroidHttpClient createClient() {
        AndroidHttpClient client = AndroidHttpClient.newInstance(null);
        // Removing the fixed proxy lets the route planner set below choose a proxy per request.
        client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        // Registering under "https" replaces the client's default https entry, with 443 as the
        // default port.
        client.getConnectionManager().getSchemeRegistry().register(
                new Scheme("https", 443, new SystemSslSocketFactory()));
        // ProxySelector.getDefault picks proxies per URI from the system settings, for http and
        // https alike.
        client.setRoutePlanner(new ProxySelectorRoutePlanner(
                client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
        return client;
    }

    /** Sends a GET to the url off the main thread and drops the answer. */
    public static void openUrl(final String url, Context context) {
        // A new thread is started on each call; failures are only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    readUrl(url);
                } catch (Exception e) {
                    AdLog.log("Unable to open url " + url, e);
                }
            }
        }, "tata-open-url").start();
    }

    /** The body of a GET of the url. */
    static byte[] readUrl(String url) throws IOException {
        // Connect and read each time out after 10 seconds; an error status makes getInputStream
        // throw, so callers such as ImageFetcher get an exception instead of a body.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Reads to the end of the stream, keeping the whole body in memory.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // Disconnects whether the read succeeded or threw.
            conn.disconnect();
        }
    }

    /** TLS as HttpsURLConnection makes it (its default socket factory), with the host checked. */
    private static class SystemSslSocketFactory implements SchemeLayeredSocketFactory {

        @Override
        public Socket createSocket(HttpParams params) throws IOException {
            // Returns an unconnected TLS socket; connectSocket connects it afterwards.
            return HttpsURLConnection.getDefaultSSLSocketFactory().createSocket();
        }

        @Override
        public Socket connectSocket(Socket sock, InetSocketAddress remote, InetSocketAddress local,
                HttpParams params) throws IOException {
            if (local != null) {
                sock.bind(local);
            }
            // Both timeouts come from the client's params, where 0 means no limit.
            sock.connect(remote, HttpConnectionParams.getConnectionTimeout(params));
            sock.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
            // The handshake and the host check happen before the socket is handed back.
            if (sock instanceof SSLSocket) {
                verify((SSLSocket) sock, remote.getHostName());
            }
            return sock;
        }

        @Override
        public boolean isSecure(Socket sock) {
            // Every socket from this factory counts as secure.
            return true;
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params)
                throws IOException {
            // Layers TLS over an existing connection, such as a proxy tunnel; the true flag closes
            // the underlying socket when the TLS one closes.
            SSLSocket ssl = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory()
                    .createSocket(socket, target, port, true);
            // The check uses target, the host the request asked for, not the proxy.
            verify(ssl, target);
            return ssl;
        }

        private static void verify(SSLSocket ssl, String host) throws IOException {
            // The explicit handshake makes a failure throw here; getSession after a failed
            // handshake would return an invalid session instead.
            ssl.startHandshake();
            // On a mismatch the socket is closed and the exception fails the request.
            if (!new DefaultHostnameVerifier().verify(host, ssl.getSession())) {
                ssl.close();
                throw new SSLException("certificate does not match " + host);
            }
        }
    }
}
