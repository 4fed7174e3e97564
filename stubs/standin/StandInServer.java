package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the app's servers (comment.example, kids.example, reading.example, files.example, ...):
 * one in-process HTTP server on 127.0.0.1, made the JVM's HTTP proxy, that dispatches by host and path to
 * the routes each area registers and answers from an in-memory {@link Store} filled from seed/*.json.
 */
public final class StandInServer {
    /** Each area's routes class, with {@code static void register(StandInServer s)}; missing ones are skipped. */
    private static final String[] ROUTES = {
            "standin.StartRoutes", "standin.ShellRoutes", "standin.DianduRoutes", "standin.UserRoutes",
            "standin.StudyRoutes", "standin.CommentRoutes", "standin.ReadFollowRoutes", "standin.ListenRoutes",
            "standin.SdkRoutes", "standin.KnowThingsRoutes", "standin.WordRoutes",
    };

    private static StandInServer instance;

    private final HttpServer server;
    private final ExecutorService pool;
    private final List<Route> routes = new ArrayList<Route>();
    public final Store store = new Store();
    private final boolean log = Boolean.getBoolean("standin.log");

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        on("files.example", "/files/", req -> {
            Response f = store.file(req.path.substring("/files/".length()));
            return f != null ? f : Response.text(404, "no file " + req.path);
        });
    }

    /** Starts the server once per JVM (class loader) and points the HTTP proxy setting at it. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                StandInServer s = new StandInServer();
                for (String name : ROUTES) {
                    s.register(name);
                }
                s.loadSeed();
                s.server.start();
                instance = s;
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        System.setProperty("http.nonProxyHosts", "");
        return instance;
    }

    /** Empties the store and loads the seed data again (between tests). */
    public static synchronized StandInServer reset() {
        StandInServer s = start();
        synchronized (s.store) {
            s.store.clear();
            s.loadSeed();
        }
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    /** The URL the app would use for host and path; it reaches this server through the proxy setting. */
    public static String url(String host, String path) {
        return "http://" + host + path;
    }

    /**
     * Adds a route. pattern = a path, exact unless it ends with "/" or "*" (then a prefix), optionally followed
     * by "?k=v&..." conditions that the request's params must hold (e.g. "/api/api.s?h=RecognitionCoursesHandler").
     * host "*" matches any host. The most specific match answers.
     */
    public synchronized void on(String host, String pattern, Handler handler) {
        routes.add(new Route(host.toLowerCase(), pattern, handler));
    }

    /** Base64 of AES/ECB/PKCS5Padding with EncryptUtil.KEY: what EncryptUtil.decrypt(decodeBase64(..)) reads. */
    public static String encrypt(String plain) {
        try {
            Field f = Class.forName("com.tormevex.base.util.EncryptUtil").getDeclaredField("KEY");
            f.setAccessible(true);
            Object key = f.get(null);
            byte[] k = key instanceof byte[] ? (byte[]) key : String.valueOf(key).getBytes(StandardCharsets.UTF_8);
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("cannot encrypt with EncryptUtil.KEY", e);
        }
    }

    private void register(String className) {
        try {
            Method m = Class.forName(className).getDeclaredMethod("register", StandInServer.class);
            m.setAccessible(true);
            m.invoke(null, this);
        } catch (ClassNotFoundException e) {
            // a routes class left out of the build: nothing to register
        } catch (InvocationTargetException e) {
            System.err.println("[standin] " + className + ".register failed: " + e.getCause());
            e.getCause().printStackTrace();
        } catch (ReflectiveOperationException e) {
            System.err.println("[standin] " + className + ": " + e);
        }
    }

    private void loadSeed() {
        try {
            store.loadSeed(new File(System.getProperty("standin.seed", "stubs/standin/seed")));
        } catch (IOException | RuntimeException e) {
            System.err.println("[standin] seed not loaded: " + e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Response resp;
        Request req = null;
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = ex.getRequestHeaders().getFirst("Host");
                host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            }
            Map<String, String> headers = new LinkedHashMap<String, String>();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            req = new Request(ex.getRequestMethod(), host.toLowerCase(), uri.getPath() == null ? "/" : uri.getPath(),
                    uri.getRawQuery(), headers, body);
            Route route = match(req);
            resp = route == null ? null : route.handler.handle(req);
            if (route == null) {
                System.err.println("[standin] no route for " + req);
                resp = Response.text(404, "stand-in server: no route for " + req.host + req.path);
            } else if (resp == null) {
                resp = Response.text(404, "not found: " + req.host + req.path);
            }
        } catch (Throwable t) {
            System.err.println("[standin] " + req + " failed: " + t);
            t.printStackTrace();
            resp = Response.text(500, "stand-in server error: " + t);
        }
        if (log) {
            System.err.println("[standin] " + req + " -> " + resp.status);
        }
        ex.getResponseHeaders().set("Content-Type", resp.contentType);
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(resp.body);
        }
    }

    private synchronized Route match(Request req) {
        Route best = null;
        for (Route r : routes) {
            if (r.matches(req) && (best == null || r.rank() > best.rank())) {
                best = r;
            }
        }
        return best;
    }

    private static final class Route {
        final String host, path;
        final boolean prefix;
        final Map<String, String> conditions = new LinkedHashMap<String, String>();
        final Handler handler;

        Route(String host, String pattern, Handler handler) {
            this.host = host;
            this.handler = handler;
            int q = pattern.indexOf('?');
            String p = q < 0 ? pattern : pattern.substring(0, q);
            if (q >= 0) {
                for (String pair : pattern.substring(q + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        conditions.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
            }
            prefix = p.endsWith("/") || p.endsWith("*");
            path = p.endsWith("*") ? p.substring(0, p.length() - 1) : p;
        }

        boolean matches(Request req) {
            if (!host.equals("*") && !host.equals(req.host)) {
                return false;
            }
            if (prefix ? !req.path.startsWith(path) : !req.path.equals(path)) {
                return false;
            }
            for (Map.Entry<String, String> c : conditions.entrySet()) {
                if (!c.getValue().equals(req.param(c.getKey()))) {
                    return false;
                }
            }
            return true;
        }

        int rank() {
            return conditions.size() * 100000 + (prefix ? 0 : 50000) + path.length() + (host.equals("*") ? 0 : 10000);
        }
    }
}
