/*
 * Starts a loopback CONNECT proxy once, with a TLS certificate made by running the JDK's keytool
 * into a temporary PKCS12 file. The same key store supplies both the key and the trust material,
 * and its socket factory becomes the default for HttpsURLConnection. A later call to start ignores
 * its backendPort and only sets the proxy system properties again, to the existing listener's
 * port. Each accepted connection gets a daemon thread that reads the request head, answers
 * CONNECT, wraps the socket in server-side TLS and copies bytes both ways to the loopback backend
 * until either side closes.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * The https side of the proxy setting: a CONNECT proxy on 127.0.0.1 (https.proxyHost/https.proxyPort) that ends
 * TLS with a certificate made for the stand-in's hosts and hands the request on to the stand-in server. The JVM's
 * HTTPS clients trust that certificate (and only it), so https URLs written in the code reach the stand-in too.
 */
final class HttpsTunnel {
    /** The https hosts the code calls. */
    private static final String HOSTS = "dns:comment.app.example,dns:*.app.example,dns:*.example,dns:*.adtrack.example";
    private static final char[] PASS = "standin".toCharArray();

    private static ServerSocket listener;

    private HttpsTunnel() {
    }

    static synchronized void start(final int backendPort) throws Exception {
        if (listener == null) {
            SSLContext ssl = context();
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
            listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread t = new Thread(() -> accept(ssl, backendPort), "standin-https");
            t.setDaemon(true);
            t.start();
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(listener.getLocalPort()));
    }

    /** A key pair and self-signed certificate for HOSTS, made by the JDK's keytool. */
    private static SSLContext context() throws Exception {
        File store = File.createTempFile("standin", ".p12");
        store.delete();
        store.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=standin", "-ext", "SAN=" + HOSTS,
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(PASS),
                "-keypass", new String(PASS)).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ctx;
    }

    private static void accept(SSLContext ssl, int backendPort) {
        while (true) {
            try {
                final Socket s = listener.accept();
                Thread t = new Thread(() -> tunnel(ssl, s, backendPort), "standin-https-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers CONNECT, ends TLS, then copies bytes between the client and the stand-in server. */
    private static void tunnel(SSLContext ssl, Socket raw, int backendPort) {
        try (Socket client = raw; Socket backend = new Socket(InetAddress.getLoopbackAddress(), backendPort)) {
            String head = readHead(client.getInputStream());
            String[] line = head.split(" ");
            if (!"CONNECT".equals(line[0])) {
                client.getOutputStream().write("HTTP/1.1 405 Only CONNECT\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            String host = line[1].replaceFirst(":\\d+$", "");
            SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(client, host, client.getPort(), true);
            tls.setUseClientMode(false);
            tls.startHandshake();
            Thread up = new Thread(() -> copy(tls, backend), "standin-https-up");
            up.setDaemon(true);
            up.start();
            copy(backend, tls);
            up.join(1000);
        } catch (Exception e) {
            // the client went away
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            head.write(c);
            byte[] b = head.toByteArray();
            int n = b.length;
            if (n >= 4 && b[n - 4] == '\r' && b[n - 3] == '\n' && b[n - 2] == '\r' && b[n - 1] == '\n') {
                break;
            }
        }
        return head.toString("ISO-8859-1");
    }

    private static void copy(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // closed
        } finally {
            try {
                to.close();
                from.close();
            } catch (IOException e) {
                // closed
            }
        }
    }
}
